/*
 * Shows a form for configuring a "gridSheet" scene for a plug-in host and returns the result to
 * that host. onCreate binds the input fields, attaches edit and color-picker helpers, and refills
 * the form from any bundle the host passed in. advancedSection hands the less common options to
 * AdvancedSectionActivity. finish() reads the form and those options back and packs them into a
 * result bundle with a blurb, a list of relevant variables and an optional timeout. The advanced
 * options live in activity-wide fields such as separator, editEnabled and persistent. The bundle
 * loader writes those fields, and finish() reads them, so bindViews must run before either one
 * touches a view.
 */
package com.solvonex.mowen.sceneplugin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import app.util.TaskerExtras
import app.scene.SceneConfigActivity
import app.bundle.BundleBuilder
import app.ui.color.applySpecialClickListener
import app.ui.color.attachColorPicker
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag32
import app.snackbar.util.SnackbarUtilsKt.putRequestTimeout
import app.snackbar.util.SnackbarUtilsKt.setupVariables
import com.solvonex.mowen.sceneplugin.R

/**
 * None of the advanced-option fields are declared in this class, yet every method here reads or
 * assigns them.
 */
class GridSheetEditActivity : SceneConfigActivity() {

    /**
     * Builds the host result on every non-cancelled close. The form's text, with defaults filled
     * in, goes into a bundle, and the bundle, blurb, variables and timeout are attached to one
     * Intent.
     */
    override fun finish() {
        // A cancelled edit finishes without calling setResult, so no OK result carrying a new
        // bundle is returned.
        if (isCancelled){
            super.finish()
            return
        }
        // Some inputs are looked up by id here rather than through bound fields, so those ids must
        // exist in the layout that getLayout returns.
        val message = findViewById<EditText>(R.id.sheetTitleText).text.toString()
        val typeList = textText.text.toString()
        val tColor = textColor.text.toString()
        val command = commandText.text.toString()
        val lengthenCommand = longCommandText.text.toString()
        val bColor = backColor.text.toString()
        val length = iconText.text.toString()
        val item = findViewById<EditText>(R.id.fabIconEnter).text.toString()
        val fab = fabColor.text.toString()
        val fCommand = findViewById<EditText>(R.id.fabCommand).text.toString()
        val padding = findViewById<EditText>(R.id.padding_enter).text.toString()
        val nbColor = navColor.text.toString()
        val bool = fabSwitch.isChecked
        val resultIntent = Intent()
        // An empty padding field becomes "3", while a value such as "8" passes through unchanged.
        var goodPadding = "3"
        if (padding != "") {
            goodPadding = padding
        }
        // An empty item list is replaced by the text "Not Set", so the bundle and blurb never get
        // an empty type list.
        var goodTypes = "Not Set"
        if (typeList.isNotEmpty()) {
            goodTypes = typeList
        }
        // The arguments are positional, so their order must stay in step with
        // createExtendedBundle's parameter list. Swapping two String values would compile but
        // store each one under the wrong setting.
        val resultBundle = BundleBuilder.createExtendedBundle(applicationContext, "gridSheet", message, goodTypes, length, command, lengthenCommand, tColor, bColor, bool, item, fab, fCommand, separator, editEnabled, hint, goodPadding, fieldColor, immersiveMode, real, reverse, persistent, preText, titleColorString, imeCommand, editType, realFab, persistentFab, persistentIme, persistentBack, nbColor, spinner, defaultSpinner, singleIcon)
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle)
        // The blurb is built only from the title, the item list (or "Not Set") and the command.
        val blurb = generateBlurb(message, goodTypes, command)
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb)

        // The variable list is added only when the host's launch extras say it supports variables.
        // Otherwise the result carries just the bundle and blurb.
        if (TaskerExtras.hostSupportsVariables(intent.extras)) {
            // The match is on the Boolean's text, so only "false" and "true" are handled. With
            // editing on, the array holds four entries, adding the edit-text notes; with editing
            // off, it holds three.
            when(editEnabled.toString()){
                "false" -> resultIntent.putExtra("net.dinglisch.android.tasker.RELEVANT_VARIABLES",arrayOf(
                    getString(R.string.gs_notes),
                    getSpinner(spinner),
                    getOtherSpinner(spinner)
                ))
                "true" -> resultIntent.putExtra("net.dinglisch.android.tasker.RELEVANT_VARIABLES",arrayOf(
                    getString(R.string.gs_notes),
                    getString(R.string.gs_edit_text_notes),
                    getSpinner(spinner),
                    getOtherSpinner(spinner)
                ))
            }

        }
        setupVariables(resultBundle, this)

        // When the host flag is set and persistent is false, the timeout is 100000. When the flag
        // is set and persistent is true, it is 0. Without the flag, no timeout is added.
        if (hasTaskerFlag32(intent.extras) && !persistent){
            putRequestTimeout(resultIntent, 100000)
        } else if (hasTaskerFlag32(intent.extras)){
            putRequestTimeout(resultIntent, 0)
        }

        // The result must be set before super.finish(), because a result set after finishing does
        // not reach the caller.
        this.setResult(Activity.RESULT_OK, resultIntent)
        super.finish()
    }

    /**
     * Prepares the form and then, on a fresh launch only, copies a previously saved configuration
     * into it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bindViews must come first, since the click listeners and color pickers below use the
        // fields it assigns.
        bindViews()
        setupVariableListeners(this.findViewById(R.id.main_layout))
        applySpecialClickListener(iconText, getAllIconListener(), R.drawable.ic_mode_edit_daynight)
        applySpecialClickListener(textText, getAllTextListener(), R.drawable.ic_mode_edit_daynight)
        applySpecialClickListener(commandText, getAllCommandListener(), R.drawable.ic_mode_edit_daynight)
        applySpecialClickListener(findViewById(R.id.fabIconEnter), getSingleIconListener(), R.drawable.ic_add_daynight)
        applySpecialClickListener(longCommandText, getAllLongCommandListener(), R.drawable.ic_mode_edit_daynight)
        checkForPurchasedIAP()

        // Color pickers are attached unless the COLOR_PICKER preference has been set to false; a
        // missing preference counts as true.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("COLOR_PICKER", true)) {
            attachColorPicker(textColor)
            attachColorPicker(backColor)
            attachColorPicker(fabColor)
            attachColorPicker(navColor)
        }

        // Calling containsKey makes the Bundle unparcel its contents. If that throws, the extras
        // are cleared, so later reads find an empty bundle instead of failing.
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                try {
                    extras.containsKey(null)
                } catch (e: Exception) {
                    extras.clear()
                }
            }
        }

        // The same unparcel check is applied to the nested bundle, so the loading code below reads
        // either valid data or nothing.
        val localeBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        if (localeBundle != null) {
            try {
                localeBundle.containsKey(null)
            } catch (e: Exception) {
                localeBundle.clear()
            }
        }


        // this is the main case for when the plug-in is first launched via locale
        if (savedInstanceState == null) {
            // Restoring only when savedInstanceState is null keeps a recreated activity, such as
            // after rotation, from overwriting values the user has already edited.
            if (localeBundle != null) {
                var classInvariant = true
                // A bundle with 36 keys fails this check. It is logged and skipped, leaving the
                // form with its layout defaults.
                classInvariant = classInvariant and (localeBundle.keySet().size <= 35)
                if (!classInvariant) {
                    val message = String.format(
                        "bundle must contain 35 keys, but currently contains %d keys: %s",
                        localeBundle.keySet().size,
                        localeBundle.keySet())
                    Log.e("Snackbar", message)
                }
                if (classInvariant) {
                    // Each key missing from an older or partial bundle falls back to its default
                    // here: "", "Not Set", ",", "3", false or 0.
                    val message = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_MESSAGE", "")
                    val button = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_BUTTON", "")
                    val color = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_COLOR", "")
                    val command = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_COMMAND","")
                    val lengthen = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_LONGCOMMAND", "Not Set")
                    val backColor = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_BCOLOR", "")
                    val length = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_LENGTH", "")
                    val checked = localeBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_FAB", false)
                    val bubbles = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_ICON", "")
                    val coloring = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_COLOR", "")
                    val fabres = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_COMMAND", "")
                    val divider = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_DIVIDER_COLOR", "3")
                    val navigation = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_NAVIGATION_COLOR", "Not Set")
                    separator = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_SEPARATOR", ",")
                    editEnabled = localeBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_EDIT_ENABLED", false)
                    hint = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_EDIT_HINT", "")
                    fieldColor = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_FIELD_COLOR", "Not Set")
                    immersiveMode = localeBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_IMMERSIVE", false)
                    real = localeBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL", false)
                    reverse = localeBundle.getBoolean("com.example.maker.snackbar.extra.BOOLEAN_REVERSE", false)
                    realFab = localeBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL_FAB", false)
                    persistent = localeBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT", false)
                    persistentFab = localeBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_TWO", false)
                    persistentIme = localeBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_THREE", false)
                    persistentBack = localeBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_FOUR", false)
                    setTitleColor(localeBundle.getString("com.yourcompany.yourapp.extra.STRING_TITLE_COLOR", "Not Set"))
                    preText = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_FIELD_TEXT", "Not Set")
                    imeCommand = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_IME_COMMAND", "Not Set")
                    editType = localeBundle.getInt("com.yourcompany.yourapp.extra.INT_EDIT_TYPE", 0)
                    spinner = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_SPINNER_ITEMS", "Not Set")
                    defaultSpinner = localeBundle.getInt("com.example.maker.sceneplugin.extra.INT_DEFAULT_SPINNER", 0)
                    singleIcon = localeBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_SINGLE_ICON", false)

                    // The local values are written into the visible fields. The advanced options
                    // above stay in fields and are never shown on this screen.
                    this.findViewById<EditText>(R.id.sheetTitleText).setText(message)
                    textText.setText(button)
                    this.findViewById<EditText>(R.id.sheetItemColor).setText(color)
                    commandText.setText(command)
                    this.findViewById<EditText>(R.id.sheetLCommand).setText(lengthen)
                    this.backColor.setText(backColor)
                    navColor.setText(navigation)
                    iconText.setText(length)
                    setChecked(checked)
                    this.findViewById<EditText>(R.id.fabIconEnter).setText(bubbles)
                    fabColor.setText(coloring)
                    this.findViewById<EditText>(R.id.fabCommand).setText(fabres)
                    this.findViewById<EditText>(R.id.padding_enter).setText(divider)
                }
            }
        }
    }

    /**
     * Passes the current advanced-option fields to AdvancedSectionActivity as extras, using that
     * screen's own key names. The View parameter gives the method the signature a layout onClick
     * handler needs.
     */
    fun advancedSection(view: View) {
        val buildIntent = Intent(this, AdvancedSectionActivity::class.java)
        buildIntent.putExtra("separator", separator)
        buildIntent.putExtra("editSwitch", editEnabled)
        buildIntent.putExtra("hintText", hint)
        buildIntent.putExtra("dividerColor", "DESTROY")
        buildIntent.putExtra("fieldColor", fieldColor)
        buildIntent.putExtra("immersive", immersiveMode)
        buildIntent.putExtra("real", real)
        buildIntent.putExtra("REVERSE", reverse)
        buildIntent.putExtra("realFAB", realFab)
        buildIntent.putExtra("persistent", persistent)
        buildIntent.putExtra("persistentFAB", persistentFab)
        buildIntent.putExtra("persistentIME", persistentIme)
        buildIntent.putExtra("persistentBack", persistentBack)
        buildIntent.putExtra("tColor", titleColorString)
        buildIntent.putExtra("pretext", preText)
        buildIntent.putExtra("imeCommand", imeCommand)
        buildIntent.putExtra("type", editType)
        buildIntent.putExtra("spinner", spinner)
        buildIntent.putExtra("defaultSpinner", defaultSpinner)
        buildIntent.putExtra("singleIcon", singleIcon)
        // Request code 28 identifies this launch when its result comes back to the activity.
        startActivityForResult(buildIntent, 28)
    }

    /**
     * Binds the toolbar and the fields that onCreate and finish() use.
     */
    override fun bindViews() {
        // The toolbar is installed as the action bar before any field lookups.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        iconText = this.findViewById<EditText>(R.id.iconsAdder)
        textText = this.findViewById<EditText>(R.id.sheetItems)
        commandText = this.findViewById<EditText>(R.id.sheetCommand)
        longCommandText = this.findViewById<EditText>(R.id.sheetLCommand)
        textColor = this.findViewById<EditText>(R.id.sheetItemColor)
        backColor = this.findViewById<EditText>(R.id.sheetBackground)
        fabColor = this.findViewById<EditText>(R.id.fabColor)
        navColor = this.findViewById<EditText>(R.id.nav_color)
    }

    /**
     * Disables the navigation color and padding inputs, so their current values still reach
     * finish() but can no longer be changed.
     */
    override fun freePenalty() {
        this.findViewById<View>(R.id.nav_color).isEnabled = false
        this.findViewById<View>(R.id.padding_enter).isEnabled = false
    }

    /**
     * Returns the layout resource for this screen. Every view id looked up in this class must
     * exist in it.
     */
    override fun getLayout(): Int = R.layout.activity_grid_edit

}
