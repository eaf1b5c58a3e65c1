package c.a.a.a.grid;

import android.view.View;

import java.util.ArrayList;

/**
 * Restores items removed from the image list. Saved positions are used only for a single item;
 * several are appended to the end.
 */
public final class UndoClickListener implements View.OnClickListener {
    public final ImageListAdapter owner;
    public final ArrayList removed;
    public final ArrayList items;

    public UndoClickListener(ImageListAdapter adapter, ArrayList removedItems, ArrayList removedPositions) {
        this.owner = adapter;
        this.removed = removedItems;
        this.items = removedPositions;
    }

    @Override
    public final void onClick(View view) {
        if (this.removed.size() == 1) {
            // Put the single item back at its old position
            this.owner.entries.add(((Number) this.items.get(0)).intValue(), this.removed.get(0));
            this.owner.notifyItemInserted(((Number) this.items.get(0)).intValue());
            return;
        }
        this.owner.entries.addAll(this.removed);
        ImageListAdapter adapter = this.owner;
        adapter.notifyItemRangeInserted(adapter.entries.size() - 1, this.removed.size());
    }
}
