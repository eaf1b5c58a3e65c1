package app.listeners;

import android.content.DialogInterface;

import app.grid.IconGridController;

import com.solvonex.mowen.sceneplugin.ui.IconManagerActivity;

public final class NotSetClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int choice) {

        String selection;
        IconGridController controller;

        // Choice 0 selects "Not Set" and choice 1 selects "-". Any other index leaves the
        // selection untouched.
        switch(choice) {
            //Not Set
            case 0:
                controller = IconManagerActivity.getController(activity);
                // These literals go to the controller exactly as written. Code comparing against
                // them must use the same text.
                selection = "Not Set";
                controller.select(selection);
                break;
            //Divider
            case 1:
                controller = IconManagerActivity.getController(activity);
                selection = "-";
                controller.select(selection);
                break;
        }
    }

    public NotSetClickListener(IconManagerActivity activity) {
        this.activity = activity;
    }

    public final IconManagerActivity activity;
}
