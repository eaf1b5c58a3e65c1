package app.selrizo;

import android.graphics.Canvas;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.solvonex.mowen.sceneplugin.R;

import e.v.b.t;

import app.ui.callback.ItemMoveListener;
import app.ui.callback.SwipeableHolder;

public class SwipeCallback extends t.d_2 {
    public ItemMoveListener adapter;

    public SwipeCallback(ItemMoveListener adapter) {
        this.adapter = adapter;
    }

    @Override // e.v.b.t.d_2
    public boolean h() {
        return true;
    }

    /**
     * 208947 = (3 << 16) | (48 << 8) | 51, and 51 = 3 | 48. Changing the allowed directions means
     * recomputing all three bytes.
     */
    @Override // e.v.b.t.d_2
    public int e(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        // Drag up/down, swipe start/end.
        return 208947;
    }

    @Override // e.v.b.t.d_2
    public boolean j(RecyclerView recyclerView, RecyclerView.b0 source, RecyclerView.b0 target) {
        // Every move is reported as accepted once the listener has been told.
        this.adapter.onItemMoved(source.g(), target.g());
        return true;
    }

    @Override // e.v.b.t.d_2
    public void l(RecyclerView.b0 viewHolder, int direction) {
        this.adapter.onItemSwiped(viewHolder.g());
    }

    @Override // e.v.b.t.d_2
    public boolean g() {
        return true;
    }

    @Override // e.v.b.t.d_2
    public void a(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        super.a(recyclerView, viewHolder);
        viewHolder.a_4.setAlpha((float) Color.alpha(R.color.colorBack));
        if (viewHolder instanceof SwipeableHolder) {
            ((SwipeableHolder) viewHolder).onReleased();
        }
    }

    @Override // e.v.b.t.d_2
    public void k(RecyclerView.b0 viewHolder, int actionState) {
        // State 0 is skipped, so onSelected runs only for non-zero states.
        if (actionState != 0 && (viewHolder instanceof SwipeableHolder)) {
            ((SwipeableHolder) viewHolder).onSelected();
        }
    }

    @Override // e.v.b.t.d_2
    public void i(Canvas canvas, RecyclerView recyclerView, RecyclerView.b0 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only in actionState 1 is the view moved and faded by hand here; every other state goes
        // to the superclass.
        if (actionState == 1) {
            float alpha = ((float) Color.alpha(R.color.colorBack)) - (Math.abs(dX) / ((float) viewHolder.a_4.getWidth()));
            viewHolder.a_4.setAlpha(alpha);
            viewHolder.a_4.setTranslationX(dX);
            return;
        }
        super.i(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
