package c.a.a.a.grid;

import android.view.MotionEvent;
import android.view.View;

public final class RowTouchListener implements View.OnTouchListener {
    public final TextListAdapter owner;
    public final TextListAdapter.SimpleTextViewHolder row;

    public RowTouchListener(TextListAdapter textListAdapter, TextListAdapter.SimpleTextViewHolder holder) {
        this.owner = textListAdapter;
        this.row = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN starts a drag; other actions return false so the view still gets them.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        this.owner.getDragStartListener().onViewHolder(this.row);
        return true;
    }
}
