/*
 * Wraps an IconTextBinding for a RecyclerView row; the base holder gets the binding's root view,
 * and adapters reach the row's bound views through the binding field.
 */
package app.adapter2;

import androidx.recyclerview.widget.RecyclerView;

import app.sheet.databinding.IconTextBinding;

public final class CustomRowViewHolder extends RecyclerView.ViewHolder {

    /**
     * The backing binding
     */
    public final IconTextBinding binding;

    /**
     * Constructor
     *
     * @param binding the associated binding
     */
    public CustomRowViewHolder(IconTextBinding binding) {
        super(binding.getRoot());

        this.binding = binding;
    }
}
