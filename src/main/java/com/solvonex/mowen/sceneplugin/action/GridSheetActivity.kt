/*
 * Shows a bottom sheet whose items are laid out as a grid, built from the extras of messageIntent,
 * and reports the chosen command when it closes. onCreate and setupSheet read the same extras into
 * inherited fields. They then style the sheet and the optional floating button, pick the sheet's
 * starting state and bind a GridAdapter to the main RecyclerView. updateSheet later edits that
 * adapter's list in place, with a numeric mode choosing insert, replace, remove or a full swap.
 * finish sends result, any typed text and the spinner choice before closing, and onNewIntent
 * restarts the activity once with a new intent.
 */
package com.solvonex.mowen.sceneplugin.action

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import c.a.a.a.sheet.SheetActivity
import app.ui.color.applyBackground
import app.ui.color.applyTint
import app.adapter.GridAdapter
import app.sheet.model.SheetAttributes
import app.util.AppUtils.RecyclerItemClickListener
import app.snackbar.util.SnackbarUtilsKt.splitToList
import app.snackbar.util.SnackbarUtilsKt.parseColorSafe
import app.snackbar.util.SnackbarUtilsKt.toHtml
import app.snackbar.util.SnackbarUtilsKt.setFabIcon
import app.snackbar.util.SnackbarUtilsKt.isIconNotSet
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag2
import app.snackbar.util.SnackbarUtilsKt.signalFinish
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.joaomgcd.common.tasker.AutoAppsThirdParty
import com.solvonex.mowen.sceneplugin.R

class GridSheetActivity: SheetActivity() {
    /**
     * Assigned in onCreate or setupSheet; shownRows and updateSheet read it, so calling either
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: GridAdapter

    override fun shownRows(): List<SheetAttributes> = adapter.items

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoAppsPreset = "gridsheet"
        // The separator is passed to every splitToList call below (items, command, auxCommand,
        // icon), so it must be read before them.
        separator = messageIntent.getStringExtra("separator") ?: ","
        titleText = messageIntent.getStringExtra("title") ?: ""
        items = splitToList(messageIntent.getStringExtra("items"), separator)
        itemColor = messageIntent.getStringExtra("color") ?: ""
        textColor = parseColorSafe(itemColor)
        commands = splitToList(messageIntent.getStringExtra("command"), separator)
        lCommands = splitToList(messageIntent.getStringExtra("auxCommand"), separator)
        // Although the key is "rows", this value becomes the GridLayoutManager span count, that
        // is, the number of columns; it defaults to 3.
        val columns = messageIntent.getIntExtra("rows", 3)
        persistentFab = messageIntent.getBooleanExtra("persistentFAB", false)
        persistentIME = messageIntent.getBooleanExtra("persistentIME", false)
        persistentBack = messageIntent.getBooleanExtra("persistentBack", false)
        backColor = messageIntent.getStringExtra("sBackground") ?: ""
        iconList = splitToList(messageIntent.getStringExtra("icon"), separator)
        fabColor = messageIntent.getStringExtra("fabColor") ?: ""
        fabIcon = messageIntent.getStringExtra("fabIcon") ?: ""
        fabCommand = messageIntent.getStringExtra("fabCommand") ?: ""
        sheetEditText = messageIntent.getBooleanExtra("editText", false)
        realBehavior = messageIntent.getBooleanExtra("real", false)
        realFab = messageIntent.getBooleanExtra("realFAB", false)
        persistent = messageIntent.getBooleanExtra("persistent", false)
        fieldColor = messageIntent.getStringExtra("fieldColor") ?: ""
        titleTextColor = messageIntent.getStringExtra("tColor") ?: ""

        applyBackground(sheet, backColor)
        applyBackground(findViewById<View>(R.id.sheet_title_container), backColor)

        if (messageIntent.getBooleanExtra("fab", false)){
            fab.visibility = View.VISIBLE
            applyTint(fab, fabColor)
            setFabIcon(fab, fabIcon)
            fab.setOnClickListener {
                result = fabCommand
                if (persistentFab){
                    // With persistentFAB the command goes out at once and the sheet stays open;
                    // otherwise the sheet is hidden and result keeps fabCommand, which finish
                    // later sends.
                    AutoAppsThirdParty.sendCommand(this, "bottomsheetcommand=:=$result")
                } else {
                    // sheetBehavior is only assigned further down, which works because a click can
                    // only arrive after onCreate has returned.
                    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            }
        }

        if (isIconNotSet(titleText)) sheetTitle.visibility = View.GONE

        setupExtras()
        val size = items.size
        sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.sheet_container))
        // Five items with "real" set give a sheet that is not fit to contents and starts
        // collapsed; five items without it, or three items with it, start fully expanded.
        if (size > 3 && realBehavior) {
            sheetBehavior.isFitToContents = false
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        } else {
            sheetBehavior.isFitToContents = true
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        sheetBehavior.addBottomSheetCallback(sheetCallback)

        sheetTitle.text = toHtml(titleText, this)

        // The list built here is the same one updateSheet later changes in place through
        // adapter.items.
        adapter = GridAdapter(this, getSheetItems(items, iconList, null, null, null, items.size))

        main.adapter = adapter
        // Orientation 1 is vertical; the "reverse" extra sets reverseLayout, so the grid is laid
        // out from the bottom up.
        main.layoutManager = object : GridLayoutManager(this, columns, 1, messageIntent.getBooleanExtra("reverse", false)) {
            override fun canScrollVertically(): Boolean {
                // Vertical scrolling is allowed only while the inherited canScroll flag is true,
                // so the grid can be locked without replacing the layout manager.
                return canScroll && super.canScrollVertically()
            }
        }
        // Only onCreate attaches this click listener; setupSheet does not add another one.
        main.addOnItemTouchListener(RecyclerItemClickListener(this, main, clickListener))
    }

    /**
     * Repeats the setup from onCreate from the current messageIntent without calling
     * super.onCreate and without attaching a RecyclerItemClickListener.
     */
    override fun setupSheet() {
        separator = messageIntent.getStringExtra("separator") ?: ","
        titleText = messageIntent.getStringExtra("title") ?: ""
        items = splitToList(messageIntent.getStringExtra("items"), separator)
        itemColor = messageIntent.getStringExtra("color") ?: ""
        textColor = parseColorSafe(itemColor)
        commands = splitToList(messageIntent.getStringExtra("command"), separator)
        lCommands = splitToList(messageIntent.getStringExtra("auxCommand"), separator)
        val columns = messageIntent.getIntExtra("rows", 3)
        persistentFab = messageIntent.getBooleanExtra("persistentFAB", false)
        persistentIME = messageIntent.getBooleanExtra("persistentIME", false)
        persistentBack = messageIntent.getBooleanExtra("persistentBack", false)
        backColor = messageIntent.getStringExtra("sBackground") ?: ""
        iconList = splitToList(messageIntent.getStringExtra("icon"), separator)
        fabColor = messageIntent.getStringExtra("fabColor") ?: ""
        fabIcon = messageIntent.getStringExtra("fabIcon") ?: ""
        fabCommand = messageIntent.getStringExtra("fabCommand") ?: ""
        sheetEditText = messageIntent.getBooleanExtra("editText", false)
        realBehavior = messageIntent.getBooleanExtra("real", false)
        realFab = messageIntent.getBooleanExtra("realFAB", false)
        persistent = messageIntent.getBooleanExtra("persistent", false)
        fieldColor = messageIntent.getStringExtra("fieldColor") ?: ""
        titleTextColor = messageIntent.getStringExtra("tColor") ?: ""

        applyBackground(sheet, backColor)
        applyBackground(findViewById<View>(R.id.sheet_title_container), backColor)

        if (messageIntent.getBooleanExtra("fab", false)){
            fab.visibility = View.VISIBLE
            applyTint(fab, fabColor)
            setFabIcon(fab, fabIcon)
            fab.setOnClickListener {
                result = fabCommand
                if (persistentFab){
                    AutoAppsThirdParty.sendCommand(this, "bottomsheetcommand=:=$result")
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            }
        }

        if (isIconNotSet(titleText)) sheetTitle.visibility = View.GONE

        setupExtras()
        val size = items.size
        sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.sheet_container))
        if (size > 3 && realBehavior) {
            sheetBehavior.isFitToContents = false
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        } else {
            sheetBehavior.isFitToContents = true
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        sheetBehavior.addBottomSheetCallback(sheetCallback)

        sheetTitle.text = toHtml(titleText, this)
        adapter = GridAdapter(this, getSheetItems(items, iconList, null, null, null, items.size))

        main.adapter = adapter
        main.layoutManager = object : GridLayoutManager(this, columns, 1, messageIntent.getBooleanExtra("reverse", false)) {
            override fun canScrollVertically(): Boolean {
                return canScroll && super.canScrollVertically()
            }
        }
    }

    /**
     * The intent must not be null, or the !! throws. Missing array extras become empty lists, pos
     * defaults to 0 and range to 1, and commands is replaced outright in every mode.
     */
    override fun updateSheet(intent: Intent?) {
        val noneList = emptyList<String>()
        commands = intent!!.getStringArrayExtra("commands")?.toList() ?: noneList
        val sItems = intent.getStringArrayExtra("items")?.toList() ?: noneList
        val updateType = intent.getIntExtra("update", 0)
        val sIconList = intent.getStringArrayExtra("icons")?.toList() ?: noneList
        val pos = intent.getIntExtra("position", 0)
        val range = intent.getIntExtra("range", 1)
        val finalList = getSheetItems(sItems, sIconList, null, null, null, sItems.size)
        when (updateType) {
            0 -> {
                // Modes 0, 2 and 4 use only finalList[0], so an empty "items" array throws
                // IndexOutOfBoundsException in them.
                adapter.items.add(pos, finalList[0])
                adapter.notifyItemInserted(pos)
            }
            1 -> {
                adapter.items.addAll(pos, finalList)
                // range is reported separately from finalList.size: inserting [a, b] at pos 1 adds
                // entries at indexes 1 and 2, while the adapter is told that range rows were
                // inserted.
                adapter.notifyItemRangeInserted(pos, range)
            }
            2 -> {
                adapter.items[pos] = finalList[0]
                adapter.notifyItemRangeChanged(pos, 1)
            }
            3 -> {
                // Overwrites consecutive slots starting at pos: pos 2 with three items sets
                // indexes 2, 3 and 4, and any index past the end throws.
                for (i in 0 until finalList.size) {
                    adapter.items[pos + i] = finalList[i]
                }
                adapter.notifyItemRangeChanged(pos, range)
            }
            4 -> {
                // Removes the first element equal to the built item, not the element at pos, and
                // then reports a removal at pos; matching follows SheetAttributes equality.
                adapter.items.remove(finalList[0])
                adapter.notifyItemRangeRemoved(pos, 1)
            }
            5 -> {
                // removeAll drops every element equal to any built item, which can be more or
                // fewer rows than range.
                adapter.items.removeAll(finalList)
                adapter.notifyItemRangeRemoved(pos, range)
            }
            6 -> {
                // The adapter's list is swapped for the new one, and every row is rebound.
                adapter.items = finalList
                adapter.notifyDataSetChanged()
            }
        }

        // After either insert mode the grid jumps back to the first row.
        if (updateType == 0 || updateType == 1) {
            main.layoutManager?.scrollToPosition(0)
        }
    }

    override fun finish() {
        // The result bundle is built only when hasTaskerFlag2 accepts the launch extras; the
        // spinner keys are added whenever spinnerItems is non-empty.
        if (hasTaskerFlag2(messageIntent.extras)) {
            val extras = Bundle()
            extras.putString("%gs_command", result)
            if (sheetEditText) extras.putString("%gs_text", text.text.toString())
            if (spinnerItems.isNotEmpty()) {
                extras.putString("%sp_command", sheetSpinner.selectedItem.toString())
                extras.putString("%sp_index", sheetSpinner.selectedItemPosition.toString())
            }
            // The Tasker variables above are sent only when the launch intent carries the flag.
            // The AutoApps command below is sent in every case.
            signalFinish(applicationContext, messageIntent, RESULT_OK, extras)
        }
        // With result "open", no edit text and no spinner, the command sent is
        // "gridsheetcommand=:=open=:==:= ".
        val tempStart = "gridsheetcommand=:=$result=:="
        val tempEnd = tempStart + if (sheetEditText) text.text.toString() else ""
        // The spinner item is appended only when there are more than one; otherwise the last part
        // is "=:= " with a trailing space, so the number of fields stays the same.
        val lastPart = if (spinnerItems.size > 1) "=:=${spinnerItems[sheetSpinner.selectedItemPosition]}" else "=:= "
        AutoAppsThirdParty.sendCommand(this, tempEnd + lastPart)
        // super.finish() runs after both sends, so the output is built while text and sheetSpinner
        // still hold their values.
        super.finish()
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // initialized is never reset here, so only the first new intent triggers a restart; later
        // ones only reach super.onNewIntent.
        if (!initialized){
            initialized = true
            finish()
            // Handler() binds to the looper of the calling thread, here the main thread, and the
            // new intent is started one second after finish() is called.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    startActivity(newIntent)
                }
            }, 1000)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The width change applies only when the "TABLET" boolean in the default shared
        // preferences is true.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("TABLET", false)) {
            // layoutSet stops the shrink from repeating on every focus gain, which would otherwise
            // turn 1000 px into 800, then 640.
            if (!layoutSet) {
                with (findViewById<CoordinatorLayout>(R.id.totalScreen)) {
                    this.layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                        // The width is taken from the view itself (this@with), so a layout 1000 px
                        // wide becomes 800 px; the cast throws ClassCastException unless the
                        // params are FrameLayout.LayoutParams.
                        width = (this@with.width * .80).toInt()
                    }
                }
                layoutSet = true
            }
        }
    }
}
