/*
 * Undoes a removal in an ImageManagerAdapter. A single item returns to its saved index; several
 * items are appended to the end. Each case sends the matching insert notice.
 */
package c.a.a.a.grid;

import android.view.View;

import java.util.ArrayList;

public final class UndoClickListener implements View.OnClickListener {
    public final ImageManagerAdapter owner;
    public final ArrayList removed;
    public final ArrayList items;

    public UndoClickListener(ImageManagerAdapter adapter, ArrayList removedItems, ArrayList removedPositions) {
        this.owner = adapter;
        this.removed = removedItems;
        this.items = removedPositions;
    }

    @Override
    public final void onClick(View view) {
        if (this.removed.size() == 1) {
            // Put the single item back at its old position
            this.owner.getFinalData().add(((Number) this.items.get(0)).intValue(), (String) this.removed.get(0));
            this.owner.notifyItemInserted(((Number) this.items.get(0)).intValue());
            return;
        }
        // With more than one item, the saved positions are not read, so the items land at the end
        // in list order.
        this.owner.getFinalData().addAll(this.removed);
        ImageManagerAdapter adapter = this.owner;
        // For example, 4 remaining plus 3 restored reports start 4, count 3.
        adapter.notifyItemRangeInserted(adapter.getFinalData().size() - this.removed.size(), this.removed.size());
    }
}
