/*
 * Puts a batch of removed rows back into a TextListAdapter when clicked. It appends them to the
 * end of the adapter's list and then reports the inserted range.
 */
package c.a.a.a.grid;

import android.view.View;

import java.util.ArrayList;

public final class AddAllClickListener implements View.OnClickListener {
    public final TextListAdapter owner;
    public final ArrayList removed;

    public AddAllClickListener(TextListAdapter textListAdapter, ArrayList removedItems) {
        this.owner = textListAdapter;
        this.removed = removedItems;
    }

    @Override
    public final void onClick(View view) {
        this.owner.getFinalData().addAll(this.removed);
        TextListAdapter textListAdapter = this.owner;
        // The range starts at the new size minus the batch size. For example, 5 rows plus 2
        // restored gives start 5 and count 2.
        textListAdapter.notifyItemRangeInserted(textListAdapter.getFinalData().size() - this.removed.size(), this.removed.size());
    }
}
