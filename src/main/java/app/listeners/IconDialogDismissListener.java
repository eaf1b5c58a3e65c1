package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.solvonex.mowen.sceneplugin.ui.IconManagerActivity;

public final class IconDialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Dismissing before a result is set ends the activity as cancelled. When a picker was
        // launched, the activity stays open.
        if(!activity.getPickerLaunched()){
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    public IconDialogDismissListener(IconManagerActivity activity) {
        this.activity = activity;
    }

    public final IconManagerActivity activity;
}
