package c.a.a.a.grid;

import android.view.MotionEvent;
import android.view.View;

public final class UndoTouchListener implements View.OnTouchListener {
    public final ImageManagerAdapter owner;
    public final ImageManagerAdapter.ImageViewHolder tile;

    public UndoTouchListener(ImageManagerAdapter adapter, ImageManagerAdapter.ImageViewHolder holder) {
        this.owner = adapter;
        this.tile = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN (0) starts a drag; other actions return false so the view still gets
        // them.
        if (motionEvent.getAction() != 0) {
            return false;
        }
        this.owner.getDragStartListener().onViewHolder(this.tile);
        return true;
    }
}
