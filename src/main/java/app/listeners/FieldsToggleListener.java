package app.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.ui.CustomExtrasEditActivity;

public final class FieldsToggleListener implements CompoundButton.OnCheckedChangeListener {

    // Shows the fields button only while checked
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The fab is looked up in the activity on every change.
        View fab = activity.findViewById(R.id.fab_fields);
        // GONE, so the hidden fab takes no layout space.
        fab.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    public FieldsToggleListener(CustomExtrasEditActivity activity) {
        this.activity = activity;
    }

    public final CustomExtrasEditActivity activity;
}
