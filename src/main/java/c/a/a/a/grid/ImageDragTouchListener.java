/*
 * Connects one grid tile to its adapter's drag start listener, so a drag begins the moment the
 * tile is pressed.
 */
package c.a.a.a.grid;

import android.view.MotionEvent;
import android.view.View;

public final class ImageDragTouchListener implements View.OnTouchListener {
    public final ImageManagerAdapter owner;
    public final ImageManagerAdapter.ImageViewHolder tile;

    public ImageDragTouchListener(ImageManagerAdapter adapter, ImageManagerAdapter.ImageViewHolder holder) {
        this.owner = adapter;
        this.tile = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN starts a drag; other actions return false so the view still gets them.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // The listener is fetched from the owner on every press and receives this tile's holder.
        this.owner.getDragStartListener().onViewHolder(this.tile);
        return true;
    }
}
