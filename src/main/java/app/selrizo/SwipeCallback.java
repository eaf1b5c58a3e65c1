/*
 * Runs drag-to-reorder and swipe gestures on a RecyclerView through ItemTouchHelper and passes the
 * results to an ItemMoveListener. onMove reports the source and target positions, and onSwiped
 * reports the swiped position. While a row is swiped, onChildDraw slides it and fades it by
 * distance. Holders that implement SwipeableHolder are told when a gesture picks them up and when
 * it ends.
 */
package app.selrizo;

import android.graphics.Canvas;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.solvonex.mowen.sceneplugin.R;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.ui.callback.ItemMoveListener;
import app.ui.callback.SwipeableHolder;

public class SwipeCallback extends ItemTouchHelper.Callback {
    /**
     * Gets each move and swipe; it must update its own data and notify the list itself.
     */
    public ItemMoveListener adapter;

    public SwipeCallback(ItemMoveListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag up/down, swipe start/end.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper that the move was accepted, so it continues the
        // drag from the target position.
        this.adapter.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Both swipe directions are handled the same way, since direction is never read.
        this.adapter.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha((float) Color.alpha(R.color.colorBack));
        // Runs after both drags and swipes end, so the holder can undo whatever onSelected
        // changed.
        if (viewHolder instanceof SwipeableHolder) {
            ((SwipeableHolder) viewHolder).onReleased();
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state is skipped, so onSelected runs only while swiping or dragging.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && (viewHolder instanceof SwipeableHolder)) {
            ((SwipeableHolder) viewHolder).onSelected();
        }
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only while swiping is the view moved and faded by hand here; every other state goes to
        // the superclass.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The colour's alpha as a fraction, so an opaque colorBack starts the fade at 1
            float alpha = (Color.alpha(viewHolder.itemView.getContext().getColor(R.color.colorBack)) / 255f) - (Math.abs(dX) / ((float) viewHolder.itemView.getWidth()));
            // For example, with an opaque colour, a width of 400 and dX of 100, alpha is 1 − 0.25
            // = 0.75, and it reaches 0 at a full-width swipe.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
            return;
        }
        // Dragging uses the superclass's default drawing.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
