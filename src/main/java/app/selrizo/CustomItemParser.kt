package app.selrizo

import android.graphics.Color

/**
 * Each line is one item with fields in this order: type, text, icon, command, auxCommand, enabled,
 * checked, progress, maxValue, level, textColor. Both separators are regular expressions, so
 * characters such as "|" need escaping.
 */
fun parseItems(data: String, divider: String, lineDivider: String): ArrayList<ItemModel> {
    val dataList = ArrayList<ItemModel>()
    var item: ItemModel
    //split the lines
    val lines = data.split(lineDivider.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    for (line in lines) {
        val elements = line.split(divider.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        try {
            item = ItemModel(elements.getOrElse(0) { "" }.toInt())
        } catch (e: NumberFormatException) {
            // A non-numeric or missing type, as on an empty line, gives a white placeholder row.
            // Selected marks it so no further fields are read.
            item = ItemModel(0)
            item.text = "No items were entered"
            item.level = Color.parseColor("#ffffff")
            item.setTextColor("#ffffff")
            item.icon = ""
            item.selected = true
        }
        //skip the remaining fields when the type could not be parsed
        if (!item.selected) {
            // A short line stops at the first missing field and keeps the fields already read, so
            // "0,Hi" sets only the text.
            try {
                var index = 1
                item.text = elements[index]
                index++
                item.setIcon(elements[index])
                index++
                item.setCommand(elements[index])
                index++
                item.setAuxCommand(elements[index])
                index++
                item.enabled = elements[index].toBoolean()
                index++
                item.setChecked(elements[index])
                index++
                item.setProgressValue(elements[index])
                index++
                item.max = elements[index]
                index++
                //If an error should occur with the parsing of an int, default it to the max color
                item.level = elements[index].toIntOrNull() ?: -1
                index++
                item.setTextColor(elements[index])

            } catch (e: Exception) { //arrayIndex out of range
                e.printStackTrace()
            }

        }
        dataList.add(item)
    }
    return dataList
}
