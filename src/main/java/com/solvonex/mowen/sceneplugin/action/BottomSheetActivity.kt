/*
 * Shows a bottom sheet menu whose rows, colors, commands and optional floating button come from
 * string and boolean extras on messageIntent. onCreate runs setupSheet once. setupSheet fills the
 * fields inherited from SheetActivity, builds the first rows and attaches them to the main
 * RecyclerView. updateSheet then edits the shown rows from a later intent. Whatever is in result
 * when finish runs is reported through AutoAppsThirdParty.sendCommand, and also through
 * signalFinish when hasTaskerFlag2 accepts the launch extras.
 */
package com.solvonex.mowen.sceneplugin.action

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.CustomRowAdapter
import c.a.a.a.sheet.SheetActivity
import app.sheet.model.SheetAttributes
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag2
import app.snackbar.util.SnackbarUtilsKt.isIconNotSet
import app.snackbar.util.SnackbarUtilsKt.parseColorSafe
import app.snackbar.util.SnackbarUtilsKt.setFabIcon
import app.snackbar.util.SnackbarUtilsKt.signalFinish
import app.snackbar.util.SnackbarUtilsKt.splitToList
import app.snackbar.util.SnackbarUtilsKt.toHtml
import app.ui.color.applyBackground
import app.ui.color.applyTextColor
import app.ui.color.applyTint
import app.util.AppUtils.RecyclerItemClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.joaomgcd.common.tasker.AutoAppsThirdParty
import com.solvonex.mowen.sceneplugin.R

/**
 * Generic Bottom Sheet menu. The content of the sheet can be changed during runtime.
 */

@Keep
class BottomSheetActivity : SheetActivity() {

    /**
     * Assigned only in setupSheet, so updateSheet and shownRows throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var adapter: CustomRowAdapter

    override fun setupSheet() {

        val blank = listOf<String>()
        // Every list extra below is split on this separator, which defaults to a comma, so "a,b,c"
        // becomes three items.
        separator = messageIntent.getStringExtra("separator") ?: ","
        titleText = messageIntent.getStringExtra("title") ?: ""
        items = messageIntent.getStringExtra("items")?.let { splitToList(it, separator) } ?: blank
        itemColor = messageIntent.getStringExtra("color") ?: ""
        textColor = parseColorSafe(itemColor)
        commands = messageIntent.getStringExtra("command")?.let { splitToList(it, separator) } ?: blank
        lCommands = messageIntent.getStringExtra("auxCommand")?.let { splitToList(it, separator) } ?: blank
        backColor = messageIntent.getStringExtra("sBackground") ?: ""
        iconList = messageIntent.getStringExtra("icon")?.let { splitToList(it, separator) } ?: blank
        fabColor = messageIntent.getStringExtra("fabColor") ?: ""
        fabIcon = messageIntent.getStringExtra("fabIcon") ?: ""
        fabCommand = messageIntent.getStringExtra("fabCommand") ?: ""
        realBehavior = messageIntent.getBooleanExtra("real", false)
        realFab = messageIntent.getBooleanExtra("realFAB", false)
        persistent = messageIntent.getBooleanExtra("persistent", false)
        // Used only inside the fab click listener, so it stays a local captured by that lambda.
        val persistentFab = messageIntent.getBooleanExtra("persistentFAB", false)
        persistentIME = messageIntent.getBooleanExtra("persistentIME", false)
        persistentBack = messageIntent.getBooleanExtra("persistentBack", false)
        sheetEditText = messageIntent.getBooleanExtra("editText", false)
        dividerColor = messageIntent.getStringExtra("dividerColor") ?: ""
        fieldColor = messageIntent.getStringExtra("fieldColor") ?: ""
        titleTextColor = messageIntent.getStringExtra("tColor") ?: ""
        hint = messageIntent.getStringExtra("hintText") ?: ""

        applyBackground(sheet, backColor)
        applyBackground(findViewById<View>(R.id.sheet_title_container), backColor)

        if (messageIntent.getBooleanExtra("fab", false)) {
            fab.visibility = View.VISIBLE
            applyTint(fab, fabColor)
            setFabIcon(fab, fabIcon)
            // The listener uses sheetBehavior, which is assigned further down; that works because
            // a click can only arrive after setupSheet has finished.
            fab.setOnClickListener {
                result = fabCommand

                // A persistent fab sends its command at once and leaves the sheet open; otherwise
                // the sheet is hidden with result already set to fabCommand.
                if (persistentFab) {
                    AutoAppsThirdParty.sendCommand(this, "bottomsheetcommand=:=$result")
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            }
        }

        if (isIconNotSet(titleText)) {
            sheetTitle.visibility = View.GONE
        }

        setupExtras()

        sheetBehavior = BottomSheetBehavior.from(sheet)
        sheetBehavior.addBottomSheetCallback(sheetCallback)


        // With realBehavior, four or more items start collapsed at an automatic peek height and
        // can be dragged open; three or fewer items, or realBehavior off, open fully expanded at
        // content height.
        if (items.size > 3 && realBehavior) {
            sheetBehavior.isFitToContents = false
            sheetBehavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO)
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        } else {

            sheetBehavior.isFitToContents = true
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }

        main.layoutManager = object : LinearLayoutManager(
            this@BottomSheetActivity,
            RecyclerView.VERTICAL,
            messageIntent.getBooleanExtra("reverse", false)
        ) {
            override fun canScrollVertically(): Boolean {
                // The canScroll flag can switch vertical scrolling off without replacing the
                // layout manager, and the "reverse" extra sets reverseLayout.
                return canScroll && super.canScrollVertically()
            }
        }

        main.addOnItemTouchListener(
            RecyclerItemClickListener(this, main, clickListener)
        )

        adapter = CustomRowAdapter(this, createSheet())
        main.adapter =adapter
    }

    override fun updateSheet(intent: Intent?) {
        val blank = listOf<String>()
        intent ?: return
        // Array extras are read here instead of separator-split strings, and commands is replaced
        // as a whole even when only some rows change.
        commands = intent.getStringArrayExtra("commands")?.toList() ?: blank
        val items = intent.getStringArrayExtra("items")?.toList() ?: blank

        // "update" selects how the new items change the shown list
        val update = intent.getIntExtra("update", 0)
        val adapter = adapter

        val item = getSheetItems(
            items, intent.getStringArrayExtra("icons")?.toList() ?: blank,
            null, null, null, items.size
        )

        val pos = intent.getIntExtra("position", 0)
        intent.getIntExtra("range", 1)

        // Mode 0 inserts the first new row at pos and mode 1 inserts all of them there. Mode 2
        // overwrites the row at pos, and mode 3 overwrites consecutive rows from pos, so pos 2
        // with three rows replaces rows 2, 3 and 4. Mode 4 removes the first equal row, mode 5
        // removes every equal row and mode 6 replaces the whole list. Any other value changes
        // nothing.
        when (update) {
            0 -> {
                // Each mode edits a copy of currentList and submits that copy, leaving the shown
                // list itself unchanged.
                val list = ArrayList(adapter.currentList)
                // An empty items extra makes item[0] throw, and a pos outside the list throws
                // IndexOutOfBoundsException.
                list.add(pos, item[0])
                adapter.submitList(list)
            }
            1 -> {
                val list = ArrayList(adapter.currentList)
                list.addAll(pos, item)
                adapter.submitList(list)
            }
            2 -> {
                val list = ArrayList(adapter.currentList)
                list[pos] = item[0]
                adapter.submitList(list)
            }
            3 -> {
                val list = ArrayList(adapter.currentList)

                for (i in item.indices) {
                    list[pos + i] = item[i]
                }
                adapter.submitList(list)
            }
            4 -> {
                val list = ArrayList(adapter.currentList)
                list.remove(item[0])
                adapter.submitList(list)
            }
            5 -> {
                val list = ArrayList(adapter.currentList)
                list.removeAll(item)
                adapter.submitList(list)
            }
            6 -> {
                val list = item
                adapter.submitList(list)
            }
        }

        // Only the two insert modes scroll back to the first row.
        if (update == 0 || update == 1) {
            main.layoutManager?.scrollToPosition(0)
        }
    }

    override fun shownRows(): List<SheetAttributes> = adapter.currentList

    private fun createSheet(): ArrayList<SheetAttributes> {
        // Sets the title's text and color as a side effect before returning the initial rows.
        sheetTitle.text = toHtml(titleText, this)
        applyTextColor(sheetTitle, titleTextColor)

        return getSheetItems(items, iconList, null, null, null, items.size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAutoAppsPreset("bottomsheet")
        setupSheet()
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)

        // Only the first new intent is handled. Calling finish here also runs the overridden
        // finish below, so the current result is reported. After 1000 ms the activity is started
        // again with the new intent, and once initialized is true, later intents do nothing here.
        if (!initialized) {
            initialized = true
            finish()

            Handler().postDelayed(object : Runnable {
                override fun run() {
                    startActivity(newIntent)
                }
            }, 1000)
        }
    }

    override fun finish() {

        // The spinner values in this bundle are filled only when spinnerItems is non-empty and are
        // empty strings otherwise.
        if (hasTaskerFlag2(messageIntent.extras)) {
            signalFinish(
                applicationContext, messageIntent, RESULT_OK, bundleOf(
                    "%bs_command" to result,
                    "%bs_text" to if (sheetEditText) text.text.toString() else "",
                    "%sp_command" to if (spinnerItems.isNotEmpty()) sheetSpinner.selectedItem.toString() else "",
                    "%sp_index" to if (spinnerItems.isNotEmpty()) sheetSpinner.selectedItemPosition.toString() else ""
                )
            )
        }

        // Fields are joined with "=:=". For example, result "open" with no edit text and a single
        // spinner item gives "bottomsheetcommand=:=open=:==:= =:= ", while two or more spinner
        // items append the selected one instead.
        AutoAppsThirdParty.sendCommand(
            this,
            "bottomsheetcommand=:=$result=:=" + (if (sheetEditText) text.text.toString() else "") +
                    if (spinnerItems.size > 1) "=:=" + spinnerItems[sheetSpinner.selectedItemPosition] else "=:= =:= "
        )

        super.finish()
    }
}
