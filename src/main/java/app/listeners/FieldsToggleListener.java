package app.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.ui.CustomExtrasEditActivity;

public final class FieldsToggleListener implements CompoundButton.OnCheckedChangeListener {

    // Shows the fields button only while checked
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The fab is looked up in the activity on every change.
        View fab = activity.findViewById((int)R.id.fab_fields);
        // 0 is View.VISIBLE and 8 is View.GONE, so the hidden fab takes no layout space.
        fab.setVisibility(b ? 0 : 8);
    }

    public FieldsToggleListener(CustomExtrasEditActivity activity) {
        this.activity = activity;
    }

    public final CustomExtrasEditActivity activity;
}
