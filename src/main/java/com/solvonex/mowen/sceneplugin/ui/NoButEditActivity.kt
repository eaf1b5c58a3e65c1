package com.solvonex.mowen.sceneplugin.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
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

import app.util.TaskerExtras
import app.scene.BaseActivity
import app.bundle.BundleBuilder
import app.ui.color.attachColorPicker
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag32
import app.snackbar.util.SnackbarUtilsKt.putRequestTimeout
import app.snackbar.util.SnackbarUtilsKt.setupVariables

import com.solvonex.mowen.sceneplugin.R

/**
 * Edit screen for the "No Button" action. finish() packs the form into the plug-in bundle, and
 * onCreate refills the form from an existing bundle the first time the screen is created.
 */
class NoButEditActivity : BaseActivity() {
    companion object {
        /**
         * Spinner position used when the saved length is missing or is neither "Long" nor
         * "Forever".
         */
        const val DEFAULT_POSITION = 0
    }

    /**
     * Loaded from the saved bundle in onCreate, then overwritten from the switch in finish(). When
     * true, no request timeout is added.
     */
    private var immediate: Boolean = false
    private lateinit var length: Spinner
    private lateinit var messageColor: EditText
    private lateinit var backColor: EditText

    override fun finish() {

        // Returning before setResult leaves the result as RESULT_CANCELED.
        if (isCancelled) {
            // RESULT_CANCELED should be sent to TaskerPlugin
            super.finish()
            return
        }

        val message = findViewById<EditText>(R.id.nBMessage).text.toString()

        val fab = findViewById<Switch>(R.id.touch_switch).isChecked.toString()

        val backColor = findViewById<EditText>(R.id.nBColor).text.toString()
        immediate = findViewById<Switch>(R.id.immediate_switch).isChecked
        val messageColor = findViewById<EditText>(R.id.messageColor).text.toString()
        val icon = findViewById<Switch>(R.id.passThroughSwitch).isChecked
        // Stays false when the device isn't a tablet, because the tablet switch is only shown on
        // tablets.
        var fabIcon = false
        if (isTablet()) {
            fabIcon = findViewById<Switch>(R.id.tabletSwitch).isChecked
        }

        // createBundle takes its arguments by position. The keys read back in onCreate must match
        // where BundleBuilder stores each argument.
        val resultIntent = Intent()


        // Put results in the intent bundle
        val resultBundle = BundleBuilder.createBundle(applicationContext,
                "No Button",
                message,
                "",
                length.selectedItem.toString(),
                fab,
                "",
                "#FF000000",
                backColor,
                fabIcon,
                messageColor,
                "",
                "",
                "",
                immediate,
                "",
                "",
                "",
                icon,
                false,
                false,
                "",
                "",
                "",
                0,
                false,
                false,
                false,
                false
        )
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle)

        val blurb = generateBlurb(message)
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb)


        // Tell the host which variables this action sets
        val taskerIntent = intent
        // Variable notes are only sent when the host says it supports variables.
        if (TaskerExtras.hostSupportsVariables(taskerIntent.extras)) {
            resultIntent.putExtra(
                    "net.dinglisch.android.tasker.RELEVANT_VARIABLES",
                    arrayOf(getString(R.string.no_but_variable_notes))
            )

        }

        setupVariables(resultBundle, this)

        // An immediate action never gets a timeout. Otherwise, when hasTaskerFlag32 holds for the
        // calling intent, the host may wait up to 15 seconds.
        if (!immediate) {
            val edit = intent
            if (hasTaskerFlag32(edit.extras)) {
                putRequestTimeout(resultIntent, 15000) // Allow the action up to 15 seconds
            }

        }
        setResult(Activity.RESULT_OK, resultIntent)

        // RESULT_OK should be sent to TaskerPlugin
        super.finish()
    }

    /**
     * length must be assigned before finish() reads selectedItem, or the lateinit property throws.
     */
    override fun bindViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        length = findViewById(R.id.timeSelector)
        messageColor = findViewById(R.id.messageColor)
        backColor = findViewById(R.id.nBColor)
    }

    /**
     * Find out whether device is tablet or not
     */
    private fun isTablet(): Boolean {
        // Screen size classes run from small to xlarge, so both large and xlarge screens count as
        // tablets.
        return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Limits this action when the in-app purchase wasn't made.
     */
    override fun freePenalty() {
        // This only stops the user from toggling the switch. Setting isChecked in code still takes
        // effect.
        findViewById<View>(R.id.passThroughSwitch).isEnabled = false
    }

    override fun generateBlurb(vararg items: String): String {
        // Callers must pass at least one item, and only the first is shown.
        return "Message: ${items[0]}"
    }

    /**
     * Closes the editor when overlay permission was not granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Nothing happens unless overlays are still not allowed when the permission screen returns,
        // whatever result it gives. On versions before M this check is skipped.
        if (requestCode == 484) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // There's not much we can do if the permission isn't approved, so resort to a reject.
                    Toast.makeText(this, "This action will not work without permission", Toast.LENGTH_SHORT).show()
                    isAllowed = false
                    finish()
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_no_but_edit)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        length = findViewById(R.id.timeSelector)
        messageColor = findViewById(R.id.messageColor)
        backColor = findViewById(R.id.nBColor)

        checkForPurchasedIAP()


        setupVariableListeners(findViewById<ViewGroup>(R.id.main_layout)) // Adds the Tasker variable pickers

        // finish() saves the selected item's text. The positions restored below (1 = "Long", 2 =
        // "Forever") assume time_options lists the options in that order.
        length.adapter = ArrayAdapter.createFromResource(this,
                R.array.time_options, android.R.layout.simple_spinner_dropdown_item)

        // Set color pickers
        val settings = PreferenceManager.getDefaultSharedPreferences(this)
        // The color pickers are attached unless COLOR_PICKER has been turned off.
        if (settings.getBoolean("COLOR_PICKER", true)) {
            attachColorPicker(messageColor)
            attachColorPicker(backColor)
        }

        if (isTablet()) {
            findViewById<View>(R.id.tabletSwitch).visibility = View.VISIBLE
        }


        // Asks for overlay permission and locks the touch switch while pass-through is on
        findViewById<Switch>(R.id.passThroughSwitch).setOnCheckedChangeListener { _, checked ->
            checkForServicePermission()
            // The touch switch is locked while pass-through is on. It is also unchecked on every
            // change, whichever way the change goes.
            findViewById<View>(R.id.touch_switch).isEnabled = !checked
            findViewById<Switch>(R.id.touch_switch).isChecked = false
        }

        // Clear extras that can't be read
        val intent = intent
        if (null != intent) {
            val extras = intent.extras
            if (null != extras) {
                try {
                    // Reading any key forces the bundle to unparcel. If a value's class can't be
                    // loaded, this throws, and the extras are dropped instead of failing on a
                    // later read.
                    extras.containsKey(null)
                } catch (e: Exception) {
                    extras.clear()
                }
            }
        }
        /*
         * if the Activity was started to edit an existing plug-in, intent.getExtra()
         * contains EXTRA_BUNDLE, otherwise intent.getExtra() is null because nothing
         * was passed to the Activity
         */
        val maybeEditBundle = this.intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        if (null != maybeEditBundle) {
            try {
                // The same unparcel check, applied to the saved plug-in bundle alone.
                maybeEditBundle.containsKey(null)
            } catch (e: Exception) {
                // If Bundle has a ClassLoader problem, clear it.
                maybeEditBundle.clear()
            }
        }

        /*
         * Ignore any instance state because EXTRA_BUNDLE contains all the important
         * state to restore
         */
        if (null == savedInstanceState) {
            // This runs only on first creation. After recreation, the views restore their own
            // state.
            if (null != maybeEditBundle) {
                // A bundle with more than 35 keys is logged, and the form is left empty.
                if (maybeEditBundle.keySet().size > 35) {
                    Log.e("Snackbar", String.format("bundle must contain 35 keys, but currently contains %d keys: %s",
                            maybeEditBundle.keySet().size, maybeEditBundle.keySet()))
                } else {


                    val message = maybeEditBundle.getString("com.yourcompany.yourapp.extra.STRING_MESSAGE")

                    val emotion = maybeEditBundle.getString("com.yourcompany.yourapp.extra.STRING_COMMAND")
                    val bColor = maybeEditBundle.getString("com.yourcompany.yourapp.extra.STRING_BCOLOR")
                    immediate = maybeEditBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_EDIT_ENABLED", false)
                    val picture = maybeEditBundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_ICON", "")
                    val maybeIcon = maybeEditBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_IMMERSIVE", false)

                    // A null value, or anything other than "true" (in any case), leaves the switch
                    // off.
                    findViewById<Switch>(R.id.touch_switch).isChecked = emotion.toBoolean()
                    findViewById<Switch>(R.id.immediate_switch).isChecked = immediate
                    findViewById<EditText>(R.id.nBMessage).setText(message)
                    findViewById<EditText>(R.id.nBColor).setText(bColor)
                    // The message color field is filled from the STRING_FAB_ICON key.
                    findViewById<EditText>(R.id.messageColor).setText(picture)
                    // This runs after the touch switch has been set. If it changes the value, the
                    // listener above runs: it clears and locks the touch switch and asks for the
                    // permission again.
                    findViewById<Switch>(R.id.passThroughSwitch).isChecked = maybeIcon
                    if (isTablet()) {
                        // Defaults to on when the key is absent.
                        val maybeFabIcon = maybeEditBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_FAB", true)
                        findViewById<Switch>(R.id.tabletSwitch).isChecked = maybeFabIcon
                    }
                    val defaultSpinnerPosition = when (maybeEditBundle.getString("com.yourcompany.yourapp.extra.STRING_LENGTH")) {
                        "Long" -> 1
                        "Forever" -> 2
                        else -> DEFAULT_POSITION
                    }
                    length.setSelection(defaultSpinnerPosition)
                }
            }
        }

    }

}
