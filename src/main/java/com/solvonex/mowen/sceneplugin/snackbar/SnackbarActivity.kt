/*
 * Shows a snackbar with one action button in an activity that uses the invisible_activity layout,
 * styled from the launch extras. Each way it can end sets the pair command and buttonResult. The
 * button copies the command extra and marks Button Pressed. Swipe, timeout and Back set Swipe,
 * Timeout or Dismissed with Button Not Pressed, and swipe and timeout also send their own AutoApps
 * event. Every path then reaches finish, which reports both values to Tasker when the extras carry
 * the flag and always sends command to AutoApps with the snackbarcommand=:= prefix.
 */
package com.solvonex.mowen.sceneplugin.snackbar

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag2
import app.snackbar.util.SnackbarUtilsKt.isIconSet
import app.snackbar.util.SnackbarUtilsKt.parseColorSafe
import app.snackbar.util.SnackbarUtilsKt.signalFinish
import app.ui.color.applyBackground
import app.ui.color.applyTextColor
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.joaomgcd.common.tasker.AutoAppsThirdParty
import com.solvonex.mowen.sceneplugin.R

class SnackbarActivity : AppCompatActivity() {
    private var command = ""
    private var buttonResult = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.invisible_activity)

        val message = intent.getStringExtra("message")
        val button = intent.getStringExtra("button")
        val length = intent.getStringExtra("length")
        val extraCommand = intent.getStringExtra("command")
        val actionColor = intent.getStringExtra("aBColor")
        val snackbarColor = intent.getStringExtra("sBColor")
        val messageColor = intent.getStringExtra("messageColor")
        val snackbar: Snackbar
        snackbar = when (length) {
            "Long" -> Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG)
            "Short" -> Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_SHORT)
            "Forever" -> Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_INDEFINITE)
            else -> throw IllegalArgumentException("Invalid snackbar length")
        }

        applyBackground(snackbar.view, snackbarColor)

        val textView = snackbar.view.findViewById<TextView>(R.id.snackbar_text)

        applyTextColor(textView, messageColor)

        if (isIconSet(snackbarColor)) {
            val window = window
            window.navigationBarColor = parseColorSafe(snackbarColor)
        }
        // Material runs this listener and then dismisses with an action event, which the
        // callback's when skips, so these values reach finish unchanged.
        snackbar.setAction(button) {
            command = extraCommand
            buttonResult = "Button Pressed"
            AutoAppsThirdParty.sendCommand(this@SnackbarActivity, "snackbarbutton")
        }
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                // Events other than swipe and timeout, such as the action dismissal, leave command
                // and buttonResult as they were set before.
                when (event) {
                    DISMISS_EVENT_SWIPE -> {
                        buttonResult = "Button Not Pressed"
                        command = "Swipe"
                        AutoAppsThirdParty.sendCommand(this@SnackbarActivity, "snackbarswipe")
                    }
                    DISMISS_EVENT_TIMEOUT -> {
                        buttonResult = "Button Not Pressed"
                        command = "Timeout"
                        AutoAppsThirdParty.sendCommand(this@SnackbarActivity, "snackbartimeout")
                    }
                }
                // After the results are set, so finish reports how the snackbar went
                finish()
            }
        })

        // The first child of the snackbar view is its SnackbarContentLayout, whose actionView is
        // the button.
        if (isIconSet(actionColor)) {
            val color = parseColorSafe(actionColor)
            ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(color)
        }

        if (intent.getBooleanExtra("tablet", true)) {
            val params = snackbar.view.layoutParams as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.START or Gravity.BOTTOM
            params.setMargins(14, 0, 0, 30)
            snackbar.view.layoutParams = params
        }

        snackbar.show()
    }

    /**
     * Reporting sits in finish, so it runs on each call with whatever command and buttonResult
     * hold at that moment; a system destroy without finish reports nothing.
     */
    override fun finish() {
        val intent = intent
        if (hasTaskerFlag2(intent.extras)) {
            val bundle = Bundle()
            bundle.putString("%sb_command", command)
            bundle.putString("%sb_button", buttonResult)
            signalFinish(this.applicationContext, this.intent, RESULT_OK, bundle)
        }

        // The AutoApps command is sent even when no flag is set: after a timeout, for example, it
        // is snackbarcommand=:=Timeout.
        AutoAppsThirdParty.sendCommand(this, "snackbarcommand=:=$command")

        super.finish()
    }

    /**
     * Back gives the same Button Not Pressed as swipe and timeout but sends no separate AutoApps
     * event.
     */
    override fun onBackPressed() {
        buttonResult = "Button Not Pressed"
        command = "Dismissed"
        finish()
    }

}
