package app.listeners;

import android.content.DialogInterface;

import com.solvonex.mowen.sceneplugin.ui.IconManagerActivity;

public final class IconDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int choice) {
        // The clicked index goes to launchIconOption unchanged, so the dialog's item order must
        // match the options it launches.
        activity.launchIconOption(choice);
    }

    public IconDialogClickListener(IconManagerActivity activity) {
        this.activity = activity;
    }

    public final IconManagerActivity activity;
}
