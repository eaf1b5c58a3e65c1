/*
 * Shows a reorderable list of ItemModel entries, one row per entry, where each entry's number
 * field picks both the row layout and which of its fields are shown. Every line in a row is a
 * preset label followed by a value, all tinted with the entry's level used as a color int. Swiping
 * an entry out or dragging it to a new slot changes finalData in place and then tells the
 * RecyclerView about that single change. A deleted entry can be put back through the UNDO action
 * on a Snackbar.
 */
package app.selrizo

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.ItemMoveListener
import com.google.android.material.snackbar.Snackbar
import com.solvonex.mowen.sceneplugin.R
import java.util.Collections

/**
 * finalData is held by reference and changed in place by onItemSwiped and onItemMoved, so any
 * other holder of this list sees the new order and the removals.
 */
class CustomRowAdapter(
    private val context: Activity,
    val finalData: ArrayList<ItemModel>
) :androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(), ItemMoveListener {

    /**
     * Built once from the activity and reused to inflate every row type.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Looks up the five text views once when the row is inflated, so binding only sets text and
     * color.
     */
    inner class NormalViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.normal_title)
        val text: TextView = itemView.findViewById(R.id.custom_text)
        val icon: TextView = itemView.findViewById(R.id.custom_icon)
        val command: TextView = itemView.findViewById(R.id.custom_command)
        val lCommand: TextView = itemView.findViewById(R.id.custom_lCommand)
    }

    /**
     * Same slots as the normal row, except custom_switch takes the icon's place and shows the
     * checked state.
     */
    inner class SwitchViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.normal_title)
        val text: TextView = itemView.findViewById(R.id.custom_text)
        val switchView: TextView = itemView.findViewById(R.id.custom_switch)
        val command: TextView = itemView.findViewById(R.id.custom_command)
        val lCommand: TextView = itemView.findViewById(R.id.custom_lCommand)
    }

    /**
     * Has no text slot; onBindViewHolder puts the maximum in command and the progress in lCommand.
     */
    inner class ProgressViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.normal_title)
        val color: TextView = itemView.findViewById(R.id.custom_color)
        val command: TextView = itemView.findViewById(R.id.custom_command)
        val lCommand: TextView = itemView.findViewById(R.id.custom_lCommand)
    }

    /**
     * Laid out like the normal row, but onBindViewHolder fills its slots from different fields.
     */
    inner class InputViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.normal_title)
        val text: TextView = itemView.findViewById(R.id.custom_text)
        val icon: TextView = itemView.findViewById(R.id.custom_icon)
        val command: TextView = itemView.findViewById(R.id.custom_command)
        val lCommand: TextView = itemView.findViewById(R.id.custom_lCommand)
    }

    /**
     * Shared by view types 4, 5 and 6; only its title is ever set.
     */
    inner class DividerViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.normal_title)
    }

    /**
     * viewType is the entry's number, as returned by getItemViewType. Types 4, 5 and 6 share the
     * divider layout, and any number not listed falls back to the normal layout. Passing false
     * lets the parent provide layout params while the RecyclerView does the attaching itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.custom_row_custom_normal_edit, parent, false)
                NormalViewHolder(view)
            }
            1 -> {
                val view = inflater.inflate(R.layout.custom_row_custom_switch_edit, parent, false)
                SwitchViewHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.custom_row_custom_progress_edit, parent, false)
                ProgressViewHolder(view)
            }
            3 -> {
                val view = inflater.inflate(R.layout.custom_row_custom_input_edit, parent, false)
                InputViewHolder(view)
            }
            4 -> {
                val view = inflater.inflate(R.layout.custom_row_custom_divider_edit, parent, false)
                DividerViewHolder(view)
            }
            5 -> {
                val view = inflater.inflate(R.layout.custom_row_custom_divider_edit, parent, false)
                DividerViewHolder(view)
            }
            6 -> {
                val view = inflater.inflate(R.layout.custom_row_custom_divider_edit, parent, false)
                DividerViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.custom_row_custom_normal_edit, parent, false)
                NormalViewHolder(view)
            }
        }
    }

    /**
     * Branches on item.number, the same value getItemViewType gave for this position, so each cast
     * matches the holder onCreateViewHolder built for that type. Numbers without a branch here,
     * including the fallback types, are never bound and keep the text their layout defines.
     * Divider titles for types 5 and 6 get text but no level color.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: ItemModel = finalData[position]
        // View type 4 has nothing to bind
        when (item.number) {
            0 -> {
                val normalVH = holder as NormalViewHolder
                normalVH.title.setTextColor(item.level)
                // "%s %s" joins label and value with one space; a label "Text:" and a text "Lamp"
                // would give "Text: Lamp".
                normalVH.text.text =  java.lang.String.format(
                    "%s %s", context.getString(R.string.text_preset),
                    item.text
                )
                normalVH.text.setTextColor(item.level)
                normalVH.icon.text =  java.lang.String.format(
                    "%s %s", context.getString(R.string.icon_preset),
                    item.icon
                )
                normalVH.icon.setTextColor(item.level)
                normalVH.command.text =  java.lang.String.format(
                    "%s %s", context.getString(R.string.command_preset),
                    item.command
                )
                normalVH.command.setTextColor(item.level)
                normalVH.lCommand.text = java.lang.String.format(
                    "%s %s", context.getString(R.string.lCommand_preset),
                    item.auxCommand
                )
                normalVH.lCommand.setTextColor(item.level)
            }
            1 -> {
                val switchVH = holder as SwitchViewHolder
                switchVH.title.setTextColor(item.level)
                switchVH.text.text =  java.lang.String.format(
                    "%s %s", context.getString(R.string.text_preset),
                    item.text
                )
                switchVH.text.setTextColor(item.level)
                // The checked value is shown in its %s string form after the enabled label.
                switchVH.switchView.text = java.lang.String.format(
                    "%s %s", context.getString(R.string.enabled_preset),
                    item.checked
                )
                switchVH.switchView.setTextColor(item.level)
                switchVH.command.text = java.lang.String.format(
                    "%s %s", context.getString(R.string.command_preset),
                    item.command
                )
                switchVH.command.setTextColor(item.level)
                switchVH.lCommand.text = java.lang.String.format(
                    "%s %s", context.getString(R.string.lCommand_preset),
                    item.auxCommand
                )
                switchVH.lCommand.setTextColor(item.level)
            }
            2 -> {
                val progressVH = holder as ProgressViewHolder
                progressVH.title.setTextColor(item.level)
                // Progress rows show the color, then the maximum in the command slot and the
                // progress in the lCommand slot.
                progressVH.color.text =  java.lang.String.format(
                    "%s %s", context.getString(R.string.color_preset),
                    item.textColor
                )
                progressVH.color.setTextColor(item.level)
                progressVH.command.text =  java.lang.String.format(
                    "%s %s", context.getString(R.string.max_preset),
                    item.getMaxValue()
                )
                progressVH.command.setTextColor(item.level)
                progressVH.lCommand.text =  java.lang.String.format(
                    "%s %s", context.getString(R.string.progress_preset),
                    item.getProgressValue()
                )
                progressVH.lCommand.setTextColor(item.level)
            }
            3 -> {
                val inputVH = holder as InputViewHolder
                inputVH.title.setTextColor(item.level)
                inputVH.text.text =  java.lang.String.format(
                    "%s %s", context.getString(R.string.hint_preset),
                    item.text
                )
                inputVH.text.setTextColor(item.level)
                // Input rows reuse the icon slot for auxCommand and the command slot for textColor.
                inputVH.icon.text =  java.lang.String.format(
                    "%s %s", context.getString(R.string.text_preset),
                    item.auxCommand
                )
                inputVH.icon.setTextColor(item.level)
                inputVH.command.text =  java.lang.String.format(
                    "%s %s", context.getString(R.string.color_preset),
                    item.textColor
                )
                inputVH.command.setTextColor(item.level)
                // For input rows the maximum value holds the input kind: 0, 1 or 2 map to a name,
                // and any other value leaves this empty, so only the label shows.
                var value: String? = ""
                when (item.getMaxValue()) {
                    0 -> {
                        value = "Normal"
                    }
                    1 -> {
                        value = "Number"
                    }
                    2 -> {
                        value = "Password"
                    }
                }
                inputVH.lCommand.text =  java.lang.String.format(
                    "%s %s", context.getString(R.string.type_preset),
                    value
                )
                inputVH.lCommand.setTextColor(item.level)
            }
            // Type 5 shows a fixed string resource, while type 6 shows the entry's icon value
            // after "Image: ".
            5 -> {
                val sepVH = holder as DividerViewHolder
                sepVH.title.text = context.getString(R.string.row_item_name)
            }
            6 -> {
                val sepVH = holder as DividerViewHolder
                sepVH.title.text =  java.lang.String.format(
                    "Image: %s", item.icon
                )
            }
        }
    }

    /**
     * Tying the view type to number keeps each recycled holder paired with entries of the same
     * kind, which the casts in onBindViewHolder rely on.
     */
    override fun getItemViewType(position: Int): Int {
        return finalData[position].number
    }

    override fun getItemCount(): Int {
        return finalData.size
    }

    /**
     * Captures the entry and its index before removing it, so UNDO can put the same object back at
     * the same place. Removing first and then notifying for that one position lets the
     * RecyclerView animate just that row.
     */
    override fun onItemSwiped(position: Int) {
        val item: ItemModel = finalData[position]
        finalData.removeAt(position)
        notifyItemRemoved(position)
        // The Snackbar is anchored to the activity's root content view, not to the list.
        val view = context.findViewById<View>(android.R.id.content)
        val snackbar: Snackbar = Snackbar
            .make(view, view.resources.getText(R.string.custom_deleted), Snackbar.LENGTH_LONG)
            .setAction("UNDO", object : View.OnClickListener{
                // Inserts back at the index captured at swipe time and notifies that single
                // insertion.
                override fun onClick(p0: View?) {
                    finalData.add(position, item)
                    notifyItemInserted(position)
                }
            })

        snackbar.show()
    }

    /**
     * Moves one entry by swapping neighbors step by step, so the entries in between shift by one
     * and keep their order. Example: [A,B,C,D] moving 1 to 3 swaps (1,2) then (2,3), giving
     * [A,C,D,B]; moving 3 to 1 swaps (3,2) then (2,1), giving [A,D,B,C].
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(finalData, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(finalData, i, i - 1)
            }
        }
        // One move notification matches the list change, because the swaps leave the same result
        // as taking the entry out and inserting it at toPosition.
        notifyItemMoved(fromPosition, toPosition)
    }
}
