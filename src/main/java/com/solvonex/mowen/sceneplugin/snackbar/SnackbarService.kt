/*
 * Shows a one-action Material Snackbar in an overlay window and reports how it was dismissed.
 * onStart takes the next number from the shared "snackCount" preference as snackId and calls show.
 * show builds the bar from messageIntent extras, attaches mainView to the window manager when it
 * has no window, and shows it. The action listener and the dismissal callback fill commandResult
 * and buttonResult and send AutoApps commands; dismissal calls onStop, which stops the service and
 * removes the overlay only if no later snackbar has taken a newer id. onDestroy returns both
 * results to Tasker when flagged and always sends the command result.
 */
package com.solvonex.mowen.sceneplugin.snackbar

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.preference.PreferenceManager

import app.ui.color.applyBackground
import app.ui.color.applyTextColor
import app.service.BaseSceneService
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag2
import app.snackbar.util.SnackbarUtilsKt.isIconSet
import app.snackbar.util.SnackbarUtilsKt.parseColorSafe
import app.snackbar.util.SnackbarUtilsKt.signalFinish
import app.snackbar.util.SnackbarUtilsKt.toHtml

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.joaomgcd.common.tasker.AutoAppsThirdParty
import com.solvonex.mowen.sceneplugin.R

class SnackbarService : BaseSceneService() {

    internal lateinit var snackbar: Snackbar
    /**
     * Position of this bar in the "snackCount" sequence; onStop compares it to tell whether a
     * newer bar has started since.
     */
    internal var snackId: Int = 0
    /**
     * commandResult holds the action's command, "Timeout", "Swipe" or "Dismissed", while
     * buttonResult says whether the action was pressed; both stay empty if the bar ends some other
     * way.
     */
    internal var commandResult: String = ""
    internal var buttonResult: String = ""

    /**
     * The suppression covers the use of SnackbarContentLayout, which the Material library marks as
     * restricted.
     */
    @SuppressLint("RestrictedApi")
    internal fun show() {
        if (contextWrapper == null) {
            contextWrapper = ContextWrapper(this)
            contextWrapper!!.setTheme(R.style.Translucent)

            mainView =
                    LayoutInflater.from(this).inflate(R.layout.invisible_activity, LinearLayout(this), false)
        }

        // A missing message becomes an empty string before toHtml; the other extras may stay null.
        val message = messageIntent.getStringExtra("message")?: ""
        val button = messageIntent.getStringExtra("button")
        val length = messageIntent.getStringExtra("length")
        val command = messageIntent.getStringExtra("command")
        val actionColor = messageIntent.getStringExtra("aBColor")

        // Only "Short", "Long" and "Forever" are accepted; any other value, including null,
        // throws, which onStart catches and turns into an immediate stop.
        when (length) {
            "Short" -> snackbar = Snackbar.make(
                    mainView.findViewById(R.id.toolbar),
                    toHtml(message, this),
                    Snackbar.LENGTH_SHORT
            )
            "Long" -> snackbar = Snackbar.make(
                    mainView.findViewById(R.id.toolbar),
                    toHtml(message, this),
                    Snackbar.LENGTH_LONG
            )
            "Forever" -> snackbar = Snackbar.make(
                    mainView.findViewById(R.id.toolbar),
                    toHtml(message, this),
                    Snackbar.LENGTH_INDEFINITE
            )
            else -> throw IllegalArgumentException("Invalid snackbar length")
        }

        applyBackground(snackbar.view, messageIntent.getStringExtra("sBColor"))

        // The action button's own background is cleared so the bar color set above shows behind
        // it.
        snackbar.view.findViewById<View>(R.id.snackbar_action).setBackgroundColor(Color.TRANSPARENT)
        val messageView = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
        applyTextColor(messageView, messageIntent.getStringExtra("messageColor"))

        // A press records the command (empty if none) and sends snackbarbutton; the bar then
        // dismisses with DISMISS_EVENT_ACTION, which the callback does not match, so these values
        // are kept.
        snackbar.setAction(button, object : View.OnClickListener {
            override fun onClick(v: View) {
                commandResult = if (command != null) command else ""
                buttonResult = "Button Pressed"
                AutoAppsThirdParty.sendCommand(this@SnackbarService, "snackbarbutton")
            }
        })

        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                // onStop runs for every dismissal event; events not listed below, such as an
                // action or consecutive-bar dismissal, leave earlier results untouched.
                onStop()
                when (event) {
                    Snackbar.Callback.DISMISS_EVENT_TIMEOUT -> {
                        buttonResult = "Button Not Pressed"
                        commandResult = "Timeout"
                        AutoAppsThirdParty.sendCommand(this@SnackbarService, "snackbartimeout")
                    }
                    Snackbar.Callback.DISMISS_EVENT_SWIPE -> {
                        buttonResult = "Button Not Pressed"
                        commandResult = "Swipe"
                        AutoAppsThirdParty.sendCommand(this@SnackbarService, "snackbarswipe")
                    }
                    Snackbar.Callback.DISMISS_EVENT_MANUAL -> {
                        buttonResult = "Button Not Pressed"
                        commandResult = "Dismissed"
                    }


                }
            }

        })

        // The action text color changes only when the extra is present and passes isIconSet; the
        // action view is reached through the bar's first child, cast to SnackbarContentLayout.
        if (actionColor != null && isIconSet(actionColor)) {
            @ColorInt val color = parseColorSafe(actionColor)
            ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(color)
        }
        // The "tablet" extra defaults to true, so unless a caller passes false the bar is pinned
        // to bottom-start with a 14 px left margin and a 30 px bottom margin.
        val useRightSide = messageIntent.getBooleanExtra("tablet", true)

        if (useRightSide) {
            val view = snackbar.view
            val params = view.layoutParams as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.START or Gravity.BOTTOM
            params.setMargins(14, 0, 0, 30)
            view.layoutParams = params
        }

        // A null window token means mainView is not attached yet, so the overlay is added once and
        // later bars reuse it.
        if (mainView.windowToken == null) {
            windowManager = contextWrapper?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val params: WindowManager.LayoutParams
            params = WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    BaseSceneService.OVERLAY_TYPE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            )
            params.gravity = Gravity.BOTTOM

            windowManager.addView(mainView, params)
        }
        snackbar.show()

    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStart() {
        // Each start advances the shared counter and keeps the new value: with 4 stored, this bar
        // gets snackId 5 and stores 5.
        snackId = PreferenceManager.getDefaultSharedPreferences(this).getInt("snackCount", 0) + 1
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("snackCount", snackId).apply()
        try {
            show()
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Nothing is shown, so the service stops and its caller hears that it finished
            onStop()
        }

    }

    override fun onStop() {
        stopSelf()
        // Only the most recently shown snackbar removes the shared overlay
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("snackCount", 0) == snackId) {
            // Removal failures, e.g. when the view is not attached, are swallowed.
            try {
                windowManager.removeViewImmediate(mainView)
            } catch (ignored: Exception) {
            }

        }
    }

    override fun onDestroy() {
        if (hasTaskerFlag2(messageIntent.extras)) {
            val results = Bundle()
            results.putString("%sb_command", commandResult)
            results.putString("%sb_button", buttonResult)
            // -1 equals Activity.RESULT_OK; Tasker receives %sb_command and %sb_button only when
            // hasTaskerFlag2 accepts the extras.
            signalFinish(applicationContext, messageIntent,
                    -1,
                    results // output variables
            )
        }

        // Sent whether or not Tasker was signalled, e.g. "snackbarcommand=:=Timeout" after a
        // timeout.
        AutoAppsThirdParty.sendCommand(this, "snackbarcommand=:=$commandResult")
        super.onDestroy()

    }


}
