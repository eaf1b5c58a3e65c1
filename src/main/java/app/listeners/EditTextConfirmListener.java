package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.solvonex.mowen.sceneplugin.ui.IconManagerActivity;

public final class EditTextConfirmListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        // The field is read when the dialog button is clicked. Empty input is added as an empty
        // entry.
        String input = text.getText().toString();
        activity.adapter.addUri(input);
    }

    public EditTextConfirmListener(IconManagerActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    public final IconManagerActivity activity;
    public final EditText text;
}
