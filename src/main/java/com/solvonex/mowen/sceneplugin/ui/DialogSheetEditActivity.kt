/*
 * Configures a dialog-sheet plugin action: it restores earlier settings from the host's bundle
 * extra and, when finishing, packs the edited fields into a new bundle and blurb. onCreate binds
 * the views, attaches the icon listener and optional color pickers, and discards any extras that
 * fail to unparcel. It fills the fields only on first creation, and only from a bundle of at most
 * 35 keys. finish builds the result with BundleBuilder.createBundle, fills the unused slots with
 * fixed defaults, adds the variable and timeout extras when the incoming extras call for them,
 * then sets RESULT_OK. onActivityResult writes a picked icon URI into iconText.
 */
package com.solvonex.mowen.sceneplugin.ui

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.EditText

import app.bundle.BundleBuilder
import app.scene.BaseActivity
import app.ui.color.applySpecialClickListener
import app.ui.color.attachColorPicker
import app.util.TaskerExtras

import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag32
import app.snackbar.util.SnackbarUtilsKt.putRequestTimeout
import app.snackbar.util.SnackbarUtilsKt.setupVariables

import com.solvonex.mowen.sceneplugin.R

class DialogSheetEditActivity : BaseActivity() {

    lateinit var textColor: EditText
    lateinit var backColor: EditText
    lateinit var messageColor: EditText

    /**
     * Overrides the base hook by only calling requirePurchase.
     */
    override fun freePenalty() {
        requirePurchase()

    }

    /**
     * Needs at least three items or the indexing throws. For example, ("Hi", "OK", "No") gives
     * "Message: Hi Action: OK Exit: No".
     */
    override fun generateBlurb(vararg items: String): String {
        return StringBuilder("Message: ").append(items[0]).append(" Action: ")
                .append(items[1]).append(" Exit: ").append(items[2]).toString()
    }

    /**
     * Looks up the same views that onCreate also binds directly.
     */
    override fun bindViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        iconText = findViewById(R.id.iconsAdder)
        textColor = findViewById(R.id.color)
        backColor = findViewById(R.id.bColor)
        messageColor = findViewById(R.id.messageColor)
    }

    override fun finish() {
        // A cancelled session finishes without setting any result.
        if (isCancelled) {
            super.finish()
            return
        }

        if (!allowed) {
            super.finish()
        }

        val message = findViewById<EditText>(R.id.message).text.toString()
        val button1 = findViewById<EditText>(R.id.button1).text.toString()
        val button2 = findViewById<EditText>(R.id.button2).text.toString()
        val color = textColor.text.toString()
        val command = findViewById<EditText>(R.id.command).text.toString()
        val bColor = backColor.text.toString()
        val mColor = messageColor.text.toString()
        val dsicon = iconText.text.toString()
        val resultIntent = Intent()
        // The arguments are positional. Message, first button, icon, command, text color,
        // background color, second button and message color fill the slots shown, and every other
        // slot gets an empty string, false or 0.
        val resultBundle = BundleBuilder.createBundle(applicationContext, "dialogSheet",
                message, button1, dsicon, command, "", color, bColor, false,
                button2, mColor, "", "", false, "", "", "", false, false, false, "", "", "", 0, false, false, false, false)
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle)
        // The blurb takes the message, first button and second button, in that order.
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", generateBlurb(message, button1, button2))

        val localeIntent = intent
        // The relevant-variables list is added only when the incoming extras show the host
        // supports variables.
        if (TaskerExtras.hostSupportsVariables(localeIntent.getExtras())) {
            resultIntent.putExtra("net.dinglisch.android.tasker.RELEVANT_VARIABLES", arrayOf<String>(getString(R.string.ds_notes)))
        }
        setupVariables(resultBundle, this)

        // The request timeout is added only when hasTaskerFlag32 holds for the incoming extras.
        if (hasTaskerFlag32(intent.extras)) {
            putRequestTimeout(resultIntent, 100000)
        }

        setResult(RESULT_OK, resultIntent)
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Null data returns before the request code is checked, so even requests other than 8 with
        // no data never reach the superclass.
        if (data == null) return

        when (requestCode) {
            8 -> if (resultCode == android.app.Activity.RESULT_OK) {
                iconText.setText(data.getStringExtra("URI"))
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_edit)
        setSupportActionBar(findViewById(R.id.toolbar))
        iconText = findViewById(R.id.iconsAdder)
        textColor = findViewById(R.id.color)
        backColor = findViewById(R.id.bColor)
        messageColor = findViewById(R.id.messageColor)
        setupVariableListeners(findViewById(R.id.main_layout))

        // singleIconListener comes from the base class and handles touches on the add drawable
        // placed here.
        applySpecialClickListener(iconText, singleIconListener, R.drawable.ic_add_daynight)
        checkForPurchasedIAP()

        // Touching the extras forces them to unparcel; drop them if that fails
        val localIntent = getIntent()
        if (localIntent != null) {
            val localBundle = localIntent.extras
            if (localBundle != null) {
                try {
                    localBundle.containsKey(null)
                } catch (e: Exception) {
                    // Clearing leaves the extras empty, so every later lookup on this intent finds
                    // nothing.
                    localBundle.clear()
                }

            }
        }
        // If the outer extras were cleared above, this lookup returns null and no fields are
        // restored.
        val localBundle = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        if (localBundle != null) {
            try {
                localBundle.containsKey(null)
            } catch (e: Exception) {
                localBundle.clear()
            }

        }

        // The COLOR_PICKER preference defaults to true, so the pickers are attached unless that
        // setting has been turned off.
        val getClearBundle = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("COLOR_PICKER", true)

        if (getClearBundle) {
            attachColorPicker(textColor)
            attachColorPicker(backColor)
            attachColorPicker(messageColor)
        }

        // Fields are filled from the bundle only on a fresh start, so a recreated activity keeps
        // the text its views restored.
        if (savedInstanceState == null) {
            if (localBundle == null)
                return

            // Bundles with more keys than expected are not restored
            if (localBundle.keySet().size > 35) {
                Log.e("Snackbar", String.format("bundle must contain 35 keys, but currently contains %d keys: %s",
                        localBundle.keySet().size, localBundle.keySet()))
                return
            }

            // Missing keys fall back to the defaults given here. For example, a bundle without the
            // button key shows "Not Set", and a missing message-color key shows "#FF303030".
            val dsMessage = localBundle.getString("com.yourcompany.yourapp.extra.STRING_MESSAGE", "")
            val dsButton = localBundle.getString("com.yourcompany.yourapp.extra.STRING_BUTTON", "Not Set")
            val dsFabIcon = localBundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_ICON", "Not Set")
            val dsColor = localBundle.getString("com.yourcompany.yourapp.extra.STRING_COLOR", "")
            val dsCommand = localBundle.getString("com.yourcompany.yourapp.extra.STRING_COMMAND", "")
            val dsBColor = localBundle.getString("com.yourcompany.yourapp.extra.STRING_BCOLOR", "")
            val dsLength = localBundle.getString("com.yourcompany.yourapp.extra.STRING_LENGTH", "")
            val dsMessageColor = localBundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_COLOR", "#FF303030")

            findViewById<EditText>(R.id.message).setText(dsMessage)
            findViewById<EditText>(R.id.button1).setText(dsButton)
            // The value stored under the fab-icon key fills the second button field, and the
            // length key fills iconText.
            findViewById<EditText>(R.id.button2).setText(dsFabIcon)
            textColor.setText(dsColor)
            findViewById<EditText>(R.id.command).setText(dsCommand)
            backColor.setText(dsBColor)
            iconText.setText(dsLength)
            messageColor.setText(dsMessageColor)
        }
    }
}
