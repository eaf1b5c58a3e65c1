/*
 * Shows a snackbar with no action button in an activity that uses the invisible_activity layout,
 * built from the launch extras. A dismissal or Back finishes the activity and leaves a word in
 * result: Swipe, Timeout, Dismissed or empty. onDestroy then sends that word to AutoApps. When the
 * extras carry the flag, it also sends the word to Tasker as %sb_command.
 */
package com.solvonex.mowen.sceneplugin.snackbar

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag2
import app.snackbar.util.SnackbarUtilsKt.signalFinish
import com.google.android.material.snackbar.Snackbar
import com.joaomgcd.common.tasker.AutoAppsThirdParty
import com.solvonex.mowen.sceneplugin.R

class NoButSnackbarActivity : AppCompatActivity() {
    /**
     * Set from intent in onCreate and read again in onDestroy for the flag check and the finish
     * signal.
     */
    var launchIntent: Intent? = null
    var result = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invisible_activity)
        launchIntent = intent
        val message = launchIntent!!.getStringExtra("message")
        val length = launchIntent!!.getStringExtra("length")
        val touch = launchIntent!!.getStringExtra("touch")
        val color = launchIntent!!.getStringExtra("color")
        val mColor = launchIntent!!.getStringExtra("mColor")
        // parseBoolean reads true in any letter case and null as false, so only a touch extra of
        // true lets touches pass through the window.
        if (java.lang.Boolean.parseBoolean(touch)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        val snackbar: Snackbar
        snackbar = when (length) {
            "Long" -> Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG)
            "Short" -> Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_SHORT)
            "Forever" -> Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_INDEFINITE)
            else -> throw IllegalArgumentException("Illegal snackbar length")
        }
        // An empty string skips coloring; a value parseColor cannot read is logged and leaves the
        // default background and navigation bar.
        if (color != "") {
            try {
                val parsedColor = Color.parseColor(color)
                snackbar.view.setBackgroundColor(parsedColor)
                val window = window
                window.navigationBarColor = parsedColor
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        // Same rule for the message text: #FF0000, for example, turns it red.
        if (mColor != "") {
            try {
                val parsedColor = Color.parseColor(mColor)
                snackbar.view.findViewById<TextView>(R.id.snackbar_text).setTextColor(parsedColor)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        // tablet defaults to true, so without it the snackbar sits at bottom start with a 14 px
        // left margin and a 30 px bottom margin.
        if (launchIntent!!.getBooleanExtra("tablet", true)) {
            val params = snackbar.view.layoutParams as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.START or Gravity.BOTTOM
            params.setMargins(14, 0, 0, 30)
            snackbar.view.layoutParams = params
        }

        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                // onDestroy runs after this callback returns, so the result set below is still the
                // one that gets reported. Other dismiss events leave result as it was: "" or
                // "Dismissed".
                finish()
                when (event) {
                    DISMISS_EVENT_SWIPE -> result = "Swipe"
                    DISMISS_EVENT_TIMEOUT -> result = "Timeout"
                    else -> {
                    }
                }
            }
        })
        snackbar.show()
    }

    /**
     * Back sets Dismissed itself and finishes, instead of the default back handling.
     */
    override fun onBackPressed() {
        result = "Dismissed"
        finish()
    }

    /**
     * This runs once the activity finishes, also when it was stopped before, and reports whatever
     * result holds at that point.
     */
    override fun onDestroy() {
        // isFinishing is false when the system destroys the activity without finish, such as on a
        // configuration change, and then nothing is reported.
        if (isFinishing) {
            if (hasTaskerFlag2(launchIntent!!.extras)) {
                val bundle = Bundle()
                bundle.putString("%sb_command", result)
                signalFinish(this.applicationContext, launchIntent, RESULT_OK, bundle)
            }
            // result is the whole AutoApps command, with no prefix, and it is sent even when
            // empty.
            AutoAppsThirdParty.sendCommand(this, result)
        }
        super.onDestroy()
    }
}
