/*
 * Lets the user edit a two-button snackbar action for a Locale/Tasker-style plugin host, loading a
 * saved bundle into the form and turning the form back into a result bundle. onCreate sets the
 * layout, binds the views, checks the purchase and the service permission, and sets up the
 * duration seek bar and the colour pickers. It fills the fields from the incoming bundle only on
 * first creation. finish packs the fields into a result intent with a blurb, variable names and an
 * optional timeout, but only if the edit was neither cancelled nor disallowed. onActivityResult
 * can set allowed to false before finishing, so no result is returned.
 */
package com.solvonex.mowen.sceneplugin.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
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

class DoubleSnackbarEditActivity : BaseActivity() {
    /**
     * These lateinit view fields are assigned both in bindViews and in onCreate, and are read
     * again in finish; reading one before it is assigned throws.
     */
    lateinit var progressLabel: TextView
    lateinit var timeDelaySeekBar: SeekBar
    lateinit var textColorEdit: EditText
    lateinit var messageColorEdit: EditText
    lateinit var backColorEdit: EditText

    /**
     * Repeats the lookups done in onCreate, so it only works once a layout containing these ids
     * has been set.
     */
    override fun bindViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        progressLabel = findViewById(R.id.progressNumber)
        timeDelaySeekBar = findViewById(R.id.timeSeekBar)
        textColorEdit = findViewById(R.id.color)
        messageColorEdit = findViewById(R.id.messageColor)
        backColorEdit = findViewById(R.id.bColor)
    }

    val isLargeScreen: Boolean
        get() {
            val res = resources
            // Keeps only the size bits of screenLayout, so both LARGE and XLARGE count, since
            // XLARGE has the higher value.
            return (res.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }

    override fun freePenalty() {
        requirePurchase()
    }

    /**
     * Expects at least four items and reads the first four; fewer throws an index exception. For
     * example, ("Hi", "OK", "Undo", "run") gives "Message: Hi\nFirst Button: OK\nSecond Button:
     * Undo\nCommand: run".
     */
    override fun generateBlurb(vararg items: String): String {
        return StringBuilder("Message: ").append(items[0]).append("\nFirst Button: ").append(items[1]).append("\nSecond Button: ").append(items[2]).append("\nCommand: ").append(items[3]).toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doublesnack_edit)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        progressLabel = findViewById(R.id.progressNumber)
        timeDelaySeekBar = findViewById(R.id.timeSeekBar)
        textColorEdit = findViewById(R.id.color)
        messageColorEdit = findViewById(R.id.messageColor)
        backColorEdit = findViewById(R.id.bColor)
        checkForPurchasedIAP()
        checkForServicePermission()
        // The tablet switch is shown only on large screens, and finish reads it only in that case
        // too.
        if (isLargeScreen) {
            findViewById<View>(R.id.tabletSwitch).visibility = View.VISIBLE
        }
        val `in` = intent
        if (`in` != null) {
            val extra = `in`.extras
            if (extra != null) {
                try {
                    // Calling containsKey makes the Bundle unparcel its contents, so an unreadable
                    // payload throws here rather than on a later read.
                    extra.containsKey(null)
                } catch (e: Exception) {
                    // drop extras that cannot be read
                    extra.clear()
                }
            }
        }
        timeDelaySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The value 21 is the seek bar's "forever" setting; any other value is shown as a
                // number, e.g. 7 becomes "Snackbar Duration: 7".
                progressLabel.text = if (progress == 21) getString(R.string.time_forever) else String.format("Snackbar Duration: %d", progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        val mPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The pickers are attached unless the preference was explicitly stored as false.
        if (mPrefs.getBoolean("COLOR_PICKER", true)) {
            attachColorPicker(textColorEdit)
            attachColorPicker(messageColorEdit)
            attachColorPicker(backColorEdit)
        }
        // only accept bundle if it passes validation
        val bundle = intent.getBundleExtra(com.twofortyfouram.locale.api.Intent.EXTRA_BUNDLE)
        if (bundle != null) {
            try {
                // Applies the same unparcel check to the nested plugin bundle before any of its
                // keys are read.
                bundle.containsKey(null)
            } catch (e: Exception) {
                // drop a bundle that cannot be read
                bundle.clear()
            }
        }
        // Restores from the bundle only on first creation, so a recreated activity does not
        // overwrite what the user has typed.
        if (savedInstanceState == null) {
            var valid = false
            if (bundle != null) {
                // Rejects only bundles with more than 35 keys; an empty bundle still counts as
                // valid and fills fields with defaults.
                if (bundle.keySet().size > 35) {
                    val error = String.format("bundle must contain 35 keys, but currently contains %d keys: %s", bundle.keySet().size, bundle.keySet())
                    Log.e("Snackbar", error)
                } else {
                    valid = true
                }
            }
            if (valid) {
                bundle?.let {
                    val message = it.getString("com.yourcompany.yourapp.extra.STRING_MESSAGE")
                    val button = it.getString("com.yourcompany.yourapp.extra.STRING_BUTTON", "Not Set")
                    val length = it.getString("com.yourcompany.yourapp.extra.STRING_LENGTH", "Not Set")
                    // The duration is stored as a string under the COMMAND key; toInt throws
                    // NumberFormatException if that value is not numeric, e.g. "7" becomes
                    // progress 7.
                    val progress = it.getString("com.yourcompany.yourapp.extra.STRING_COMMAND", "4")
                    val textColor = it.getString("com.yourcompany.yourapp.extra.STRING_COLOR", "")
                    // The command text lives under the FAB_ICON key, the second button under
                    // LENGTH, and the message colour under FAB_COLOR; finish passes them in
                    // matching positions.
                    val command = it.getString("com.yourcompany.yourapp.extra.STRING_FAB_ICON", "")
                    val backColor = it.getString("com.yourcompany.yourapp.extra.STRING_BCOLOR", "Not Set, Not Set")
                    val messageColor = it.getString("com.yourcompany.yourapp.extra.STRING_FAB_COLOR", "#FF303030")
                    findViewById<EditText>(R.id.message).setText(message)
                    findViewById<EditText>(R.id.button1).setText(button)
                    findViewById<EditText>(R.id.button2).setText(length)
                    textColorEdit.setText(textColor)
                    findViewById<EditText>(R.id.command).setText(command)
                    backColorEdit.setText(backColor)
                    messageColorEdit.setText(messageColor)
                    timeDelaySeekBar.progress = progress.toInt()
                    if (isLargeScreen) {
                        // A stored bundle without this key checks the switch by default.
                        val large = it.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_FAB", true)
                        findViewById<Switch>(R.id.tabletSwitch).isChecked = large
                    }
                }
            } else {
                // With no bundle, or one that was rejected, the duration starts at 4, matching the
                // default used when the key is missing.
                timeDelaySeekBar.progress = 4
            }
        }
    }

    override fun finish() {
        // When cancelled or not allowed, no result is set and the activity just closes.
        if (!isCancelled && allowed) {
            val message = findViewById<EditText>(R.id.message).text.toString()
            val button = findViewById<EditText>(R.id.button1).text.toString()
            val length = findViewById<EditText>(R.id.button2).text.toString()
            val color = textColorEdit.text.toString()
            val fabIcon = findViewById<EditText>(R.id.command).text.toString()
            val backColor = backColorEdit.text.toString()
            val messageColor = messageColorEdit.text.toString()
            val progress = timeDelaySeekBar.progress
            // Stays false on smaller screens whatever state the hidden switch holds.
            var largeScreen = false
            if (isLargeScreen) {
                largeScreen = findViewById<Switch>(R.id.tabletSwitch).isChecked
            }
            val result = Intent()
            // The arguments are positional, so their order must match createBundle's parameters;
            // progress is passed as a string because onCreate reads it back with getString and
            // toInt.
            val resultBundle = BundleBuilder.createBundle(
                    this,
                    "Double",
                    message,
                    button,
                    length,
                    progress.toString(),
                    "",
                    color,
                    backColor,
                    largeScreen,
                    fabIcon,
                    messageColor,
                    "",
                    "",
                    false,
                    "",
                    "",
                    "",
                    false,
                    false,
                    false,
                    "",
                    "",
                    "",
                    0,
                    false,
                    false,
                    false,
                    false)
            result.putExtra(com.twofortyfouram.locale.api.Intent.EXTRA_BUNDLE, resultBundle)
            // The second-button field (length) and the command fill the third and fourth blurb
            // slots.
            val blurb = generateBlurb(message, button, length, fabIcon)
            result.putExtra(com.twofortyfouram.locale.api.Intent.EXTRA_STRING_BLURB, blurb)

            // tell the host which variables this action provides
            if (TaskerExtras.hostSupportsVariables(intent.extras)) {
                val additionalVariables = arrayOf(getString(R.string.dsc_notes))
                result.putExtra("net.dinglisch.android.tasker.RELEVANT_VARIABLES",
                        additionalVariables)
            }

            // Runs on the finished result bundle, after every field has been put in.
            setupVariables(resultBundle, this)

            // The timeout of 20000 is requested only when the host's extras carry the flag that
            // hasTaskerFlag32 checks.
            if (hasTaskerFlag32(intent.extras)) {
                putRequestTimeout(result, 20000)
            }
            setResult(RESULT_OK, result)
        }
        // Always called, so the activity closes whether or not a result was set.
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 484 && resultCode == RESULT_OK
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(this))) {
            Toast.makeText(this, "This action will not work without permission", Toast.LENGTH_SHORT).show()
            // allowed is cleared before finish runs, so finish skips building the result and the
            // host gets no configuration.
            allowed = false
            finish()
        }
    }
}
