/*
 * Shows a bottom sheet whose items fill a horizontal grid, all configured from extras on
 * messageIntent. onCreate and setupSheet read the same extras into the activity's fields, style
 * the sheet, title and optional FAB, and pick how the sheet opens. They then build one
 * SheetAttributes row per item and install a fresh ItemGridAdapter on main. Later, updateSheet
 * edits that adapter's list in place. finish reports the chosen command, typed text and spinner
 * choice to Tasker when flagged, and always to AutoApps. onNewIntent handles the first new intent
 * by closing the sheet and starting it again one second later.
 */
package com.solvonex.mowen.sceneplugin.action

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import app.sheet.model.SheetAttributes
import app.ui.color.applyBackground
import app.ui.color.applyTint
import app.snackbar.util.SnackbarUtilsKt.getDisplayDensity
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag2
import app.snackbar.util.SnackbarUtilsKt.isIconNotSet
import app.util.AppUtils.RecyclerItemClickListener
import app.snackbar.util.SnackbarUtilsKt.parseColorSafe
import app.snackbar.util.SnackbarUtilsKt.setFabIcon
import c.a.a.a.grid.ItemGridAdapter
import c.a.a.a.sheet.SheetActivity
import app.snackbar.util.SnackbarUtilsKt.signalFinish
import app.snackbar.util.SnackbarUtilsKt.splitToList
import app.snackbar.util.SnackbarUtilsKt.toHtml
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.joaomgcd.common.tasker.AutoAppsThirdParty
import com.solvonex.mowen.sceneplugin.R

class HorizGridSheetActivity : SheetActivity() {
    /**
     * The cast assumes main already holds an ItemGridAdapter, which onCreate or setupSheet
     * installs. Before that the cast fails.
     */
    override fun shownRows(): List<SheetAttributes> = (main.adapter as ItemGridAdapter).data

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.autoAppsPreset = "horizgridsheet"
        // The separator must be read first because every split list below uses it. For example,
        // items "A,B,C" with the default "," gives three items.
        this.separator = this.messageIntent.getStringExtra("separator") ?: ","
        this.titleText = this.messageIntent.getStringExtra("title") ?: ""
        this.items = splitToList(this.messageIntent.getStringExtra("items"), separator)
        this.itemColor = this.messageIntent.getStringExtra("color") ?: ""
        this.textColor = parseColorSafe(itemColor)
        this.commands = splitToList(this.messageIntent.getStringExtra("command"), separator)
        this.lCommands = splitToList(this.messageIntent.getStringExtra("auxCommand"), separator)
        // rows becomes the span count of the horizontal GridLayoutManager, so items fill columns
        // of this many cells. With the default 3, seven items take three columns.
        val rows = this.messageIntent.getIntExtra("rows", 3)
        this.persistentFab = this.messageIntent.getBooleanExtra("persistentFAB", false)
        this.persistentIME = this.messageIntent.getBooleanExtra("persistentIME", false)
        this.persistentBack = this.messageIntent.getBooleanExtra("persistentBack", false)
        this.backColor = this.messageIntent.getStringExtra("sBackground") ?: ""
        this.iconList = splitToList(this.messageIntent.getStringExtra("icon"), separator)
        this.fabColor = this.messageIntent.getStringExtra("fabColor") ?: ""
        this.fabIcon = this.messageIntent.getStringExtra("fabIcon") ?: ""
        this.fabCommand = this.messageIntent.getStringExtra("fabCommand") ?: ""
        this.sheetEditText = this.messageIntent.getBooleanExtra("editText", false)
        this.realFab = this.messageIntent.getBooleanExtra("realFAB", false)
        this.persistent = this.messageIntent.getBooleanExtra("persistent", false)
        this.fieldColor = this.messageIntent.getStringExtra("fieldColor") ?: ""
        applyBackground(sheet, backColor)
        val titleContainer = this.findViewById<View>(R.id.sheet_title_container)
        applyBackground(titleContainer, backColor)

        // The FAB is shown and wired only when the "fab" extra is true. Otherwise fabCommand is
        // read but no tap can send it.
        if (this.messageIntent.getBooleanExtra("fab", false)) {
            this.fab.visibility = View.VISIBLE                           //Make the FAB visible
            applyTint(this.fab, this.fabColor)
            setFabIcon(this.fab, this.fabIcon)
            this.fab.setOnClickListener(FabClickListener(this))
        }
        // The title view is hidden whenever isIconNotSet returns true for the title text. The text
        // is still assigned further down.
        if (isIconNotSet(this.titleText))
            this.sheetTitle.visibility = View.GONE
        setupExtras()

        val size = this.items.size
        sheetBehavior = BottomSheetBehavior.from<FrameLayout>(this.findViewById(R.id.sheet_container))
        // A list of more than three items, when realBehavior is set, opens collapsed at an
        // automatic peek height and can be dragged taller. For example, five items open collapsed,
        // while three items always open fully expanded and sized to their content.
        if (size > 3 && realBehavior) {
            sheetBehavior.isFitToContents = false
            sheetBehavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            sheetBehavior.isFitToContents = true
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        sheetBehavior.addBottomSheetCallback(sheetCallback)
        val recyclerView = this.main
        this.sheetTitle.text = toHtml(this.titleText, this)
        // The width extra, default 200, is copied unchanged into every row along with the display
        // density.
        val width = this.messageIntent.getIntExtra("width", 200)
        val actionList = ArrayList<SheetAttributes>()
        val itemCount = this.items.size
        var i = 0
        // Builds one SheetAttributes per item in order, so row i shows items[i]. Type 10 is set on
        // every row.
        while (i < itemCount) {
            val action = SheetAttributes()
            action.setText(this.items[i])
            action.type = 10
            action.width = width                                //Set the width
            action.density = getDisplayDensity(this)
            action.textColor = parseColorSafe(this.itemColor)
            // Icons pair with items by index. Items past the end of iconList get iconList[0] only
            // when singleIcon is set, and otherwise have no icon. For example, items A,B,C with
            // icons x give A the x icon, and give B and C x only if singleIcon is set.
            if (i < this.iconList.size) {
                action.setIcon(this.iconList[i])
            } else if (this.singleIcon) {
                action.setIcon(this.iconList[0])
            }
            actionList.add(action)
            ++i
        }
        recyclerView.adapter = ItemGridAdapter(this, actionList)
        // The "reverse" extra is passed as reverseLayout, which lays out the grid from the
        // opposite end.
        recyclerView.layoutManager = GridLayoutManager(this, rows, GridLayoutManager.HORIZONTAL, this.messageIntent.getBooleanExtra("reverse", false))

        // Item taps are routed to clickListener through this touch listener. setupSheet does not
        // add it.
        recyclerView.addOnItemTouchListener(RecyclerItemClickListener(this, recyclerView, clickListener))
    }

    /**
     * Repeats onCreate's extra parsing, styling, sheet behavior and row building. It leaves out
     * super.onCreate, the autoAppsPreset assignment and the item touch listener. Each call
     * replaces the adapter with a newly built list.
     */
    override fun setupSheet() {
        this.separator = this.messageIntent.getStringExtra("separator") ?: ","
        this.titleText = this.messageIntent.getStringExtra("title") ?: ""
        this.items = splitToList(this.messageIntent.getStringExtra("items"), separator)
        this.itemColor = this.messageIntent.getStringExtra("color") ?: ""
        this.textColor = parseColorSafe(itemColor)
        this.commands = splitToList(this.messageIntent.getStringExtra("command"), separator)
        this.lCommands = splitToList(this.messageIntent.getStringExtra("auxCommand"), separator)
        val rows = this.messageIntent.getIntExtra("rows", 3)
        this.persistentFab = this.messageIntent.getBooleanExtra("persistentFAB", false)
        this.persistentIME = this.messageIntent.getBooleanExtra("persistentIME", false)
        this.persistentBack = this.messageIntent.getBooleanExtra("persistentBack", false)
        this.backColor = this.messageIntent.getStringExtra("sBackground") ?: ""
        this.iconList = splitToList(this.messageIntent.getStringExtra("icon"), separator)
        this.fabColor = this.messageIntent.getStringExtra("fabColor") ?: ""
        this.fabIcon = this.messageIntent.getStringExtra("fabIcon") ?: ""
        this.fabCommand = this.messageIntent.getStringExtra("fabCommand") ?: ""
        this.sheetEditText = this.messageIntent.getBooleanExtra("editText", false)
        this.realFab = this.messageIntent.getBooleanExtra("realFAB", false)
        this.persistent = this.messageIntent.getBooleanExtra("persistent", false)
        this.fieldColor = this.messageIntent.getStringExtra("fieldColor") ?: ""
        applyBackground(sheet, backColor)
        val titleContainer = this.findViewById<View>(R.id.sheet_title_container)
        applyBackground(titleContainer, backColor)

        if (this.messageIntent.getBooleanExtra("fab", false)) {
            this.fab.visibility = View.VISIBLE                           //Make the FAB visible
            applyTint(this.fab, this.fabColor)
            setFabIcon(this.fab, this.fabIcon)
            this.fab.setOnClickListener(FabClickListener(this))
        }
        if (isIconNotSet(this.titleText))
            this.sheetTitle.visibility = View.GONE
        setupExtras()

        val size = this.items.size
        sheetBehavior = BottomSheetBehavior.from<FrameLayout>(this.findViewById(R.id.sheet_container))
        if (size > 3 && realBehavior) {
            sheetBehavior.isFitToContents = false
            sheetBehavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            sheetBehavior.isFitToContents = true
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        sheetBehavior.addBottomSheetCallback(sheetCallback)
        val recyclerView = this.main
        this.sheetTitle.text = toHtml(this.titleText, this)
        val width = this.messageIntent.getIntExtra("width", 200)
        val actionList = ArrayList<SheetAttributes>()
        val itemCount = this.items.size
        var i = 0
        while (i < itemCount) {
            val action = SheetAttributes()
            action.setText(this.items[i])
            action.type = 10
            action.width = width                                //Set the width
            action.density = getDisplayDensity(this)
            action.textColor = parseColorSafe(this.itemColor)
            if (i < this.iconList.size) {
                action.setIcon(this.iconList[i])
            } else if (this.singleIcon) {
                action.setIcon(this.iconList[0])
            }
            actionList.add(action)
            ++i
        }
        recyclerView.adapter = ItemGridAdapter(this, actionList)
        recyclerView.layoutManager = GridLayoutManager(this, rows, GridLayoutManager.HORIZONTAL, this.messageIntent.getBooleanExtra("reverse", false))
    }

    /**
     * sheetIntent must be non-null. Any missing array extra becomes an empty list. commands is
     * replaced on every call, whatever the action is.
     */
    public override fun updateSheet(sheetIntent: Intent?) {
        val emptyList = emptyList<String>()
        this.commands = sheetIntent!!.getStringArrayExtra("commands")?.toList() ?: emptyList
        var items = sheetIntent.getStringArrayExtra("items")?.toList() ?: emptyList
        val space_action = sheetIntent.getIntExtra("update", 0)
        val icons = sheetIntent.getStringArrayExtra("icons")?.toList() ?: emptyList
        // The new rows come from getSheetItems, built from the intent's items and icons. Every
        // action below takes its rows from this list.
        val newItems = getSheetItems(items, icons, null, null, null, items.size)
        // "position" is where the edit starts. The notify calls report the rows each action
        // added, changed or removed.
        val noIconPosition = sheetIntent.getIntExtra("position", 0)

        val adapter = this.main.adapter as ItemGridAdapter
        //add = 0, addall = 1, change = 2, changeAll = 3, remove = 4, removeAll = 5, reset = 6
        when (space_action) {
            // Inserts the first new row at position and shifts later rows down. For example, with
            // position 2 the old row 2 becomes row 3.
            0 -> {
                (adapter.data as ArrayList<SheetAttributes>).add(noIconPosition, newItems[0])
                adapter.notifyItemInserted(noIconPosition)
            }
            // Inserts every new row, in order, starting at position, and reports that many
            // inserted rows.
            1 -> {
                adapter.data.addAll(noIconPosition, newItems)
                adapter.notifyItemRangeInserted(noIconPosition, newItems.size)
            }
            // Replaces the single row at position with the first new row.
            2 -> {
                (adapter.data as ArrayList<SheetAttributes>)[noIconPosition] = newItems[0]
                adapter.notifyItemChanged(noIconPosition)
            }
            // Overwrites consecutive rows starting at position. For example, position 1 with three
            // new rows replaces rows 1, 2 and 3. Any index past the end of the list throws.
            3 -> { // changeAll
                newItems.forEachIndexed { i, action ->
                    (adapter.data as ArrayList<SheetAttributes>)[noIconPosition + i] = action
                }
                adapter.notifyItemRangeChanged(noIconPosition, newItems.size)
            }
            // Removes the first row equal to the first new row, as judged by SheetAttributes
            // equality. The removal is reported at position.
            4 -> { // remove
                adapter.data.remove(newItems[0])
                adapter.notifyItemRemoved(noIconPosition)
            }
            5 -> { // removeAll
                // The size is taken before removal so the reported count is the number of rows
                // actually removed. For example, 10 rows with 3 matches report 3 rows from
                // position.
                val before = adapter.data.size
                adapter.data.removeAll(newItems)
                adapter.notifyItemRangeRemoved(noIconPosition, before - adapter.data.size)
            }
            6 -> { // Reset
                // Swaps in the new list wholesale, so a full refresh is reported rather than
                // per-row changes.
                adapter.data = newItems
                adapter.notifyDataSetChanged()
            }
        }
        // After either insert action the grid scrolls back to its first position.
        if(space_action == 0 || space_action == 1) this.main.layoutManager?.scrollToPosition(0)
    }

    /**
     * Results are reported before super.finish closes the activity. When hasTaskerFlag2 holds,
     * Tasker receives %gs_command, plus %gs_text if the edit field is on, plus %sp_command and
     * %sp_index if there are spinner items.
     */
    public override fun finish() {
        if (hasTaskerFlag2(this.messageIntent.extras)) {
            val bundle = Bundle()
            bundle.putString("%gs_command", result)                     //Put gs_command bundle with command result
            if (sheetEditText)                                          // If edit text is included
                bundle.putString("%gs_text", text.text.toString())          //Put gs_text bundle with inputed text
            if (this.spinnerItems.isNotEmpty()) {
                bundle.putString("%sp_command", this.sheetSpinner.selectedItem.toString())
                bundle.putString("%sp_index", sheetSpinner.selectedItemPosition.toString())
            }
            signalFinish(applicationContext, this.messageIntent, Activity.RESULT_OK, bundle)
        }
        // Always sent, as command, text and spinner choice joined by "=:=". For example, result
        // "open", text "hi" and a two-item spinner on "b" give "horizgridcommand=:=open=:=hi=:=b".
        // A spinner with one item or none ends the string with "=:= ".
        val results = StringBuilder("horizgridcommand=:=").append(this.result)
                .append("=:=").append(if (this.sheetEditText) this.text.text.toString() else "")
                .append(if (this.spinnerItems.size > 1) "=:=" + this.spinnerItems[this.sheetSpinner.selectedItemPosition] else "=:= ")
        AutoAppsThirdParty.sendCommand(this, results.toString())
        super.finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs only on devices with the TABLET preference set, and only once, because layoutSet
        // stops later focus changes from shrinking the layout again.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("TABLET", false) && !layoutSet) {
            val findViewById = this.findViewById<CoordinatorLayout>(R.id.totalScreen)
            val layoutParams = findViewById.layoutParams as FrameLayout.LayoutParams
            // Narrows the root layout to 80% of its measured width. For example, 1000 px becomes
            // 800 px.
            layoutParams.width = (findViewById.width * 0.8).toInt()
            findViewById.layoutParams = layoutParams;
            layoutSet = true
        }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the first new intent is handled, because initialized stays true afterwards. That
        // intent closes this sheet, which reports its result through finish. Handler() posts to
        // the current thread's looper, so one second later the activity is started again with the
        // new intent.
        if (!initialized) {
            initialized = true
            this.finish()
            Handler().postDelayed({
                val newIntent = intent
                this@HorizGridSheetActivity.startActivity(newIntent)
            }, 1000L)
        }
    }
}
