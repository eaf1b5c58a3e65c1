/*
 * Routes taps and long presses on icon rows to IconManagerActivity. A long press starts select
 * mode with that row and opens the action mode. Taps then toggle rows in and out of selectedItems,
 * keeping the highlight, the action-mode subtitle and newEditableView in step. Outside select
 * mode, a tap starts an edit of that row.
 */
package com.solvonex.mowen.sceneplugin.ui

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.color.applyBackground
import app.util.AppUtils.RecyclerItemClickListener
import com.solvonex.mowen.sceneplugin.R
import java.util.ArrayList

class SelectionListener(
    private val recyclerView: RecyclerView,
    private val activity: IconManagerActivity
) :
    RecyclerItemClickListener.ItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        if (activity.selectMode) {
            if (activity.selectedItems.indexOf(position) == -1) {
                activity.selectedItems.add(position)
                applyBackground(view, "#6EFFCF40")
            } else {
                activity.selectedItems.remove(position)
                view.setBackgroundColor(Color.TRANSPARENT)
            }
            // Deselecting the last row ends the action mode, and its destroy callback then leaves
            // select mode.
            if (activity.selectedItems.size <= 0) {
                activity.editMode.finish()
            }
            if (activity.selectedItems.size == 1) {
                // Copy and edit highlight and read this view, so it is updated whenever exactly
                // one row remains: the remaining row's view, which a deselecting tap is not.
                activity.newEditableView = recyclerView.layoutManager?.findViewByPosition(activity.selectedItems[0]) ?: view
            }
            if (activity.selectedItems.size > 0) {
                activity.editMode.subtitle =
                    activity.selectedItems.size.toString() + activity.getString(R.string.blank_items_selected)
            }
        } else {
            activity.startEdit(view, position)
        }
    }

    /**
     * Ignored while already selecting, so a second long press neither resets the selection nor
     * starts a second action mode.
     */
    override fun onItemLongClick(view: View, position: Int) {
        if (!activity.selectMode) {
            activity.selectMode = true
            activity.selectedItems = ArrayList<Int>()
            activity.selectedItems.add(position)
            recyclerView.startActionMode(activity.actionCallback)
            applyBackground(view, "#6EFFCF40")
            activity.newEditableView = view
        }
    }
}
