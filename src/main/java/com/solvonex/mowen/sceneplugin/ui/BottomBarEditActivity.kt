/*
 * Edits a bottom bar of items, icons and commands for a plugin host that passes settings in the
 * "com.twofortyfouram.locale" bundle. onCreate binds the fields, attaches colour pickers and
 * edit-click listeners, then fills the fields from the host's bundle on a fresh start. finish
 * reads the same fields back under the same keys, adds a type, a version code and a blurb, and
 * returns them with RESULT_OK unless the edit was cancelled.
 */
package com.solvonex.mowen.sceneplugin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import app.snackbar.util.SnackbarUtilsKt
import app.util.AppUtils
import app.util.TaskerExtras
import app.scene.BaseActivity
import app.ui.color.applySpecialClickListener
import app.ui.color.attachColorPicker
import com.solvonex.mowen.sceneplugin.R

class BottomBarEditActivity: BaseActivity() {

    /**
     * Text colour field, saved under STRING_COLOR; assigned in bindViews, so it cannot be read
     * before that runs.
     */
    lateinit var color: EditText
    /**
     * Background colour field, saved under STRING_BCOLOR.
     */
    lateinit var backColor: EditText

    /**
     * Must run after setContentView, because findViewById only finds views in the loaded layout;
     * the listeners in onCreate depend on the fields it assigns.
     */
    override fun bindViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        iconText = findViewById(R.id.iconsAdder)
        textText = findViewById(R.id.sheetItems)
        commandText = findViewById(R.id.sheetCommand)
        color = findViewById(R.id.color)
        attachColorPicker(color)
        backColor = findViewById(R.id.sheetBackground)
        attachColorPicker(backColor)

    }

    override fun freePenalty() {
        requirePurchase()
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        setContentView(R.layout.activity_bottom_bar_edit)
        bindViews()
        // Variable listeners are set up across every view under the main layout.
        setupVariableListeners(findViewById<ViewGroup>(R.id.main_layout))
        applySpecialClickListener(iconText, allIconListener,
                R.drawable.ic_mode_edit_daynight)
        applySpecialClickListener(textText, allTextListener,
                R.drawable.ic_mode_edit_daynight)
        applySpecialClickListener(commandText, allCommandListener,
                R.drawable.ic_mode_edit_daynight)

        /*
         * Drop the extras if they cannot be read.
         */
        val i = intent
        if (i != null) {
            val def = i.extras
            if (def != null) {
                try {
                    // containsKey forces the bundle to unparcel, which throws if its contents
                    // cannot be deserialized; clearing it drops the unreadable extras so later
                    // reads do not throw.
                    def.containsKey(null)
                } catch (e: Exception) {
                    def.clear()
                }

            }
        }

        checkForPurchasedIAP()
        checkForServicePermission()
        /*
         * If invoked from Twofortyfouram, plug in the "blob"
         */
        val localeBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        if (localeBundle != null) {
            try {
                localeBundle.containsKey(null)
            } catch (e: Exception) {
                localeBundle.clear()
            }

        }

        // The host's bundle is applied only when icicle is null, so a recreated activity does not
        // overwrite the fields with the host's values.
        if (icicle == null) {
            var isBundleValid = localeBundle != null

            // A bundle with more than 35 keys is rejected: with 36 keys the error is logged and
            // the fields are left as they are.
            if (localeBundle != null && localeBundle.keySet().size > 35) {
                isBundleValid = false
                Log.e("Snackbar", String.format("bundle must contain 35 keys, but currently contains %d keys: %s",
                        localeBundle.keySet().size, localeBundle.keySet()))
            }

            if (isBundleValid) {

                // A missing key yields an empty string, and the separator defaults to ",".
                var message = localeBundle!!.getString("com.yourcompany.yourapp.extra.STRING_BUTTON", "")
                val messageColor = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_COLOR", "")
                var command = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_COMMAND", "")
                val cColor = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_BCOLOR", "")
                var icon = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_LENGTH", "")
                val sep = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_SEPARATOR", ",")
                setSeparator(sep)

                textText.setText(message)
                findViewById<EditText>(R.id.color).setText(messageColor)
                commandText.setText(command)
                findViewById<EditText>(R.id.sheetBackground).setText(cColor)
                iconText.setText(icon)

            }
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun finish() {
        // A cancelled edit closes without setting a result.
        if (isCancelled) {
            super.finish()
            return
        }
        val message = textText.text.toString()
        val messageColor = findViewById<EditText>(R.id.color).text.toString()
        val blurb: String
        val command = commandText.text.toString()
        val cColor = findViewById<EditText>(R.id.sheetBackground).text.toString()
        val icon = iconText.text.toString()

        val result = Intent()
        val context = getApplicationContext()

        // This array is reported as relevant variables only when the host supports variables.
        val variableReplaceKeys = arrayOf(getString(R.string.bb_notes))
        val b = Bundle()
        b.putInt("com.yourcompany.yourcondition.extra.INT_VERSION_CODE",
                AppUtils.getVersionCode(context))
        b.putString("com.yourcompany.yourapp.extra.STRING_TYPE", "bottomBar")
        // STRING_MESSAGE is always set to this fixed text, not taken from any field.
        b.putString("com.yourcompany.yourapp.extra.STRING_MESSAGE", "This is a required message")
        b.putString("com.yourcompany.yourapp.extra.STRING_BUTTON", message)
        b.putString("com.yourcompany.yourapp.extra.STRING_LENGTH", icon)
        b.putString("com.yourcompany.yourapp.extra.STRING_COMMAND", command)
        b.putString("com.yourcompany.yourapp.extra.STRING_COLOR", messageColor)
        b.putString("com.yourcompany.yourapp.extra.STRING_BCOLOR", cColor)
        result.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", b)
        // For example, items "a,b" and command "go" give the blurb "Items: a,b\nCommands: go".
        blurb = generateBlurb(message, command)
        result.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb)

        val hostCanDisplayMessage = TaskerExtras.hostSupportsVariables(intent.extras)
        if (hostCanDisplayMessage) {
            result.putExtra("net.dinglisch.android.tasker.RELEVANT_VARIABLES",
                    variableReplaceKeys)
        }
        SnackbarUtilsKt.setupVariables(b, this)
        // If the host set this flag, the result carries a request timeout of 0.
        if (SnackbarUtilsKt.hasTaskerFlag32(intent.extras)) {
            SnackbarUtilsKt.putRequestTimeout(result, 0)
        }
        setResult(Activity.RESULT_OK, result)

        super.finish()
    }

    /**
     * Reads only items[0] and items[1], so it needs at least two arguments; with fewer it throws
     * ArrayIndexOutOfBoundsException.
     */
    override fun generateBlurb(vararg items: String): String {
        val builder = StringBuilder("Items: ").append(items[0]).append("\nCommands: ").append(items[1])
        return builder.toString()
    }
}
