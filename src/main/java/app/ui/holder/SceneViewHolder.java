/*
 * A view holder for a divider row, built on the root view of the divider binding.
 */
package app.ui.holder;

import androidx.recyclerview.widget.RecyclerView;

import app.sheet.databinding.DividerBinding;

public final class SceneViewHolder extends RecyclerView.ViewHolder {
    public SceneViewHolder(DividerBinding binding) {
        super(binding.getRoot());
    }
}
