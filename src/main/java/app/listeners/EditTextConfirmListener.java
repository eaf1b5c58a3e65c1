package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.solvonex.mowen.sceneplugin.ui.IconManagerActivity;

public final class EditTextConfirmListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        // The field is read when the dialog button is clicked. Empty input reaches select as an
        // empty string.
        String input = text.getText().toString();
        IconManagerActivity.getController(activity)
                .select(input);
    }

    public EditTextConfirmListener(IconManagerActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    public final IconManagerActivity activity;
    public final EditText text;
}
