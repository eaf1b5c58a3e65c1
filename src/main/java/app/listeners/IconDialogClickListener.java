package app.listeners;

import android.content.DialogInterface;

import com.solvonex.mowen.sceneplugin.ui.IconManagerActivity;

public final class IconDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int choice) {
        // The clicked index goes to selectIcon unchanged, so the dialog's item order must match
        // what selectIcon expects.
        activity.selectIcon(choice);
    }

    public IconDialogClickListener(IconManagerActivity activity) {
        this.activity = activity;
    }

    public final IconManagerActivity activity;
}
