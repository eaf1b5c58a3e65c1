/*
 * Connects a RecyclerView to ItemTouchHelper so rows can be dragged up or down and swiped out
 * either way, passing both on as adapter positions to an optional ItemMoveListener. During a swipe
 * it draws the row itself, fading it with distance. Holders that implement SwipeableHolder are
 * told when a drag or swipe starts and when the row is let go.
 */
package app.ui.callback;

import android.graphics.Canvas;
import android.graphics.Color;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solvonex.mowen.sceneplugin.R;

public final class ItemTouchCallback extends ItemTouchHelper.Callback {

    public final ItemMoveListener listener;

    public ItemTouchCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (listener != null)
            listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells the helper the move took effect, so the listener must move the item
        // in the adapter to keep the data in step with the screen.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The int parameter is the swipe direction; start and end swipes are reported the same
        // way.
        if (listener != null)
            listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag begins only when startDrag is called on the helper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Swipes are drawn here instead of by super; drags use the default drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The fade starts at colorBack's alpha as a fraction, 1 when opaque. The subtracted part
            // grows with swipe distance. For example, dX of 540 on a 1080-wide row subtracts 0.5.
            float alpha = Color.alpha(viewHolder.itemView.getContext().getColor(R.color.colorBack)) / 255f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state means a drag or swipe has begun on this holder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof SwipeableHolder) {
                SwipeableHolder holder = (SwipeableHolder) viewHolder;
                holder.onSelected();
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(Color.alpha(R.color.colorBack));

        // Each drag or swipe ends with onReleased, matching the onSelected call made when it
        // began.
        if (viewHolder instanceof SwipeableHolder) {
            SwipeableHolder holder = (SwipeableHolder) viewHolder;
            holder.onReleased();
        }
    }
}
