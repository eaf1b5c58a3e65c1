package app.switches;

import android.text.method.LinkMovementMethod;

import androidx.recyclerview.widget.RecyclerView;

import app.sheet.databinding.SwitchBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Handles interaction with the switch's and what to do when their state changes
 *
 */
public final class ToggleViewHolder extends RecyclerView.ViewHolder {

    /**
     * The binding associated with this class
     */
    public final SwitchBinding binding;

    /**
     * Constructor
     *
     * @param binding the associated {@link SwitchBinding}
     * @param onToggle lambda to execute when the toggle's state is changed
     */
    public ToggleViewHolder(SwitchBinding binding,
                     Function2<? super Boolean, ? super Integer, Unit> onToggle) {
        super(binding.getRoot());

        this.binding = binding;

        // Every checked change calls onToggle with the new state and the adapter position. This includes changes
        // made in code, such as setting the state while binding.
        binding.switchView.setOnCheckedChangeListener((compoundButton, isChecked) -> onToggle.invoke(isChecked, getAdapterPosition()));
        // LinkMovementMethod makes links inside the toggle's text clickable, so tapping a link
        // follows it.
        binding.switchView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
