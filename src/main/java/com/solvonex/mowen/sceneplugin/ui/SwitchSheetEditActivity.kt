/*
 * Provides the edit screen for a switch-sheet scene action. onCreate binds the form fields and
 * attaches click listeners and color pickers. It clears any incoming extras that fail to unparcel,
 * and on first creation it fills the form and the inherited settings fields from the stored
 * bundle. finish reads the form plus those inherited fields back into a bundle built by
 * BundleBuilder and returns it with a blurb, the relevant variables and an optional timeout.
 * advancedSection passes the same inherited fields to AdvancedSectionActivity, so those fields are
 * the state shared by restore, the advanced screen and finish.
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
import androidx.appcompat.widget.Toolbar
import app.util.TaskerExtras
import app.scene.SceneConfigActivity
import app.bundle.BundleBuilder
import app.ui.color.applySpecialClickListener
import app.ui.color.attachColorPicker
import app.snackbar.util.SnackbarUtilsKt
import com.solvonex.mowen.sceneplugin.R

class SwitchSheetEditActivity : SceneConfigActivity() {

    /**
     * Supplies the layout resource id for this screen.
     */
    override fun getLayout(): Int {
        return R.layout.activity_switch_sheet_edit
    }

    /**
     * Stores the toolbar and the five color and item fields into inherited properties. onCreate
     * repeats these lookups after super.onCreate, so the properties are set by the time the rest
     * of onCreate uses them.
     */
    override fun bindViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        textText = findViewById<EditText>(R.id.sheetItems)
        textColor = findViewById<EditText>(R.id.sheetItemColor)
        backColor = findViewById<EditText>(R.id.sheetBackground)
        fabColor = findViewById<EditText>(R.id.fabColor)
        navColor = findViewById<EditText>(R.id.nav_color)
    }

    /**
     * Handles the free-tier case by calling requirePurchase.
     */
    override fun freePenalty() {
        requirePurchase()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        textText = findViewById<EditText>(R.id.sheetItems)
        textColor = findViewById<EditText>(R.id.sheetItemColor)
        backColor = findViewById<EditText>(R.id.sheetBackground)
        fabColor = findViewById<EditText>(R.id.fabColor)
        navColor = findViewById<EditText>(R.id.nav_color)


        // The FAB icon field and the item list field each get a special click listener paired with
        // the drawable shown for that field.
        setupVariableListeners(findViewById<ViewGroup>(R.id.main_layout));
        applySpecialClickListener(findViewById<EditText>(R.id.fabIconEnter), singleIconListener, R.drawable.ic_add_daynight);
        applySpecialClickListener(textText, allTextListener, R.drawable.ic_mode_edit_daynight);

        checkForPurchasedIAP()

        val savedIntent = intent

        // Clear extras that cannot be unparcelled
        if (savedIntent != null) {
            // Calling containsKey forces the extras to unparcel. If a contained class cannot be
            // loaded it throws, and clearing the extras lets later reads see an empty bundle
            // instead of failing.
            val e = savedIntent.extras

            if (e != null) {
                try {
                    e.containsKey(null)
                } catch (exception: Exception) {
                    e.clear()
                }
            }
        }

        // The nested settings bundle gets the same unparcel check, so a bundle that fails it is
        // emptied and every restore below falls back to its defaults.
        val bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")

        if (bundle != null) {
            try {
                bundle.containsKey(null)
            } catch (exception: Exception) {
                bundle.clear()
            }
        }

        // Color pickers are attached only while the COLOR_PICKER preference is true, and an unset
        // preference counts as true.
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        if (prefs.getBoolean("COLOR_PICKER", true)) {
            attachColorPicker(textColor)
            attachColorPicker(backColor)
            attachColorPicker(fabColor)
            attachColorPicker(navColor)
        }


        // Restore the stored settings only on first creation
        if (savedInstanceState == null) {
            // Restoring happens only when savedInstanceState is null, so a recreated activity
            // keeps the values the user had typed instead of reloading the stored ones.
            if (bundle != null) {
                // the stored bundle may hold at most 35 keys
                val isBundleValid = if (bundle.keySet().size > 35) {
                    Log.e("Snackbar", String.format("bundle must contain 35 keys, but currently contains %d keys: %s",
                            bundle.keySet().size, bundle.keySet()))
                    false
                } else {
                    true
                }

                if (isBundleValid) {
                    // Missing keys fall back to per-field defaults: an empty string for most text,
                    // "Not Set" for some colors and commands, a comma for the separator, and false
                    // or 0 for flags and numbers.
                    val message = bundle.getString("com.yourcompany.yourapp.extra.STRING_MESSAGE", "")
                    val buttons = bundle.getString("com.yourcompany.yourapp.extra.STRING_BUTTON", "")
                    val color = bundle.getString("com.yourcompany.yourapp.extra.STRING_COLOR", "")
                    val command = bundle.getString("com.yourcompany.yourapp.extra.STRING_COMMAND", "")
                    val long_command = bundle.getString("com.yourcompany.yourapp.extra.STRING_LONGCOMMAND", "Not Set")
                    val bColor = bundle.getString("com.yourcompany.yourapp.extra.STRING_BCOLOR", "")
                    val length = bundle.getString("com.yourcompany.yourapp.extra.STRING_LENGTH", "")

                    val fabEnabled = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_FAB", false)
                    val fabIcon = bundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_ICON", "")
                    val fabColor = bundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_COLOR", "")
                    val fabCommand = bundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_COMMAND", "")

                    val navColor = bundle.getString("com.yourcompany.yourapp.extra.STRING_NAVIGATION_COLOR", "Not Set")

                    // getString with a non-null default returns that default when the key is
                    // absent or maps to null, so these !! assertions hold.
                    spinner = bundle.getString("com.yourcompany.yourapp.extra.STRING_SPINNER_ITEMS", "Not Set")!!
                    separator = bundle.getString("com.yourcompany.yourapp.extra.STRING_SEPARATOR", ",")!!

                    editEnabled = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_EDIT_ENABLED", false)
                    hint = bundle.getString("com.yourcompany.yourapp.extra.STRING_EDIT_HINT", "")!!
                    dividerColor = bundle.getString("com.yourcompany.yourapp.extra.STRING_DIVIDER_COLOR", "Not Set")!!
                    fieldColor = bundle.getString("com.yourcompany.yourapp.extra.STRING_FIELD_COLOR", "Not Set")!!

                    immersiveMode = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_IMMERSIVE", false)
                    real = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL", false)
                    reverse = bundle.getBoolean("com.example.maker.snackbar.extra.BOOLEAN_REVERSE", false)

                    realFab = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL_FAB", false)
                    persistentFab = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_TWO", false)
                    persistentIme = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_THREE", false)
                    persistentBack = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_FOUR", false)

                    persistent = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT", false)

                    // The title color is stored through setTitleColor, and finish and
                    // advancedSection read it back as titleColorString.
                    setTitleColor(bundle.getString("com.yourcompany.yourapp.extra.STRING_TITLE_COLOR", "Not Set")!!)
                    preText = bundle.getString("com.yourcompany.yourapp.extra.STRING_FIELD_TEXT", "Not Set")!!
                    imeCommand = bundle.getString("com.yourcompany.yourapp.extra.STRING_IME_COMMAND", "Not Set")!!
                    editType = bundle.getInt("com.yourcompany.yourapp.extra.INT_EDIT_TYPE", 0)
                    defaultSpinner = bundle.getInt("com.example.maker.sceneplugin.extra.INT_DEFAULT_SPINNER", 0)
                    singleIcon = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_SINGLE_ICON", false)

                    // Bundle values are copied into the form. The FAB flag goes through
                    // setChecked, and finish later reads it from fabSwitch.isChecked.
                    findViewById<EditText>(R.id.sheetTitleText).setText(message)
                    textText.setText(buttons)
                    findViewById<EditText>(R.id.sheetItemColor).setText(color)
                    findViewById<EditText>(R.id.sheetCommand).setText(command)
                    findViewById<EditText>(R.id.sheetLCommand).setText(long_command)
                    findViewById<EditText>(R.id.sheetBackground).setText(bColor)
                    findViewById<EditText>(R.id.presets).setText(length)
                    setChecked(fabEnabled)
                    findViewById<EditText>(R.id.fabIconEnter).setText(fabIcon)
                    findViewById<EditText>(R.id.fabColor).setText(fabColor)
                    findViewById<EditText>(R.id.fabCommand).setText(fabCommand)
                    findViewById<EditText>(R.id.nav_color).setText(navColor)
                }
            }
        }


    }

    /**
     * A result is set only when the edit was not cancelled and allowed is true. Otherwise the
     * activity closes without setting a result here.
     */
    override fun finish() {
        //find the views for the things we are putting into the bundle

        if (!isCancelled && allowed) {

            // Form values are read at finish time, so unsaved typing is included in the result.
            val title = findViewById<EditText>(R.id.sheetTitleText).text.toString()
            val buttons = textText.text.toString()
            val color = textColor.text.toString()
            val command = findViewById<EditText>(R.id.sheetCommand).text.toString()
            val long_command = findViewById<EditText>(R.id.sheetLCommand).text.toString()
            val bColor = backColor.text.toString()
            val presets = findViewById<EditText>(R.id.presets).text.toString()
            val fabIcon = findViewById<EditText>(R.id.fabIconEnter).text.toString()
            val fabColor = this.fabColor.text.toString()
            val fabCommand = findViewById<EditText>(R.id.fabCommand).text.toString()
            val navColor = this.navColor.text.toString()
            val checked = fabSwitch.isChecked

            val myIntent = Intent()

            // The arguments are positional, so their order must match createExtendedBundle's
            // parameter order; swapping two strings would silently store them under each other's
            // keys.
            val bundle = BundleBuilder.createExtendedBundle(applicationContext, "Switch",
                    title, buttons, presets, command, long_command, color, bColor, checked, fabIcon,
                    fabColor, fabCommand, separator, editEnabled, hint, dividerColor, fieldColor,
                    immersiveMode, real, reverse, persistent, preText, titleColorString, imeCommand,
                    editType, realFab, persistentFab, persistentIme, persistentBack, navColor,
                    spinner, defaultSpinner, singleIcon
            )

            myIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle)
            // The blurb is built only from the title, the items and the command.
            myIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", generateBlurb(title, buttons, command))

            // Relevant variables are added only when the calling host reports variable support.
            if (TaskerExtras.hostSupportsVariables(intent.extras)) {
                // Both boolean values are covered. With editing off the array has four entries;
                // with editing on it has five, adding the edit-text notes in the middle.
                when (editEnabled.toString()) {
                    "false" ->
                        myIntent.putExtra("net.dinglisch.android.tasker.RELEVANT_VARIABLES", arrayOf(getNotes(), getPersistentNotes(),
                                getSpinner(spinner), getOtherSpinner(spinner)))

                    "true" ->
                        myIntent.putExtra("net.dinglisch.android.tasker.RELEVANT_VARIABLES", arrayOf(
                                getNotes(),
                                getPersistentNotes(),
                                getString(R.string.ss_edit_text_notes),
                                getSpinner(spinner),
                                getOtherSpinner(
                                        spinner
                                )))
                }

            }

            // setupVariables receives the finished bundle before the result is set.
            SnackbarUtilsKt.setupVariables(bundle, this)

            // When the host flag is present, a non-persistent sheet gets a 100000 request timeout
            // and a persistent one gets 0. Without the flag no timeout extra is added.
            if (SnackbarUtilsKt.hasTaskerFlag32(intent.extras) && !persistent) {
                SnackbarUtilsKt.putRequestTimeout(myIntent, 100000)
            } else if (SnackbarUtilsKt.hasTaskerFlag32(intent.extras)) {
                SnackbarUtilsKt.putRequestTimeout(myIntent, 0)
            }
            setResult(Activity.RESULT_OK, myIntent)
        }

        super.finish()
    }

    /**
     * Hands every non-form setting to the advanced screen under short keys, so that screen starts
     * from the current values. The request code is 28.
     */
    fun advancedSection(view: View) {
        val myIntent = Intent(this, AdvancedSectionActivity::class.java)

        // The action string tells AdvancedSectionActivity which sheet type opened it.
        myIntent.action = "SwitchSheet"

        myIntent.putExtra("separator", separator)
        myIntent.putExtra("editSwitch", editEnabled)
        myIntent.putExtra("hintText", hint)
        myIntent.putExtra("dividerColor", dividerColor)
        myIntent.putExtra("fieldColor", fieldColor)
        myIntent.putExtra("immersive", immersiveMode)
        myIntent.putExtra("real", real)
        myIntent.putExtra("REVERSE", reverse)
        myIntent.putExtra("realFAB", realFab)
        myIntent.putExtra("persistent", persistent)
        myIntent.putExtra("persistentFAB", persistentFab)
        myIntent.putExtra("persistentIME", persistentIme)
        myIntent.putExtra("persistentBack", persistentBack)
        myIntent.putExtra("tColor", titleColorString)
        myIntent.putExtra("pretext", preText)
        myIntent.putExtra("imeCommand", imeCommand)
        myIntent.putExtra("type", editType)
        myIntent.putExtra("spinner", spinner)
        myIntent.putExtra("defaultSpinner", defaultSpinner)
        myIntent.putExtra("singleIcon", singleIcon)

        startActivityForResult(myIntent, 28)
    }

    /**
     * Chooses the notes text shown in the variables list according to the persistent flag.
     */
    fun getNotes(): String {
        return if (persistent) {
            getString(R.string.ss_persistent_notes)
        } else {
            getString(R.string.ss_notes)
        }
    }

    /**
     * Returns an empty string when the sheet is not persistent, so the variables array in finish
     * still has an entry in this slot.
     */
    fun getPersistentNotes(): String {
        return if (persistent) {
            getString(R.string.ss2_notes)
        } else {
            ""
        }
    }
}
