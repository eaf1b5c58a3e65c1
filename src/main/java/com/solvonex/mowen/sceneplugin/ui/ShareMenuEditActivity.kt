/*
 * An editor screen for a Tasker-style plug-in action that sets up a share menu from a title,
 * subject, message and picked file reference. onCreate inflates the layout and wires the file
 * field so that a tap on its end icon opens a content picker under request code 8. On a fresh
 * start, onCreate also fills the fields from an existing plug-in bundle. onActivityResult writes
 * the chosen URI into the file field. Unless the edit was cancelled, finish reads the fields back,
 * fills defaults for a blank title or file, and returns the bundle, blurb and optional timeout as
 * RESULT_OK.
 */
package com.solvonex.mowen.sceneplugin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.appcompat.widget.Toolbar

import app.scene.BaseActivity
import app.bundle.BundleBuilder
import app.ui.color.applySpecialClickListener
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag32
import app.snackbar.util.SnackbarUtilsKt.putRequestTimeout
import app.snackbar.util.SnackbarUtilsKt.setupVariables

import com.solvonex.mowen.sceneplugin.R

class ShareMenuEditActivity : BaseActivity() {
    override fun bindViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    }

    override fun freePenalty() {

    }

    /**
     * Reads items by index, so callers must pass at least three strings; finish passes title,
     * subject and message in that order, and the file entry never appears in the blurb.
     */
    override fun generateBlurb(vararg items: String): String {
        return "Title: ${items[0]}\nSubject: ${items[1]}\nMessage: ${items[2]}"
    }

    /**
     * Handles only request code 8, the picker started from the file field's touch listener; a
     * result other than RESULT_OK leaves the field as it was.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                val uri = data!!.data
                val result = findViewById<EditText>(R.id.filesAdder)
                result.setText(uri!!.toString())
            }
        }
    }

    override fun finish() {
        if (isCancelled) {
            // RESULT_CANCELED should be sent to TaskerPlugin
            super.finish()
            return
        }

        var title = findViewById<EditText>(R.id.titleEnter).text.toString()
        val message = findViewById<EditText>(R.id.messageEnter).text.toString()
        val subject = findViewById<EditText>(R.id.subjectEnter).text.toString()
        var command = findViewById<EditText>(R.id.filesAdder).text.toString()


        // Check integrity of data
        if (message.isEmpty() || subject.isEmpty() || title.isEmpty() || command.isEmpty()) {
            if (title.isEmpty()) {
                title = "Direct Share Menu"
            }
            if (command.isEmpty()) {
                command = "Not Set"
            }

        }

        // The bundle gets type "Menu", then title, subject, message and file as the first four
        // text values; every later positional argument is left empty, false or 0.
        val resultIntent = Intent()

        // Put results in the intent bundle
        val resultBundle = BundleBuilder.createBundle(
                applicationContext,
                "Menu",
                title,
                subject,
                message,
                command,
                "",
                "",
                "",
                false,
                "",
                "",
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
                false
        )
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle)
        val blurb = generateBlurb(title, subject, message)
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb)

        setupVariables(resultBundle, this)

        val taskerIntent = intent
        if (hasTaskerFlag32(taskerIntent.extras)) {
            putRequestTimeout(resultIntent, 500) // Allow up to 500 ms
        }
        setResult(Activity.RESULT_OK, resultIntent)

        // RESULT_OK should be sent to TaskerPlugin
        super.finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sharemenu_edit)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setupVariableListeners(findViewById<ViewGroup>(R.id.main_layout))

        applySpecialClickListener(findViewById<EditText>(R.id.filesAdder), View.OnTouchListener { view, event ->
            // Checks for a touch event so we can open the file browser
            if (event.action == MotionEvent.ACTION_DOWN) {
                // compoundDrawables is ordered start, top, end, bottom, so index 2 is the end
                // icon. A touch counts as a tap on it when x lies within that icon's width of the
                // right edge: for a 400 px field with a 48 px icon, x must be 352 or more.
                val drawableLocation = 2
                val editText = view as EditText
                if (event.x >= editText.width - editText.compoundDrawables[drawableLocation].bounds.width()) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "*/*"
                    startActivityForResult(intent, 8)
                    // Returning true consumes the down event only for taps on the icon, so other
                    // touches reach the EditText normally.
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }, R.drawable.ic_add_daynight)

        /*
         * if the Activity was started to edit an existing plug-in, intent.getExtra()
         * contains EXTRA_BUNDLE, otherwise intent.getExtra() is null because nothing
         * was passed to the Activity.
         */
        val tempIntent = intent
        if (null != tempIntent) {
            val extras = tempIntent.extras
            if (null != extras) {
                // containsKey forces the bundle to unparcel, so a class loader failure shows up
                // here and is handled by clearing the extras, rather than failing on a later read.
                try {
                    extras.containsKey(null)
                } catch (e: Exception) {
                    // If Bundle has a ClassLoader problem, clear it.
                    extras.clear()
                }

            }
        }

        val maybeEditBundle = this.intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        if (null != maybeEditBundle) {
            try {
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
            if (null != maybeEditBundle) {
                // An oversized bundle is only logged; the fields then keep their layout defaults
                // and nothing is restored.
                if (maybeEditBundle.keySet().size > 35) {
                    Log.e("Snackbar", String.format("bundle must contain 35 keys, but currently contains %d keys: %s",
                            maybeEditBundle.keySet().size, maybeEditBundle.keySet()))
                } else {
                    // Defaults here match the fallbacks in finish, so a bundle missing these keys
                    // shows "Direct Share Menu" and "Not Set".
                    val title = maybeEditBundle.getString("com.yourcompany.yourapp.extra.STRING_MESSAGE", "Direct Share Menu")
                    val text = maybeEditBundle.getString("com.yourcompany.yourapp.extra.STRING_BUTTON", "Not Set")
                    val subject = maybeEditBundle.getString("com.yourcompany.yourapp.extra.STRING_LENGTH", "Not Set")
                    val item = maybeEditBundle.getString("com.yourcompany.yourapp.extra.STRING_COMMAND", "Not Set")


                    val titleInput = findViewById<EditText>(R.id.titleEnter)
                    titleInput.setText(title)
                    val subjectInput = findViewById<EditText>(R.id.subjectEnter)
                    // The subject field is filled from the STRING_BUTTON value and the message
                    // field from the STRING_LENGTH value, whatever the local variable names
                    // suggest.
                    subjectInput.setText(text)
                    val messageInput = findViewById<EditText>(R.id.messageEnter)
                    messageInput.setText(subject)
                    val entryInput = findViewById<EditText>(R.id.filesAdder)
                    entryInput.setText(item)

                }
            }
        }

    }

}
