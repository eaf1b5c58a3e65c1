/*
 * Edits the settings of an "update" action and hands them back to the activity that started it.
 * onCreate inflates the layout and binds the three text fields with their edit-icon click
 * handlers. On a fresh start it also fills the spinners and fields from the incoming bundle extra.
 * The result is built in finish: unless isCancelled is set, it reads every field, turns position
 * and range into Ints and packs them with the version code into a bundle. That bundle is returned
 * with a fixed blurb as RESULT_OK. onItemSelected shows or hides the range title as the type
 * spinner changes.
 */
package com.solvonex.mowen.sceneplugin.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import app.scene.BaseActivity
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag32
import app.snackbar.util.SnackbarUtilsKt.putRequestTimeout
import app.snackbar.util.SnackbarUtilsKt.setupVariables
import app.ui.color.applySpecialClickListener
import app.util.AppUtils
import com.solvonex.mowen.sceneplugin.R

class UpdateEditActivity : BaseActivity(), AdapterView.OnItemSelectedListener {
    /**
     * The result is assembled here, so any call to finish while isCancelled is false returns
     * RESULT_OK with whatever the fields hold at that moment.
     */
    override fun finish() {
        if (isCancelled) {
            super.finish()

            return
        }

        val position = findViewById<EditText>(R.id.entry_position).text.toString()
        val range = findViewById<EditText>(R.id.entry_range).text.toString()
        val button = textText.text.toString()
        val icon = iconText.text.toString()
        val command = commandText.text.toString()

        // Spinners are saved by selected index, not by label, so reordering their entries changes
        // what existing saved values mean.
        val actionCat = findViewById<Spinner>(R.id.entry_update_action).selectedItemPosition
        val actionType = findViewById<Spinner>(R.id.entry_update_type).selectedItemPosition

        // Empty fields fall back to 0 for position and 1 for range, the same defaults onCreate
        // uses when restoring. Text that is not a whole number makes toInt throw.
        val positionInt = if (position.isNotEmpty()) position.toInt() else 0
        val rangeInt = if (range.isNotEmpty()) range.toInt() else 1

        val returnIntent = Intent()
        val context = applicationContext

        val resultBundle = Bundle()
        resultBundle.putInt("com.yourcompany.yourcondition.extra.INT_VERSION_CODE", AppUtils.getVersionCode(context))
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_TYPE", "update")
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_BUTTON", button)
        // The icon text is stored under the STRING_LENGTH key, and onCreate reads that same key
        // back into iconText.
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_LENGTH", icon)
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_COMMAND", command)
        resultBundle.putInt("com.example.snackbar.extra.INT_ACTION_CAT", actionCat)
        resultBundle.putInt("com.example.snackbar.extra.INT_ACTION_TYPE", actionType)
        resultBundle.putInt("com.example.snackbar.extra.INT_POSITION", positionInt)
        resultBundle.putInt("com.example.snackbar.extra.INT_RANGE", rangeInt)

        // onCreate reads this same BUNDLE key when the action is opened again for editing.
        returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle)
        val blurb = generateBlurb()
        returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb)

        setupVariables(resultBundle, this)

        // The 1000 timeout is added only when hasTaskerFlag32 reports true for the extras this
        // activity was started with.
        if (hasTaskerFlag32(intent.extras)) {
            putRequestTimeout(returnIntent, 1000)
        }

        // setResult has to come before super.finish, because the result is delivered when the
        // activity finishes.
        setResult(RESULT_OK, returnIntent)

        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_update_edit)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        iconText = findViewById<EditText>(R.id.entry_icons)
        textText = findViewById<EditText>(R.id.entry_items)
        commandText = findViewById<EditText>(R.id.entry_commands)
        setupVariableListeners(findViewById<ViewGroup>(R.id.main_layout))

        // Each of the three text fields is paired with its own listener, and all three use the
        // same edit drawable.
        applySpecialClickListener(
            iconText,
            allIconListener,
            R.drawable.ic_mode_edit_daynight
        )
        applySpecialClickListener(
            textText,
            allTextListener,
            R.drawable.ic_mode_edit_daynight
        )
        applySpecialClickListener(
            commandText,
            allCommandListener,
            R.drawable.ic_mode_edit_daynight
        )

        // Only the type spinner reports selections here, so changes to the action spinner never
        // affect the range title.
        findViewById<Spinner>(R.id.entry_update_type).onItemSelectedListener = this

        checkForPurchasedIAP()

        if (intent != null) {
            val b = intent.extras
            if (b != null) {
                // Forces the extras to unparcel so that a malformed bundle can be cleared
                try {
                    b.containsKey(null)
                } catch (e: Exception) {
                    b.clear()
                }

            }
        }

        // The nested settings bundle gets the same containsKey probe. If the probe throws, the
        // bundle is emptied, and the restore below then finds none of its keys, so every getInt
        // and getString returns its default.
        val bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")

        if (bundle != null) {
            try {
                bundle.containsKey(null)
            } catch (e: Exception) {
                bundle.clear()
            }

        }

        // Restoring only on a fresh start lets the restored view state stand after a recreation
        // instead of overwriting it with the original extras.
        if (savedInstanceState == null) {
            if (bundle != null) {
                // A bundle with more than 35 keys is not loaded at all: the error is logged and
                // the views keep their layout defaults.
                if (bundle.keySet().size <= 35) {
                    // Missing keys give index 0 for both spinners, position 0 and range 1, and
                    // empty strings for the three text fields.
                    findViewById<Spinner>(R.id.entry_update_action).setSelection(
                        bundle.getInt("com.example.snackbar.extra.INT_ACTION_CAT"),
                        true
                    )
                    findViewById<Spinner>(R.id.entry_update_type).setSelection(
                        bundle.getInt("com.example.snackbar.extra.INT_ACTION_TYPE"),
                        true
                    )
                    findViewById<EditText>(R.id.entry_position).setText(
                        bundle.getInt("com.example.snackbar.extra.INT_POSITION", 0).toString()
                    )
                    findViewById<EditText>(R.id.entry_range).setText(
                        bundle.getInt("com.example.snackbar.extra.INT_RANGE", 1).toString()
                    )

                    textText.setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_BUTTON", ""))
                    commandText.setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_COMMAND", ""))
                    iconText.setText(bundle.getString("com.yourcompany.yourapp.extra.STRING_LENGTH", ""))
                } else {
                    Log.e(
                        "Snackbar",
                        String.format(
                            "bundle must contain 35 keys, but currently contains %d keys: %s",
                            bundle.keySet().size,
                            bundle.keySet()
                        )
                    )
                }
            }
        }
    }


    /**
     * Repeats the toolbar and text-field lookups from onCreate, so the three fields point at the
     * current views whenever this is called.
     */
    override fun bindViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        iconText = findViewById<EditText>(R.id.entry_icons)
        textText = findViewById<EditText>(R.id.entry_items)
        commandText = findViewById<EditText>(R.id.entry_commands)
    }


    override fun freePenalty() {
        requirePurchase()
    }

    /**
     * Ignores items and always returns the same text, so every saved update action shows the same
     * blurb.
     */
    override fun generateBlurb(vararg items: String): String {
        return "Updating sheet item"
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Type indices 1, 3 and 5 show the range title. Any other index, for example 2, hides it
        // with GONE so that it takes no space. Only the title view is toggled.
        if (position == 1 || position == 3 || position == 5) {
            findViewById<View>(R.id.entry_range_title).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.entry_range_title).visibility = View.GONE
        }
    }

    /**
     * Clearing the selection changes nothing, so the title keeps its last visibility.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
