/*
 * Shows a snackbar with no action button from a service, hosting it in an overlay window added
 * through WindowManager instead of in an activity. onStart bumps a stored counter, inflates the
 * host view on first use, and builds and styles the snackbar from the extras of messageIntent. It
 * adds the overlay only if the view is not attached yet. resetState clears command and calls
 * onStop, which stops the service and removes the overlay only while the stored counter still
 * matches this start. onDestroy reports command to Tasker when the extras carry the flag, and
 * always to AutoApps.
 */
package com.solvonex.mowen.sceneplugin.snackbar

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.IBinder
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.service.BaseSceneService
import app.snackbar.SnackbarCallback
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag2
import app.snackbar.util.SnackbarUtilsKt.signalFinish
import app.snackbar.util.SnackbarUtilsKt.toHtml
import app.ui.color.applyBackground
import app.ui.color.applyTextColor
import com.google.android.material.snackbar.Snackbar
import com.joaomgcd.common.tasker.AutoAppsThirdParty
import com.solvonex.mowen.sceneplugin.R

class NoButService : BaseSceneService() {
    private lateinit var snackbar: Snackbar
    /**
     * Holds the value onStart just stored under noButCount: a stored 4 becomes 5, and count is 5.
     * onStop removes the overlay only while the stored value is still 5.
     */
    var count = 0
    /**
     * Reported in onDestroy as %sb_command and after the snackbarcommand=:= prefix; resetState
     * sets it back to empty first.
     */
    var command = ""

    override fun onStart() {
        // Each start gets its own number so only the latest one removes the overlay
        count = PreferenceManager.getDefaultSharedPreferences(this).getInt("noButCount", 0) + 1
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("noButCount", count).apply()
        // contextWrapper and mainView survive later starts, so the themed wrapper and the layout
        // are built only once.
        if (contextWrapper == null) {
            contextWrapper = ContextWrapper(this).apply {
                setTheme(R.style.Translucent)
            }
            val inflater = contextWrapper!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            mainView = inflater.inflate(R.layout.invisible_activity, LinearLayout(this), false)
        }

        val message = messageIntent.getStringExtra("message")
        val length = messageIntent.getStringExtra("length")
        val color = messageIntent.getStringExtra("color")
        val mColor = messageIntent.getStringExtra("mColor")

        // length must be exactly Long, Short or Forever; anything else throws before the overlay
        // is added.
        when (length) {
            "Long" -> snackbar = Snackbar.make(mainView.findViewById(R.id.toolbar), toHtml(message, this), Snackbar.LENGTH_LONG)
            "Short" -> snackbar = Snackbar.make(mainView.findViewById(R.id.toolbar), toHtml(message, this), Snackbar.LENGTH_SHORT)
            "Forever" -> snackbar = Snackbar.make(mainView.findViewById(R.id.toolbar), toHtml(message, this), Snackbar.LENGTH_INDEFINITE)
            else -> throw IllegalArgumentException("Not a valid snackbar time string")
        }
        applyBackground(snackbar.view, color)

        val textView = snackbar.view.findViewById<TextView>(R.id.snackbar_text)

        applyTextColor(textView, mColor)

        if (messageIntent.getBooleanExtra("tablet", true)) {
            val params = snackbar.view.layoutParams as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.START or Gravity.BOTTOM
            params.setMargins(14, 0, 0, 30)
            snackbar.view.layoutParams = params
        }

        snackbar.addCallback(SnackbarCallback(this))

        // A null token means mainView is not attached yet, and adding the same view twice would
        // make WindowManager throw.
        if (mainView.windowToken == null) {
            windowManager = contextWrapper!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Full width, wrapped height and not focusable, so keys and focus stay with the app
            // beneath.
            val layoutParams = WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, BaseSceneService.OVERLAY_TYPE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
            layoutParams.gravity = Gravity.BOTTOM
            windowManager.addView(mainView, layoutParams)
        }

        snackbar.show()
    }

    override fun onStop() {
        stopSelf()
        // A later start that bumped noButCount leaves the overlay in place for its own snackbar;
        // errors from the removal are ignored.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("noButCount", 0) == count) {
            try {
                windowManager.removeViewImmediate(mainView)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Runs when the snackbar is dismissed: the overlay goes and the service stops, and
     * SnackbarCallback then records how it was dismissed.
     */
    fun resetState() {
        command = ""
        onStop()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        // The AutoApps command goes out every time, and an empty command sends just the prefix.
        if (hasTaskerFlag2(messageIntent.extras)) {
            val bundle = Bundle()
            bundle.putString("%sb_command", command)
            signalFinish(this.applicationContext, messageIntent, Activity.RESULT_OK, bundle)
        }
        AutoAppsThirdParty.sendCommand(this, "snackbarcommand=:=$command")

        super.onDestroy()
    }

}
