/*
 * A callback that hands a RecyclerView view holder to its receiver.
 */
package app.ui.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
    void onViewHolder(RecyclerView.ViewHolder holder);
}
