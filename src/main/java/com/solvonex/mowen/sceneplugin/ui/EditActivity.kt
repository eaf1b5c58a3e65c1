/*
 * Edits one plugin action: a message, a button label, a display length, a command, three colours,
 * and pass-through and tablet flags. onCreate inflates the layout and binds the views. On first
 * creation only, it fills the fields from the bundle the host sent. finish() reads the fields back
 * and returns them with a summary blurb, an optional variable list and an optional timeout as an
 * OK result, unless isCancelled is set. Turning on pass-through starts a permission check, and
 * onActivityResult handles the overlay-permission screen that returns with request code 484.
 */
package com.solvonex.mowen.sceneplugin.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import app.bundle.BundleBuilder
import app.scene.BaseActivity
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag32
import app.snackbar.util.SnackbarUtilsKt.putRequestTimeout
import app.snackbar.util.SnackbarUtilsKt.setupVariables
import app.ui.color.attachColorPicker
import app.util.TaskerExtras

import com.solvonex.mowen.sceneplugin.R

class EditActivity : BaseActivity() {

    /**
     * Binds the same views that onCreate assigns; finish() reads these lateinit fields, so one of
     * the two must run before it.
     */
    public override fun bindViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        timeSpinner = findViewById(R.id.timeSelector)
        textColorField = findViewById(R.id.color)
        messageColorField = findViewById(R.id.messageColor)
        backColorField = findViewById(R.id.bColor)
        commandText = findViewById(R.id.command)
    }

    /**
     * Masks out the size bits of screenLayout; LARGE and XLARGE pass, while SMALL and NORMAL
     * screens compare below LARGE and return false.
     */
    fun isTablet(): Boolean {
        val screenLayout = this.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Disables the pass-through switch so its listener, and the permission check it starts, can no
     * longer be reached from the UI.
     */
    override fun freePenalty() {
        findViewById<View>(R.id.passThroughSwitch).isEnabled = false
    }

    /**
     * Needs at least three items in the order message, button, command, or indexing throws; ("Hi",
     * "OK", "") gives "Message: Hi\nButton: OK\nCommand: ".
     */
    override fun generateBlurb(vararg items: String): String {
        return StringBuilder("Message: ").append(items[0]).append("\nButton: ").append(items[1]).append("\nCommand: ").append(items[2]).toString()
    }

    /**
     * Request code 484 is handled here as the return from the overlay permission screen; every
     * other code goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 484) {
            // The overlay check runs on API 23+ whatever result the settings screen gives, as it
            // gives no OK. A denied permission blocks the action and closes the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "This action will not work without permission", Toast.LENGTH_SHORT).show()
                    isAllowed = false
                    finish()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Builds the result from the current widget state on every non-cancelled close, so whatever
     * the fields hold at that moment is what the host receives.
     */
    override fun finish() {
        if (isCancelled) {
            super.finish()
            return
        }

        val message = findViewById<EditText>(R.id.message).text.toString()
        val button = findViewById<EditText>(R.id.button).text.toString()
        val textColor = textColorField.text.toString()
        val command = commandText.text.toString()
        val backColor = backColorField.text.toString()
        val messageColor = messageColorField.text.toString()
        // The tablet switch is read only on large screens; elsewhere it stays hidden and the value
        // is always false.
        val tablet = if (isTablet()) findViewById<Switch>(R.id.tabletSwitch).isChecked else false


        val intent = Intent()

        // Arguments are positional, so the order here must match createBundle's parameter list;
        // the literal empty strings, falses and zero fill slots this screen does not edit.
        val bundle = BundleBuilder.createBundle(applicationContext, "Regular", message, button,
                timeSpinner.selectedItem.toString(), command, "", textColor, backColor, tablet, messageColor, "", "", "", passThrough, "", "", "",
                false, false, false, "", "", "", 0, false, false, false, false)
        intent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle)
        val strings = arrayOf(message, button, command)

        // Builds the same text as generateBlurb; a message "Hi", button "OK" and command "x" give
        // three lines: Message: Hi, Button: OK, Command: x.
        intent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB",
                StringBuilder("Message: ").append(strings[0]).append("\nButton: ").append(strings[1]).append("\nCommand: ").append(strings[2]).toString())

        // The relevant-variables list is added only when the host's incoming extras say it
        // supports variables.
        if (TaskerExtras.hostSupportsVariables(getIntent().extras)) {
            intent.putExtra("net.dinglisch.android.tasker.RELEVANT_VARIABLES", arrayOf(getString(R.string.sc_notes), getString(R.string.sb_notes)))
        }
        setupVariables(bundle, this)
        // The timeout of 15000 is attached only when the incoming extras carry the flag that
        // hasTaskerFlag32 checks.
        if (hasTaskerFlag32(getIntent().extras)) {
            putRequestTimeout(intent, 15000)
        }
        // The result must be set before super.finish(), or the host sees no data.
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    /**
     * setContentView must come before every findViewById call below; otherwise the lookups return
     * null and the lateinit assignments fail.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_edit)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        timeSpinner = findViewById(R.id.timeSelector)
        textColorField = findViewById(R.id.color)
        messageColorField = findViewById(R.id.messageColor)
        backColorField = findViewById(R.id.bColor)
        commandText = findViewById(R.id.command)
        checkForPurchasedIAP()
        setupVariableListeners(findViewById(R.id.main_layout) as ViewGroup)
        timeSpinner.adapter = ArrayAdapter.createFromResource(
                this, R.array.time_options,
                android.R.layout.simple_spinner_dropdown_item)
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing COLOR_PICKER preference counts as true, so the colour pickers are attached by
        // default.
        val showPicker = prefs.getBoolean("COLOR_PICKER", true)
        if (showPicker) {
            attachColorPicker(textColorField)
            attachColorPicker(messageColorField)
            attachColorPicker(backColorField)
        }
        if (isTablet()) {
            findViewById<View>(R.id.tabletSwitch).visibility = View.VISIBLE
        }
        // The listener also fires when the switch is set from code and its state changes, so
        // restoring a saved true value further down runs checkForServicePermission too.
        findViewById<Switch>(R.id.passThroughSwitch).setOnCheckedChangeListener { _, isChecked ->
            passThrough = isChecked
            checkForServicePermission()
        }

        // clear incoming extras that can't be unparceled
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                try {
                    // containsKey forces the bundle to unparcel, so a bad parcel throws here
                    // instead of at a later read.
                    extras.containsKey(null)
                } catch (e: Exception) {
                    extras.clear()
                }
            }
        }
        // With no bundle extra, Bundle.EMPTY is used, and every lookup below falls back to its
        // default.
        val forwardingBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE") ?: Bundle.EMPTY
        if (forwardingBundle != null) {
            try {
                forwardingBundle.containsKey(null)
            } catch (e: Exception) {
                forwardingBundle.clear()
            }
        }

        if (bundle == null && forwardingBundle != null) // only check for valid bundle on startup
        {
            var running = true

            if (running) {
                // A bundle with more than 35 keys is only logged, and the fields keep their layout
                // defaults; 35 or fewer keys go on to restore.
                if (forwardingBundle.keySet().size > 35) {
                    running = false

                    Log.e("Snackbar", String.format("bundle must contain 35 keys, but currently contains %d keys: %s", forwardingBundle.keySet().size, forwardingBundle.keySet()))
                }
            }

            if (running) {
                // Missing keys become empty strings, so setText never receives null.
                val startingMessage = forwardingBundle.getString("com.yourcompany.yourapp.extra.STRING_MESSAGE") ?: ""
                val startingButton = forwardingBundle.getString("com.yourcompany.yourapp.extra.STRING_BUTTON") ?: ""
                val startingColor = forwardingBundle.getString("com.yourcompany.yourapp.extra.STRING_COLOR") ?: ""
                val startingCommand = forwardingBundle.getString("com.yourcompany.yourapp.extra.STRING_COMMAND") ?: ""
                val startingBackColor = forwardingBundle.getString("com.yourcompany.yourapp.extra.STRING_BCOLOR") ?: ""
                // Unlike the other fields, a missing key here shows "Not Set"; the elvis only
                // catches a key that is present with a null value.
                val startingMessageColor = forwardingBundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_ICON", "Not Set") ?: ""
                val startingPassThrough = forwardingBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_EDIT_ENABLED", false)
                findViewById<EditText>(R.id.message).setText(startingMessage)
                findViewById<EditText>(R.id.button).setText(startingButton)
                findViewById<EditText>(R.id.color).setText(startingColor)
                findViewById<EditText>(R.id.command).setText(startingCommand)
                backColorField.setText(startingBackColor)
                messageColorField.setText(startingMessageColor)
                findViewById<Switch>(R.id.passThroughSwitch).isChecked = startingPassThrough
                if (isTablet()) {
                    // An absent key defaults to true, so older bundles without this flag restore
                    // the tablet switch as on.
                    val startingTablet = forwardingBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_FAB", true)
                    findViewById<Switch>(R.id.tabletSwitch).isChecked = startingTablet
                }
                // Maps the stored length name to a spinner index: "Long" gives 1, and an unknown
                // or missing name gives 0. The indices assume the entry order in time_options.
                timeSpinner.setSelection(when (forwardingBundle.getString("com.yourcompany.yourapp.extra.STRING_LENGTH")) {
                    "Short" -> 0
                    "Long" -> 1
                    "Forever" -> 2
                    else -> 0
                })
            }
        }
    }

    /**
     * Opens the length dropdown; the single View parameter fits a layout onClick handler.
     */
    fun titleClick(view: View) {
        timeSpinner.performClick()
    }

    lateinit var textColorField: EditText
    lateinit var timeSpinner: Spinner
    /**
     * Set only by the switch listener, either from a user toggle or from the restore in onCreate;
     * finish() passes it into the bundle.
     */
    var passThrough: Boolean = false
    lateinit var messageColorField: EditText
    lateinit var backColorField: EditText
}
