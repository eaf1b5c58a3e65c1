/*
 * Edits one list item whose kind comes from the "TYPE" extra (0 to 6) and returns it as an
 * ItemModel. onCreate inflates a layout per kind and binds only the views that kind uses. When the
 * action is "EDIT", onCreate also fills those views from the "DATA" ItemModel. createResultIntent
 * reads the same views back into a new model and returns it with the "POS" the activity was
 * started with. TouchListener opens icon or text pickers for results, and onActivityResult writes
 * each returned string into the bound field, so the lateinit views must exist for the current kind
 * before any of these run.
 */
package com.solvonex.mowen.sceneplugin.selrizo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Switch
import androidx.core.content.ContextCompat
import app.scene.VariableEditActivity
import app.selrizo.ItemModel
import app.ui.color.applySpecialClickListener
import app.ui.color.attachColorPicker
import app.snackbar.util.SnackbarUtilsKt.isIconSet
import app.snackbar.util.SnackbarUtilsKt.parseColorSafe
import com.solvonex.mowen.sceneplugin.R
import com.solvonex.mowen.sceneplugin.ui.IconManagerActivity
import com.solvonex.mowen.sceneplugin.ui.TextManagerActivity

class CustomNormalActivity : VariableEditActivity() {

    /**
     * Read once in onCreate; createResultIntent and the edit prefill both branch on it, so the two must
     * agree per type.
     */
    private var type: Int = 0

    /**
     * Each lateinit view is bound only for some kinds: iconEditText for 0 and 5, itemsEditText and
     * circleSwitch for 5, typeSpinner for 3, sideSeekBar for 4 and 5; touching one for another
     * kind throws UninitializedPropertyAccessException.
     */
    private lateinit var iconEditText: EditText
    private lateinit var itemsEditText: EditText
    private lateinit var typeSpinner: Spinner
    private lateinit var sideSeekBar: SeekBar
    private lateinit var circleSwitch: Switch
    private lateinit var persistentSwitch: Switch
    /**
     * The variant number selects the TouchListener branch: 0 opens the multi-icon picker (request
     * 8), 1 the text picker (request 88), 2 the single-icon picker (request 80); all run only on
     * touch events, after onCreate has bound the views.
     */
    private val iconsTouchListener = TouchListener(0,this)
    private val textTouchListener = TouchListener(1,this)
    private val singleIconTouchListener = TouchListener(2,this)

    /**
     * Builds the model from the views of the current kind; which fields each kind writes must
     * mirror the prefill in onCreate, or an edited item loses data on save.
     */
    public override fun createResultIntent(): Intent? {
        val text: EditText? = findViewById(R.id.sheetItems)
        val textColor: EditText = findViewById(R.id.sheetItemColor)
        val checked: EditText? = findViewById(R.id.checked)
        val command: EditText? = findViewById(R.id.sheetCommand)
        val longCommand: EditText? = findViewById(R.id.sheetLCommand)

        val intent = Intent()

        val model = ItemModel(type)

        // Kinds outside 0 to 6 produce no intent at all (null).
        when (type) {
            0 -> {
                model.text = text!!.text.toString()
                val level = textColor.text.toString()
                // When isIconSet accepts the colour text, level is parseColorSafe's result;
                // otherwise level falls back to the colorPrimaryText resource, while textColor
                // still keeps the raw text.
                model.level = if(isIconSet(level)) parseColorSafe(level)
                else ContextCompat.getColor(this, R.color.colorPrimaryText)
                model.textColor = textColor.text.toString()
                model.icon = iconEditText.text.toString()
                model.command = command?.text.toString()
                model.auxCommand = longCommand?.text.toString()
                model.enabled = persistentSwitch.isChecked
            }
            1 -> {
                model.text = text!!.text.toString()
                val level = textColor.text.toString()
                model.level = if(isIconSet(level)) parseColorSafe(level)
                else ContextCompat.getColor(this, R.color.colorPrimaryText)
                // Without a checked view the stored value is the string "false".
                model.checked = checked?.text?.toString() ?: "false"
                model.textColor = textColor.text.toString()
                model.command = command?.text.toString()
                model.auxCommand = longCommand?.text.toString()
                model.enabled = persistentSwitch.isChecked
            }
            2 -> {
                val level = textColor.text.toString()
                model.level = if(isIconSet(level)) parseColorSafe(level)
                else ContextCompat.getColor(this, R.color.colorPrimaryText)
                model.textColor = textColor.text.toString()
                // Non-numeric or blank text falls back: "20" gives maxValue 20, "abc" gives 1; a
                // progress of "7x" becomes 0 and is stored back as the string "0".
                model.maxValue = command?.text.toString().toIntOrNull() ?: 1
                model.setProgressValue((longCommand?.text.toString().toIntOrNull() ?: 0).toString())
            }
            3 -> {
                val hint: EditText = findViewById(R.id.hint)

                model.text = hint.text.toString()
                // Input items swap fields: the hint view goes to text and the sheetItems view goes
                // to auxCommand, matching the prefill for kind 3.
                model.auxCommand = text!!.text.toString()
                val level = textColor.text.toString()

                model.level = if(isIconSet(level)) parseColorSafe(level)
                else ContextCompat.getColor(this, R.color.colorPrimaryText)

                model.textColor = textColor.text.toString()
                // Stores the spinner's selected index; the prefill restores it with setSelection
                // on the same index.
                model.maxValue = typeSpinner.selectedItemPosition.toString().toIntOrNull() ?: 1
            }
            4 -> {

                // Dividers keep only the seek bar progress; no colour, text or persistent flag is
                // saved.
                model.maxValue = sideSeekBar.progress.toString().toIntOrNull() ?: 0

            }
            5 -> {

                model.text = text!!.text.toString()
                val level = textColor.text.toString()

                model.level = if(isIconSet(level)) parseColorSafe(level)
                else ContextCompat.getColor(this, R.color.colorPrimaryText)

                model.textColor = textColor.text.toString()
                model.icon = iconEditText.text.toString()
                model.command = command?.text.toString()
                // Row items take auxCommand from the item names field rather than sheetLCommand,
                // store the circle switch as the string "true" or "false", and keep the icon-size
                // seek bar as the progress value.
                model.auxCommand = itemsEditText.text.toString()
                model.enabled = persistentSwitch.isChecked
                model.checked = circleSwitch.isChecked.toString()
                model.setProgressValue((sideSeekBar.progress.toString().toIntOrNull() ?: 0).toString())
            }
            6 -> {
                val path: EditText = findViewById(R.id.path)
                val width: EditText = findViewById(R.id.width)
                val height: EditText = findViewById(R.id.height)

                // Image items save path, width and height as raw text in icon, command and
                // auxCommand, without parsing.
                model.icon = path.text.toString()
                model.command = width.text.toString()
                model.auxCommand = height.text.toString()
            }
            else -> return null
        }

        intent.putExtra("DATA",model)
        // POS echoes the starting intent's POS extra, defaulting to 0.
        intent.putExtra("POS", this.intent.getIntExtra("POS",0))

        return intent
    }

    /**
     * Request codes match those used by TouchListener; only RESULT_OK replaces the field, and a
     * null data intent is ignored without reaching super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null) {
            when(requestCode) {
                8 -> if(resultCode == Activity.RESULT_OK) iconEditText.setText(data.getStringExtra("FULL_ICON_STRING"))
                80 -> if(resultCode == Activity.RESULT_OK) iconEditText.setText(data.getStringExtra("URI"))
                88 -> if(resultCode == Activity.RESULT_OK) itemsEditText.setText(data.getStringExtra("FULL_TEXT_STRING"))
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing TYPE extra is treated as kind 0.
        type = intent.getIntExtra("TYPE", 0)

        when (type) {
            0 -> {
                setContentView(R.layout.activity_custom_normal_edit)
                title = getString(R.string.normal_item)
                iconEditText = findViewById(R.id.iconsAdder)
                // Normal items use the single-icon picker, while row items (kind 5) use the
                // multi-icon and text pickers.
                applySpecialClickListener(iconEditText, singleIconTouchListener,R.drawable.ic_mode_edit_daynight)
            }
            1 -> {
                setContentView(R.layout.activity_custom_switch_edit)
                setTitle(R.string.switch_item)
            }
            2 -> {
                setContentView(R.layout.activity_custom_progress_edit)
                title = getString(R.string.progress_item)
            }
            3 -> {
                setContentView(R.layout.activity_custom_input_edit)
                setTitle(R.string.input_item)
                typeSpinner = findViewById(R.id.input_spinner)
            }
            4 -> {
                setContentView(R.layout.activity_custom_divider_edit)
                title = getString(R.string.divider_item)
                sideSeekBar = findViewById(R.id.divider_seekbar)
            }
            5 -> {
                setContentView(R.layout.activity_custom_row_edit)
                title = getString(R.string.row_item)
                iconEditText = findViewById(R.id.iconsAdder)
                itemsEditText = findViewById(R.id.item_names)
                circleSwitch = findViewById(R.id.circle_switch)
                sideSeekBar = findViewById(R.id.icon_size)
                applySpecialClickListener(iconEditText, iconsTouchListener,R.drawable.ic_mode_edit_daynight)
                applySpecialClickListener(itemsEditText, textTouchListener,R.drawable.ic_mode_edit_daynight)
            }
            6 -> {
                setContentView(R.layout.activity_custom_image_edit)
                title = getString(R.string.image_item)
            }
            else -> {}
        }

        // Every layout above must contain toolbar and main_layout; a kind outside 0 to 6 sets no
        // content view.
        setSupportActionBar(findViewById(R.id.toolbar))

        val mainLayout = findViewById<ViewGroup>(R.id.main_layout)

        setupVariableListeners(mainLayout)

        // Dividers and images have no colour field, which matches createResultIntent never reading
        // sheetItemColor for them.
        if (type != 4 && type != 6)
            attachColorPicker(findViewById<EditText>(R.id.sheetItemColor))

        // Layouts without persistent_switch get a detached Switch, so the field is always
        // initialised and reads unchecked unless set.
        persistentSwitch = findViewById(R.id.persistent_switch) ?: Switch(this)

        val intent = intent

        if(intent.action == "EDIT") {
            val text: EditText = findViewById(R.id.sheetItems)
            val textColor: EditText = findViewById(R.id.sheetItemColor)
            val checked: EditText? = findViewById(R.id.checked)
            val command: EditText = findViewById(R.id.sheetCommand)
            val longCommand: EditText = findViewById(R.id.sheetLCommand)

            // A missing DATA extra prefills from a default ItemModel.
            val model = intent.getParcelableExtra<ItemModel>("DATA") ?: ItemModel()

            // Kinds 2 to 6 return from their branch, so only kinds 0 and 1 reach the persistent
            // switch line after the when; kind 5 sets it itself.
            when (type) {
                0 -> {
                    text.setText(model.text)
                    textColor.setText(model.textColor)
                    iconEditText.setText(model.icon)
                    command.setText(model.command)
                    longCommand.setText(model.auxCommand)
                }
                1 -> {
                    text.setText(model.text)
                    textColor.setText(model.textColor)
                    checked?.setText(model.checked)
                    command.setText(model.command)
                    longCommand.setText(model.auxCommand)
                }
                2 -> {
                    textColor.setText(model.textColor)
                    command.setText(model.maxValue.toString())
                    longCommand.setText(model.progress.toString())
                    return
                }
                3 -> {
                    // If the layout has no hint view, prefilling stops here.
                    val hint: EditText = findViewById(R.id.hint) ?: return
                    text.setText(model.auxCommand)
                    hint.setText(model.text)
                    textColor.setText(model.textColor)
                    typeSpinner.setSelection(model.maxValue)
                    return
                }
                4 -> {
                    sideSeekBar.progress = model.maxValue
                    return
                }
                5 -> {
                    text.setText(model.text)
                    textColor.setText(model.textColor)
                    iconEditText.setText(model.icon)
                    command.setText(model.command)
                    itemsEditText.setText(model.auxCommand)
                    persistentSwitch.isChecked = model.enabled
                    // String.toBoolean is true only for "true" in any letter case; any other
                    // stored text unchecks the switch.
                    circleSwitch.isChecked = model.checked.toBoolean()
                    sideSeekBar.progress = model.progressValue
                    return
                }
                6 -> {
                    val path: EditText = findViewById(R.id.path)
                    val width: EditText = findViewById(R.id.width)
                    val height: EditText = findViewById(R.id.height)
                    path.setText(model.icon)
                    width.setText(model.command)
                    height.setText(model.auxCommand)
                    return
                }
                else -> return
            }
            persistentSwitch.isChecked = model.enabled
        }
    }

    /**
     * owner is cast to CustomNormalActivity in every branch, so another owner type throws
     * ClassCastException, and a variant other than 0 to 2 throws NullPointerException.
     */
    class TouchListener(private val variant: Int, private val owner: Any): View.OnTouchListener {

        // A touch on the right-hand compound drawable opens the matching picker
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            var hasBeenConsumed = false
            when(variant) {
                0 -> {
                    if(event.action == MotionEvent.ACTION_DOWN) {
                        val editText = v as EditText
                        val drawableRight = 2
                        // compoundDrawables is ordered left, top, right, bottom, so index 2 is the
                        // right drawable; with a width of 600 and a 48-pixel drawable, only
                        // touches at x of 552 or more open the picker.
                        if (event.x >= (editText.width - editText.compoundDrawables[drawableRight].bounds.width())) {
                            val string = (owner as CustomNormalActivity).iconEditText.text.toString()
                            val intent = Intent(owner, IconManagerActivity::class.java)
                            // Passes the field's current comma-separated icons so the picker
                            // receives the existing selection.
                            intent.putExtra("ICONS_SELECTED", string)
                            intent.putExtra("SEPARATOR", ",")
                            owner.startActivityForResult(intent, 8)
                            hasBeenConsumed = true
                        }
                    }
                }
                1 -> {
                    if(event.action == MotionEvent.ACTION_DOWN) {
                        val editText = v as EditText
                        val drawableRight = 2
                        if (event.x >= (editText.width - editText.compoundDrawables[drawableRight].bounds.width())) {
                            // Same hit test as variant 0, but for the item names field and the
                            // text picker, whose result returns under 88.
                            val string = (this.owner as CustomNormalActivity).itemsEditText.text.toString()
                            val intent = Intent(this.owner, TextManagerActivity::class.java)
                            intent.putExtra("TEXT_SELECTED", string)
                            intent.putExtra("SEPARATOR", ",")
                            this.owner.startActivityForResult(intent, 88)
                            hasBeenConsumed = true
                        }
                    }
                }
                2 -> {
                    if(event.action == MotionEvent.ACTION_DOWN) {
                        val editText = v as EditText
                        val drawableRight = 2
                        if (event.x >= (editText.width - editText.compoundDrawables[drawableRight].bounds.width())) {
                            val intent = Intent(owner as CustomNormalActivity, IconManagerActivity::class.java)
                            // The SINGLE action passes no current selection; the chosen icon comes
                            // back as "URI" under request 80.
                            intent.action = "SINGLE"
                            intent.putExtra("SEPARATOR", ",")
                            owner.startActivityForResult(intent, 80)
                            hasBeenConsumed = true
                        }
                    }
                }
                else -> throw NullPointerException()
            }
            // Returns true only when a picker was opened; every other touch is left to the
            // EditText's normal handling.
            return hasBeenConsumed
        }
    }

}
