/*
 * Registers with the CoordinatorLayout only for purely vertical nested scrolls. It then moves the
 * button by translation on each scroll step, depending on which way the scrolling content consumed
 * pixels, so its layout position never changes.
 */
package com.solvonex.mowen.sceneplugin.helper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton

// Slides the button out below the screen while scrolling down and back in while scrolling up.
class FABScrollBehavior(context: Context, attrs: AttributeSet) : FloatingActionButton.Behavior(context, attrs) {
    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        when {
            // Only the scroll the content actually consumed counts; overscroll at the ends of a
            // list arrives as dyUnconsumed and moves nothing.
            dyConsumed > 0 -> {
                val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
                val fab_bottomMargin = layoutParams.bottomMargin
                // The offset is the button height plus its bottom margin, e.g. 56 + 16 = 72 px, so
                // the button also clears the gap below it.
                child.animate().translationY((child.height + fab_bottomMargin).toFloat()).setInterpolator(LinearInterpolator()).start()
            }
            // A consumed scroll of exactly zero matches neither branch and leaves the button where
            // it is.
            dyConsumed < 0 -> child.animate().translationY(0f).setInterpolator(LinearInterpolator()).start()
        }
    }

    /**
     * The result must equal the vertical flag exactly, so horizontal or combined-axis scrolls
     * return false and never reach onNestedScroll.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, directTargetChild: View, target: View, nestedScrollAxes: Int): Boolean = nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
}
