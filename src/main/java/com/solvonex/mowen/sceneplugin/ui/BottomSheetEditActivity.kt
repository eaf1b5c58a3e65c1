/*
 * Provides the screen where a bottom sheet is configured and returns that configuration to the
 * host app as a plugin result. On first creation, onCreate binds the text fields and restores them
 * from the incoming plugin bundle when that bundle can be read. The same settings also live in
 * inherited fields such as separator, editEnabled, spinner and persistent; advancedSection passes
 * those fields to AdvancedSectionActivity. finish reads the text fields and the inherited fields,
 * packs them into one extended bundle with a short blurb, and sets that as the activity result.
 */
package com.solvonex.mowen.sceneplugin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag32
import app.snackbar.util.SnackbarUtilsKt.putRequestTimeout
import app.snackbar.util.SnackbarUtilsKt.setupVariables
import app.util.TaskerExtras
import app.scene.SceneConfigActivity
import app.bundle.BundleBuilder
import app.ui.color.applySpecialClickListener
import app.ui.color.attachColorPicker

import com.solvonex.mowen.sceneplugin.R

/**
 * The Locale edit activity for BottomSheets.
 */
class BottomSheetEditActivity : SceneConfigActivity() {

    /**
     * All results leave through here: when isCancelled is set the activity closes with no result,
     * otherwise the current field values are saved.
     */
    override fun finish() {
        if (isCancelled) {
            super.finish()
            return
        }

        val message = findViewById<EditText>(R.id.sheetTitleText).text.toString()
        val separator = separator

        // A var because an empty items field is replaced with a default below.
        var buttons = textText.text.toString()

        val bColor = findViewById<EditText>(R.id.sheetItemColor).text.toString()
        val commands = commandText.text.toString()
        val longCommand = longCommandText.text.toString()
        val bgColor = findViewById<EditText>(R.id.sheetBackground).text.toString()
        val length = iconText.text.toString()
        val fabButton = findViewById<EditText>(R.id.fabIconEnter).text.toString()
        // The fabLength value is read from the fabColor field and the fabColor value from the
        // fabCommand field; createExtendedBundle takes them by position, so that mapping is what
        // gets stored.
        val fabLength = findViewById<EditText>(R.id.fabColor).text.toString()
        val fabColor = findViewById<EditText>(R.id.fabCommand).text.toString()
        val navColor = findViewById<EditText>(R.id.nav_color).text.toString()
        val fabButtonSwitch = fabSwitch.isChecked
        var editControl = editEnabled
        var hintText = hint
        var dividerColor = dividerColor
        var fieldColor = fieldColor
        var immersiveMode = immersiveMode
        // A blank items field is saved as "Item 1", so the bundle and the blurb always name at
        // least one item.
        if (buttons.isEmpty()) {
            buttons = "Item 1"
        }

        val resultIntent = Intent()

        // A fixed label passed as the title argument of the extended bundle; the text the user
        // typed as the title travels as message.
        val title = "modalSheet"

        var realItems = real
        var preText = preText
        val reverseLayout = reverse
        var fieldType = editType
        var imeCommand = imeCommand
        var realFAB = realFab
        val persistentFAB = persistentFab
        val persistentIME = persistentIme
        var persistent = persistent
        var titleColor = titleColorString
        val persistentBack = persistentBack
        var spinner = spinner
        var defaultSelection = defaultSpinner
        val singleIcon = singleIcon
        // The 34 arguments are matched purely by position, so swapping two of the same type (for
        // example two Strings) still compiles and stores the wrong values under each other's keys.
        val extendedBundle = BundleBuilder.createExtendedBundle(applicationContext, title, message, buttons, length, commands, longCommand, bColor, bgColor,
                fabButtonSwitch, fabButton, fabLength, fabColor, separator, editControl, hintText, dividerColor, fieldColor,
                immersiveMode, realItems, reverseLayout, persistent, preText, titleColor, imeCommand, fieldType, realFAB, persistentFAB, persistentIME,
                persistentBack, navColor, spinner, defaultSelection, singleIcon)

        // The host keeps this bundle and hands it back under the same key when the action is
        // edited again, which is where onCreate reads it.
        resultIntent.putExtra(
                "com.twofortyfouram.locale.intent.extra.BUNDLE", extendedBundle)

        // The blurb is built only from the title text, the items and the commands, so none of the
        // other settings appear in it.
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", generateBlurb(message, buttons, commands))

        // Relevant variables are declared only when the host reports variable support in the
        // launching extras.
        if (TaskerExtras.hostSupportsVariables(intent.extras)) {
            // The edit-text variable note is listed only while the text field is enabled, and the
            // two spinner entries are derived from the spinner string in both cases.
            if (editEnabled) {
                resultIntent.putExtra(
                        "net.dinglisch.android.tasker.RELEVANT_VARIABLES", arrayOf<String>(getString(R.string.bs_notes), getString(R.string.bs_edit_text_notes), getSpinner(spinner), getOtherSpinner(spinner)))
            } else {
                resultIntent.putExtra(
                        "net.dinglisch.android.tasker.RELEVANT_VARIABLES", arrayOf<String>(getString(R.string.bs_notes), getSpinner(spinner), getOtherSpinner(spinner)))
            }
        }
        setupVariables(extendedBundle, this)
        // Both branches apply only when the host sets the flag checked by hasTaskerFlag32. A
        // non-persistent sheet then gets a request timeout of 100000 and a persistent one gets 0.
        // Without the flag, no timeout extra is written.
        if (hasTaskerFlag32(intent.extras) && !persistent) {
            putRequestTimeout(resultIntent, 100000)
        } else if (hasTaskerFlag32(intent.extras)) {
            putRequestTimeout(resultIntent, 0)
        }
        // setResult must come before super.finish, or the host never receives the intent.
        setResult(Activity.RESULT_OK, resultIntent)
        super.finish()
    }

    /**
     * Views are bound before the listeners and color pickers are attached, because those calls use
     * the bound fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        iconText = findViewById(R.id.iconsAdder)
        textText = findViewById(R.id.sheetItems)
        commandText = findViewById(R.id.sheetCommand)
        longCommandText = findViewById(R.id.sheetLCommand)
        textColor = findViewById(R.id.sheetItemColor)
        backColor = findViewById(R.id.sheetBackground)
        fabColor = findViewById(R.id.fabColor)
        navColor = findViewById(R.id.nav_color)
        setupVariableListeners(findViewById<ViewGroup>(R.id.main_layout))

        // Click listeners that open the editors for the list fields
        applySpecialClickListener(iconText, allIconListener, R.drawable.ic_mode_edit_daynight)
        applySpecialClickListener(textText, allTextListener, R.drawable.ic_mode_edit_daynight)
        applySpecialClickListener(commandText, allCommandListener, R.drawable.ic_mode_edit_daynight)
        applySpecialClickListener(findViewById<View>(R.id.fabIconEnter), singleIconListener, R.drawable.ic_add_daynight)
        applySpecialClickListener(longCommandText, allLongCommandListener, R.drawable.ic_mode_edit_daynight)
        // Runs before any field is restored from the bundle.
        checkForPurchasedIAP()
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        // The picker is attached unless the COLOR_PICKER preference is explicitly false; a missing
        // preference counts as true.
        if (prefs.getBoolean("COLOR_PICKER", true)) {
            attachColorPicker(textColor)
            attachColorPicker(backColor)
            attachColorPicker(fabColor)
            attachColorPicker(navColor)
        }

        // Clear bundles whose contents cannot be unparcelled
        val extras = intent?.extras
        // containsKey forces the bundle to be unparcelled, which throws if it holds a class that
        // cannot be loaded. Such a bundle is emptied so later reads do not fail.
        if (extras != null) {
            try {
                extras.containsKey(null)
            } catch (e: Exception) {
                extras.clear()
            }
        }
        // The nested plugin bundle gets the same check, since it is unparcelled separately from
        // the outer extras.
        val bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        if (bundle != null) {
            try {
                bundle.containsKey(null)
            } catch (e: Exception) {
                bundle.clear()
            }
        }

        // Restoring only on first creation keeps the bundle from overwriting edits the framework
        // restores after a configuration change.
        if (null == savedInstanceState) {
            // First creation: restore the fields from the plugin bundle if it is usable
            var invalid = false
            if (null != bundle) {
                // A bundle is rejected only when it holds more than 35 keys; a bundle with fewer
                // keys is still accepted and its missing keys fall back to the defaults below.
                if (bundle.keySet().size > 35) {
                    val error = String.format("bundle must contain 35 keys, but currently contains %d keys: %s", bundle.keySet().size, bundle.keySet())
                    Log.e("Snackbar", error)
                    invalid = true
                }
            } else {
                // With no bundle (a new action) the fields keep their initial values.
                invalid = true
            }
            if (!invalid) {

                // The separator defaults to a comma, so an item string such as "A,B" is two items
                // unless the separator was saved as something else.
                separator = bundle.getString("com.yourcompany.yourapp.extra.STRING_SEPARATOR", ",")
                editEnabled = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_EDIT_ENABLED", false)
                hint = bundle.getString("com.yourcompany.yourapp.extra.STRING_EDIT_HINT", "")
                dividerColor = bundle.getString("com.yourcompany.yourapp.extra.STRING_DIVIDER_COLOR", "Not Set")
                fieldColor = bundle.getString("com.yourcompany.yourapp.extra.STRING_FIELD_COLOR", "Not Set")
                immersiveMode = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_IMMERSIVE", false)
                real = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL", false)
                realFab = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL_FAB", false)
                // The key prefixes differ between entries; each read must use exactly the prefix
                // createExtendedBundle wrote, or the default is returned.
                reverse = bundle.getBoolean("com.example.maker.snackbar.extra.BOOLEAN_REVERSE", false)
                persistent = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT", false)
                persistentFab = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_TWO", false)
                persistentIme = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_THREE", false)
                persistentBack = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_FOUR", false)
                // The title color is set through a setter rather than a field, unlike its
                // neighbours.
                setTitleColor(bundle.getString("com.yourcompany.yourapp.extra.STRING_TITLE_COLOR", "Not Set"))
                preText = bundle.getString("com.yourcompany.yourapp.extra.STRING_FIELD_TEXT", "Not Set")
                imeCommand = bundle.getString("com.yourcompany.yourapp.extra.STRING_IME_COMMAND", "Not Set")
                editType = bundle.getInt("com.yourcompany.yourapp.extra.INT_EDIT_TYPE", 0)
                spinner = bundle.getString("com.yourcompany.yourapp.extra.STRING_SPINNER_ITEMS", "Not Set")
                defaultSpinner = bundle.getInt("com.example.maker.sceneplugin.extra.INT_DEFAULT_SPINNER", 0)
                singleIcon = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_SINGLE_ICON", false)

                // Most text defaults are empty, but the long command and navigation color default
                // to "Not Set", so an old bundle without those keys shows that text in the field.
                findViewById<EditText>(R.id.sheetTitleText).setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_MESSAGE", ""))
                textText.setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_BUTTON", ""))
                findViewById<EditText>(R.id.sheetItemColor).setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_COLOR", ""))
                commandText.setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_COMMAND", ""))
                findViewById<EditText>(R.id.sheetLCommand).setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_LONGCOMMAND", "Not Set"))
                findViewById<EditText>(R.id.sheetBackground).setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_BCOLOR", ""))
                iconText.setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_LENGTH", ""))
                // setChecked restores the FAB switch that finish later reads as
                // fabSwitch.isChecked.
                setChecked(bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_FAB", false))
                findViewById<EditText>(R.id.fabIconEnter).setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_ICON", ""))
                findViewById<EditText>(R.id.fabColor).setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_COLOR", ""))
                findViewById<EditText>(R.id.fabCommand).setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_COMMAND", ""))
                findViewById<EditText>(R.id.nav_color).setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_NAVIGATION_COLOR", "Not Set"))
            }
        }
    }

    /**
     * The layout resource this editor uses, supplied to SceneConfigActivity through this override.
     */
    override fun getLayout(): Int = R.layout.activity_sheet_edit

    /**
     * The current inherited settings are passed under short extra names such as "REVERSE" and
     * "tColor"; the receiving activity must read the same names.
     */
    fun advancedSection(view: View) {
        val startAdvanced = Intent(this, AdvancedSectionActivity::class.java)
        startAdvanced.putExtra("separator", separator)
        startAdvanced.putExtra("editSwitch", editEnabled)
        startAdvanced.putExtra("hintText", hint)
        startAdvanced.putExtra("dividerColor", dividerColor)
        startAdvanced.putExtra("fieldColor", fieldColor)
        startAdvanced.putExtra("immersive", immersiveMode)
        startAdvanced.putExtra("real", real)
        startAdvanced.putExtra("REVERSE", reverse)
        startAdvanced.putExtra("realFAB", realFab)
        startAdvanced.putExtra("persistent", persistent)
        startAdvanced.putExtra("persistentFAB", persistentFab)
        startAdvanced.putExtra("persistentIME", persistentIme)
        startAdvanced.putExtra("persistentBack", persistentBack)
        startAdvanced.putExtra("tColor", titleColorString)
        startAdvanced.putExtra("pretext", preText)
        startAdvanced.putExtra("imeCommand", imeCommand)
        startAdvanced.putExtra("type", editType)
        startAdvanced.putExtra("spinner", spinner)
        startAdvanced.putExtra("singleIcon", singleIcon)
        startAdvanced.putExtra("defaultSpinner", defaultSpinner)
        // Request code 28 identifies the reply that comes back from the advanced screen.
        startActivityForResult(startAdvanced, 28)
    }

    /**
     * Repeats the toolbar setup and view lookups from onCreate, so the view fields can be bound
     * again without going through onCreate.
     */
    override fun bindViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        iconText = findViewById(R.id.iconsAdder)
        textText = findViewById(R.id.sheetItems)
        commandText = findViewById(R.id.sheetCommand)
        longCommandText = findViewById(R.id.sheetLCommand)
        textColor = findViewById(R.id.sheetItemColor)
        backColor = findViewById(R.id.sheetBackground)
        fabColor = findViewById(R.id.fabColor)
        navColor = findViewById(R.id.nav_color)
    }

    /**
     * Turns off only the navigation color field; the value it already holds is still read and
     * saved by finish.
     */
    override fun freePenalty() {
        findViewById<View>(R.id.nav_color).isEnabled = false;
    }
}
