/*
 * Shows a bottom sheet of rows taken from the launch intent's "data" extra, styled by the other
 * string and boolean extras, and turns taps, toggles, text input and the floating button into a
 * command string held in result. onCreate reads the extras, sizes the sheet, builds the adapter
 * with two callbacks and attaches a touch listener. Depending on the row, a choice is either sent
 * through AutoAppsThirdParty.sendCommand or ends the activity. When the Tasker flag is present,
 * finish packs one value per adapter row plus result into the result extras. result, sheetItems
 * and adapter are shared by every listener, and adapter must be assigned before finish can run.
 */
package com.solvonex.mowen.sceneplugin.action

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.callback.FlagCallback
import app.ui.callback.StringCallback
import app.ui.color.applyBackground
import app.ui.color.applyTint
import app.selrizo.SelriZoAdapter
import app.selrizo.ItemModel
import c.a.a.a.sheet.SheetActivity
import app.util.AppUtils.RecyclerItemClickListener
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag2
import app.snackbar.util.SnackbarUtilsKt.isIconNotSet
import app.snackbar.util.SnackbarUtilsKt.setFabIcon
import app.snackbar.util.SnackbarUtilsKt.signalFinish
import app.snackbar.util.SnackbarUtilsKt.toHtml
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.joaomgcd.common.tasker.AutoAppsThirdParty
import com.solvonex.mowen.sceneplugin.R

class SelriZoActivity : SheetActivity() {

    /**
     * Positions from the click listener and from SheetStateListener index straight into this list,
     * so they must match the adapter's row order.
     */
    private lateinit var sheetItems: ArrayList<ItemModel>

    /**
     * finish reads currentList from this adapter, so it depends on onCreate or setupSheet having
     * assigned it first.
     */
    private lateinit var adapter: SelriZoAdapter

    override fun updateSheet(intent: Intent) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mi = messageIntent
        // Missing extras fall back to an empty list and empty strings, so a bare intent gives zero
        // rows and takes the expanded branch below.
        sheetItems = mi.getParcelableArrayListExtra("data") ?: ArrayList()
        fabColor = mi.getStringExtra("fabColor") ?: ""
        fabIcon = mi.getStringExtra("fabIcon") ?: ""
        fabCommand = mi.getStringExtra("fabCommand") ?: ""
        titleText = mi.getStringExtra("title") ?: ""
        backColor = mi.getStringExtra("sBackground") ?: ""
        applyBackground(sheet, backColor)
        val titleContainer = findViewById<View>(R.id.sheet_title_container)
        applyBackground(titleContainer, backColor)
        if (mi.getBooleanExtra("fab", false)) {
            fab.visibility = View.VISIBLE
            applyTint(fab, fabColor)
            setFabIcon(fab, fabIcon)
            fab.setOnClickListener(FabClickListener(this))
        }
        // The title view is only hidden, and its text is still set from the HTML form of
        // titleText.
        if (isIconNotSet(titleText)) sheetTitle.visibility = View.GONE
        sheetTitle.text = toHtml(titleText, this)
        setupExtras()
        val sheetSize = sheetItems.size
        val bottomSheet = findViewById<View>(R.id.sheet_container)
        sheetBehavior = BottomSheetBehavior.from(bottomSheet)
        sheetBehavior.setBottomSheetCallback(sheetCallback)
        // Longer lists start collapsed so the sheet can be dragged open
        if (sheetSize > 3 && realBehavior) {
            // With 4 rows and realBehavior true, the sheet starts collapsed at an automatic peek
            // height. With 3 rows, it expands to fit its content.
            sheetBehavior.isFitToContents = false
            sheetBehavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            sheetBehavior.isFitToContents = true
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        val stateCallback = SheetStateListener(this)
        val commandCallback = CommandListener(this)
        adapter = SelriZoAdapter(this, sheetItems, stateCallback, commandCallback)
        main.adapter = adapter
        // Vertical scrolling happens only while the inherited canScroll flag is true.
        main.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically() = canScroll && super.canScrollVertically()
        }
        val itemClickListener = object : RecyclerItemClickListener.ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val item = sheetItems[position]
                // Only rows of type 0 react to taps here. Other row types report through the
                // adapter callbacks instead.
                if (item.number == 0) {
                    // A non-empty command wins over the label. For example, text "Open" with
                    // command "" gives result "Open".
                    result = if (item.command != "") item.command else item.text
                    if (item.enabled) {
                        // The preset string is prefixed directly, with no separator added before
                        // "command=:=".
                        val commandText = autoAppsPreset + "command=:=" + result
                        AutoAppsThirdParty.sendCommand(this@SelriZoActivity, commandText)
                    } else {
                        // A disabled row closes the sheet, so finish reports result to Tasker
                        // instead of a command being sent.
                        finish()
                    }
                }
            }

            override fun onItemLongClick(view: View, position: Int) {
                val item = sheetItems[position]
                if (item.number == 0) {
                    // A long press mirrors a tap but prefers auxCommand over text.
                    result = if (item.auxCommand != "") item.auxCommand else item.text
                    if (item.enabled) {
                        val commandText = autoAppsPreset + "command=:=" + result
                        AutoAppsThirdParty.sendCommand(this@SelriZoActivity, commandText)
                    } else {
                        finish()
                    }
                }
            }
        }
        val itemListener = RecyclerItemClickListener(this, main, itemClickListener)
        main.addOnItemTouchListener(itemListener)
    }

    /**
     * Repeats onCreate's styling and sheet sizing, but keeps the current sheetItems and fab fields
     * instead of re-reading them, and replaces the adapter without adding another touch listener.
     */
    override fun setupSheet() {
        val mi = messageIntent
        titleText = mi.getStringExtra("title") ?: ""
        backColor = mi.getStringExtra("sBackground") ?: ""
        applyBackground(sheet, backColor)
        val titleContainer = findViewById<View>(R.id.sheet_title_container)
        applyBackground(titleContainer, backColor)
        if (mi.getBooleanExtra("fab", false)) {
            fab.visibility = View.VISIBLE
            applyTint(fab, fabColor)
            setFabIcon(fab, fabIcon)
            fab.setOnClickListener(FabClickListener(this))
        }
        if (isIconNotSet(titleText)) sheetTitle.visibility = View.GONE
        sheetTitle.text = toHtml(titleText, this)
        setupExtras()
        val sheetSize = sheetItems.size
        val bottomSheet = findViewById<View>(R.id.sheet_container)
        sheetBehavior = BottomSheetBehavior.from(bottomSheet)
        sheetBehavior.setBottomSheetCallback(sheetCallback)
        if (sheetSize > 3 && realBehavior) {
            sheetBehavior.isFitToContents = false
            sheetBehavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            sheetBehavior.isFitToContents = true
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        val stateCallback = SheetStateListener(this)
        val commandCallback = CommandListener(this)
        adapter = SelriZoAdapter(this, sheetItems, stateCallback, commandCallback)
        main.adapter = adapter
    }

    override fun onBackPressed() {
        // Setting result first means finish reports "Dismissed" as the extra.
        result = "Dismissed"
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private class FabClickListener(private val activity: SelriZoActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            activity.result = activity.fabCommand
            // A persistent button sends its command with the "bottomsheetcommand=:=" prefix and
            // leaves the sheet open. Otherwise the sheet is hidden, and result is kept.
            if (activity.persistentFab) {
                val commandText = StringBuilder("bottomsheetcommand=:=").append(activity.result)
                AutoAppsThirdParty.sendCommand(activity, commandText.toString())
            } else {
                activity.sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }

    override fun finish() {
        // Nothing is sent back unless the Tasker flag is found in the intent extras, though
        // super.finish still runs either way.
        val signalTasker = hasTaskerFlag2(messageIntent.extras)
        if (signalTasker) {
            val extras = Bundle()
            val commands = ArrayList<String>()
            val items = adapter.currentList
            for (item in items) {
                // Each row yields one string by type. For example, rows of types 0, 2 and 4 give
                // [text, "50" for progress 50, the divider resource string], and unknown types
                // give "".
                val command = when (item.number) {
                    0 -> item.text
                    1 -> item.checked
                    2 -> item.progressValue.toString()
                    3 -> item.auxCommand
                    4 -> this.getString(R.string.divider)
                    5 -> "Row"
                    else -> ""
                }
                commands.add(command)
            }
            val cs = commands.toTypedArray()
            extras.putStringArray("%cs_command", cs)
            // The last chosen command or "Dismissed" travels alongside the per-row array.
            extras.putString("%cs_extra", result)
            signalFinish(applicationContext, messageIntent, RESULT_OK, extras)
        }
        super.finish()
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // Close the current sheet and relaunch it with the new intent
        if (!initialized) {
            initialized = true
            finish()
            Handler().postDelayed({ startActivity(newIntent) }, 1000)
        }
    }

    private class SheetStateListener(private val activity: SelriZoActivity) : FlagCallback {
        private class DelayedFinish(private val listener: SheetStateListener) : Runnable {
            override fun run() {
                listener.activity.finish()
            }
        }

        /**
         * Checking a row picks command and unchecking picks auxCommand, each falling back to the
         * row text. The 400 ms delay lets the toggle show before finish.
         */
        override fun onStateChanged(isChecked: Boolean, position: Int) {
            val item = activity.sheetItems[position]
            activity.result = if (isChecked) {
                if (item.command != "") item.command else item.text
            } else {
                if (item.auxCommand != "")  item.auxCommand else item.text
            }
            Handler().postDelayed(DelayedFinish(this), 400)
        }
    }

    private class CommandListener(private val activity: SelriZoActivity) : StringCallback {
        /**
         * Text submitted through the adapter becomes result and closes the sheet at once.
         */
        override fun onText(command: String) {
            activity.result = command
            activity.finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs once per activity when the TABLET preference is on. It narrows the root to 80% of
        // its width, so 1000 px becomes 800 px. The cast expects the parent to use FrameLayout
        // layout params.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("TABLET", false) && !layoutSet) {
            val view = findViewById<CoordinatorLayout>(R.id.totalScreen)
            val lp = view.layoutParams as FrameLayout.LayoutParams
            lp.width = (view.width * .8).toInt()
            view.layoutParams = lp
            layoutSet = true
        }
    }

}
