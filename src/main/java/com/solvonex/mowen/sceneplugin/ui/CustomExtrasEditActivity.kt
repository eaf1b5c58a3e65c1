/*
 * Lets the user edit a set of title, color, icon, command and switch values passed in as intent
 * extras, then returns them in a result intent. onCreate binds the fields, attaches color pickers
 * and the icon-picker touch handler, then fills each field from the launching intent.
 * createResultIntent reads the same fields back under matching keys, so any value the user leaves
 * alone goes back unchanged. Tapping the icon field's trailing drawable opens IconManagerActivity
 * with request code 8, and onActivityResult copies the returned "URI" extra into the icon field.
 */
package com.solvonex.mowen.sceneplugin.ui

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Switch

import app.scene.VariableEditActivity
import app.ui.color.applySpecialClickListener
import app.ui.color.attachColorPicker
import app.listeners.FieldsToggleListener

import com.solvonex.mowen.sceneplugin.R

/**
 * Edits a custom extras set. onCreate reads the launching intent's extras, and createResultIntent
 * writes them back under the same keys.
 */
class CustomExtrasEditActivity : VariableEditActivity() {

    lateinit var message: EditText
    lateinit var back: EditText
    lateinit var nav: EditText
    lateinit var fabIcon: EditText
    lateinit var fabColor: EditText
    lateinit var fabCommand: EditText
    lateinit var fab: Switch
    lateinit var fullScreen: Switch
    lateinit var simple: Switch

    /**
     * The touch is consumed (returns true) only for an ACTION_DOWN that launches the picker. Every
     * other event returns false, so the EditText still handles focus and typing itself.
     */
    val iconPickerTouchListener = View.OnTouchListener { view, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            val e = view as EditText
            // Only touches on the trailing drawable open the icon picker
            if (event.x >= e.width - e.compoundDrawables[2].bounds.width()) {
                val pick = Intent(this@CustomExtrasEditActivity, IconManagerActivity::class.java)
                pick.action = "SINGLE"
                // Request code 8 must match the branch in onActivityResult that reads the picked
                // icon.
                startActivityForResult(pick, 8)
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_extra_edit)
        setSupportActionBar(findViewById(R.id.toolbar))
        setupVariableListeners(findViewById(R.id.main_layout))
        // Installs the edit drawable that iconPickerTouchListener measures its hit area against.
        applySpecialClickListener(findViewById<EditText>(R.id.fabIconEnter), iconPickerTouchListener, R.drawable.ic_mode_edit_daynight)
        message = findViewById(R.id.sheetTitleText)
        back = findViewById(R.id.sheetBackground)
        nav = findViewById(R.id.nav_color)
        fabIcon = findViewById(R.id.fabIconEnter)
        fabColor = findViewById(R.id.fabColor)
        fabCommand = findViewById(R.id.fabCommand)
        fab = findViewById(R.id.fabSwitch)
        fullScreen = findViewById(R.id.immsersiveSwitch)
        simple = findViewById(R.id.simple_switch)

        attachColorPicker(back)
        attachColorPicker(nav)
        attachColorPicker(fabColor)

        fab.setOnCheckedChangeListener(FieldsToggleListener(this))

        // An absent string key yields null, which leaves the field empty, and each absent switch
        // key defaults to unchecked.
        val intent = intent

        message.setText(intent.getStringExtra("TITLE"))
        back.setText(intent.getStringExtra("BACK"))
        nav.setText(intent.getStringExtra("NAV"))
        fabIcon.setText(intent.getStringExtra("ICON"))
        fabColor.setText(intent.getStringExtra("COLOR"))
        fabCommand.setText(intent.getStringExtra("COMMAND"))
        fab.isChecked = intent.getBooleanExtra("FAB", false)
        fullScreen.isChecked = intent.getBooleanExtra("IMMERSIVE", false)
        simple.isChecked = intent.getBooleanExtra("SIMPLE", false)
    }

    /**
     * Starts from an empty intent, so only these nine keys are returned, each under the same name
     * onCreate reads.
     */
    override fun createResultIntent(): Intent {
        val intent = Intent()
        intent.putExtra("TITLE", message.text.toString())
        intent.putExtra("BACK", back.text.toString())
        intent.putExtra("NAV", nav.text.toString())
        intent.putExtra("ICON", fabIcon.text.toString())
        intent.putExtra("COLOR", fabColor.text.toString())
        intent.putExtra("COMMAND", fabCommand.text.toString())
        intent.putExtra("FAB", fab.isChecked)
        intent.putExtra("IMMERSIVE", fullScreen.isChecked)
        intent.putExtra("SIMPLE", simple.isChecked)

        return intent
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A cancelled picker or one with no data leaves the current icon text untouched, and
            // any other request code goes to the superclass.
            8 -> if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                fabIcon.setText(data.getStringExtra("URI"))
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
