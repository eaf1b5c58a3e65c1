/*
 * Shows a two-button snackbar in an overlay window and reports how it ended. onStart registers a
 * local receiver for "SnackbarUpdate" broadcasts and calls show. show reads every setting from
 * messageIntent, builds the bar inside the shared mainView, adds that view to the window manager
 * when it is not attached, and arms the timeout. A button, a swipe or the timer sets result and
 * calls onStop, which removes the overlay and stops the service; onDestroy then hands result back
 * through signalFinish and an AutoApps command. An update broadcast swaps messageIntent and runs
 * show again on the same overlay.
 */
package com.solvonex.mowen.sceneplugin.snackbar

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.ui.color.applyBackground
import app.ui.color.applyTextColor
import app.morph.EmptyListener
import app.morph.MorphSnackbar
import app.service.BaseSceneService
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag2
import app.snackbar.util.SnackbarUtilsKt.signalFinish
import app.snackbar.util.SnackbarUtilsKt.splitToListWithDefault

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.joaomgcd.common.tasker.AutoAppsThirdParty
import com.solvonex.mowen.sceneplugin.R

class SnackbarDoubleService : BaseSceneService() {
    /**
     * True between an update broadcast and the next dismissal callback; that callback clears it
     * instead of ending the service.
     */
    internal var updateReceived = false
    internal lateinit var snackbarView: View
    /**
     * Outcome handed back in onDestroy: a button's command, "Swipe" or "Timeout", or empty if
     * nothing set it.
     */
    internal var result = ""
    /**
     * Cleared by onStop so a timeout still queued on timer does not stop the service a second
     * time.
     */
    internal var active = true

    private val updateReceiver = SnackbarUpdateReceiver()
    /** Runs the timeout of the bar on screen; an update cancels the one of the bar it replaces. */
    private val timer = Handler()

    override fun onStart() {
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, IntentFilter("SnackbarUpdate"))
        this.show()
    }

    internal fun show() {
        // The wrapper, inflater and invisible host view are built once; later calls from update
        // broadcasts reuse them so the bar stays in the same window.
        if (contextWrapper == null) {
            contextWrapper = ContextWrapper(this)
            contextWrapper!!.setTheme(R.style.Translucent)

            layoutInflater = contextWrapper!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            mainView =
                layoutInflater.inflate(R.layout.invisible_activity, LinearLayout(this), false)

        }

        val message = messageIntent.getStringExtra("message")
        val b1Text = messageIntent.getStringExtra("button1")
        val b2Text = messageIntent.getStringExtra("button2")
        // length must hold a decimal number of seconds; parseInt throws on anything else,
        // including a missing extra.
        val length = Integer.parseInt(messageIntent.getStringExtra("length"))
        val commandsList = splitToListWithDefault(messageIntent.getStringExtra("command"), null, 1)
        val buttonColor = messageIntent.getStringExtra("color")
        val backColor = messageIntent.getStringExtra("bColor")
        val messageColor = messageIntent.getStringExtra("mColor")

        // A fresh bar view is inflated on each call, so the listeners below always capture the
        // current commandsList.
        snackbarView =
            layoutInflater.inflate(R.layout.service_doublesnackbar, LinearLayout(this), false)
        applyBackground(snackbarView, backColor)
        val messageView = snackbarView.findViewById<TextView>(R.id.double_message)
        val button1View = snackbarView.findViewById<TextView>(R.id.double_button1)
        val button2View = snackbarView.findViewById<TextView>(R.id.double_button2)

        messageView.text = message
        applyTextColor(messageView, messageColor)
        button1View.text = b1Text
        applyTextColor(button1View, buttonColor)
        // Indexes 0 and 1 tell the shared listener class which entry of commandsList to report.
        button1View.setOnClickListener(
            ButtonClickListener(
                0,
                this,
                commandsList
            )
        )
        button2View.text = b2Text
        applyTextColor(button2View, buttonColor)
        button2View.setOnClickListener(
            ButtonClickListener(
                1,
                this,
                commandsList
            )
        )

        val coordinatorLayout = mainView.findViewById<CoordinatorLayout>(R.id.toolbar)

        val morphSnackbar = MorphSnackbar(coordinatorLayout, snackbarView, EmptyListener())
        // -2 is the indefinite length of the Material bottom bars, so the bar never times out by
        // itself; the Handler timer below does that instead.
        morphSnackbar.duration = -2
        morphSnackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<MorphSnackbar>() {
            override fun onDismissed(transientBottomBar: MorphSnackbar, event: Int) {
                // A dismissal caused by re-showing after an update broadcast is ignored once
                if (updateReceived) {
                    updateReceived = false
                } else {
                    // The "snackbar" preference is set true in show and set false here or on
                    // timeout, marking whether a bar is on screen.
                    PreferenceManager.getDefaultSharedPreferences(this@SnackbarDoubleService).edit().putBoolean("snackbar", false).apply()
                    // In BaseTransientBottomBar, event 0 is a swipe and 1 an action dismissal;
                    // both end the service, while any other event returns without stopping it. An
                    // action dismissal keeps the result a button already set.
                    when (event) {
                        0 -> {
                            result = "Swipe"
                            AutoAppsThirdParty.sendCommand(this@SnackbarDoubleService, "snackbarswipe")
                        }

                        1 -> {
                        }

                        else -> return
                    }
                    this@SnackbarDoubleService.onStop()
                }
            }
        })

        windowManager = contextWrapper!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = WindowManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            BaseSceneService.OVERLAY_TYPE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )

        params.gravity = Gravity.BOTTOM
        // After an update mainView is still attached, and adding it again would throw
        if (mainView.parent == null) windowManager.addView(mainView, params)
        morphSnackbar.show()


        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("snackbar", true)
            .apply()

        // Cancelling first keeps only one timeout pending: after an update the old bar's countdown
        // is dropped and restarted from the new length.
        timer.removeCallbacksAndMessages(null)
        // Lengths from 21 seconds up post no timeout, leaving the bar until a button or swipe ends
        // it; for example, length 8 posts a stop after 8000 ms with result Timeout.
        if (length < 21) {

            timer.postDelayed({
                if (active) {
                    result = "Timeout"
                    PreferenceManager.getDefaultSharedPreferences(this@SnackbarDoubleService).edit().putBoolean("snackbar", false).apply()
                    this@SnackbarDoubleService.onStop()
                }
            }, (length * 1000).toLong())
        }
    }

    override fun onStop() {
        stopSelf()
        try {
            // The removal is wrapped because the overlay may not be attached; a failure is only
            // logged.
            windowManager.removeViewImmediate(mainView)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        active = false
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        // Tasker gets result as %dsb_command only when the launching extras pass hasTaskerFlag2;
        // the AutoApps command is sent in every case, e.g. "doublesnackbarcommand=:=Swipe".
        if (hasTaskerFlag2(messageIntent.extras)) {
            val results = Bundle()
            results.putString("%dsb_command", result)
            signalFinish(applicationContext, messageIntent, Activity.RESULT_OK, results)
        }
        val message = "doublesnackbarcommand=:=$result"
        AutoAppsThirdParty.sendCommand(this, message)
        // Pairs with the registration in onStart, so no update reaches a destroyed service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        super.onDestroy()
    }

    private inner class SnackbarUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The new intent must replace messageIntent before show, because show reads all text,
            // colors, commands and length from it.
            messageIntent = intent
            updateReceived = true
            show()
        }
    }

    /**
     * Writes the chosen command into the service's result and stops it; index decides which entry
     * is read.
     */
    private class ButtonClickListener(val index: Int, val context: SnackbarDoubleService, val commandsList: List<String>) : View.OnClickListener {
        override fun onClick(view: View) {
            when (index) {
                0 -> {
                    context.result = commandsList[0]
                    context.onStop()
                }

                1 -> {
                    // With a single command, e.g. the list ["open"], button 2 reports "Button 2
                    // Pressed" instead.
                    context.result = if (commandsList.size > 1) commandsList[1] else "Button 2 Pressed"
                    context.onStop()
                }

                else -> throw NullPointerException()
            }
        }
    }

    companion object {
        val defaultFlag = 0
    }
}
