/*
 * Puts a floating action button onto the window manager as an overlay as soon as an instance is
 * constructed. The first click takes the button away and then calls the callback, so the caller
 * only constructs it and waits for onAction.
 */
package app.service

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import app.ui.callback.VoidCallback
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.solvonex.mowen.sceneplugin.R

class DeleteFab (
    context: Context,
    private val windowManager: WindowManager,
    layoutInflater: LayoutInflater,
    private val listener: VoidCallback
) : View.OnClickListener {

    /**
     * A throwaway LinearLayout acts as parent, so the layout's params resolve without attaching
     * the button anywhere.
     */
    private val fab = layoutInflater.inflate(
        R.layout.service_delete_fab, LinearLayout(context), false
    ) as FloatingActionButton

    init {
        val overlayType = BaseSceneService.OVERLAY_TYPE

        val params = WindowManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            overlayType,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT)

        params.gravity = Gravity.TOP or Gravity.END
        // Margins are fractions of the screen, so 0.1f on a 2000-pixel-tall screen puts the button
        // about 200 pixels below the top.
        params.verticalMargin = 0.1f
        params.horizontalMargin = 0.1f

        fab.setOnClickListener(this)
        windowManager.addView(fab, params)
    }

    override fun onClick(v: View) {
        try {
            windowManager.removeViewImmediate(fab)
        } catch (exc: Exception) {
            // If removal throws, the trace is printed and the callback still runs.
            exc.printStackTrace()
        }
        listener.onAction()
    }
}
