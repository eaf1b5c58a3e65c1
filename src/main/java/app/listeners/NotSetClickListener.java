package app.listeners;

import android.content.DialogInterface;


import com.solvonex.mowen.sceneplugin.ui.IconManagerActivity;

public final class NotSetClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int choice) {

        String selection;

        // Choice 0 selects "Not Set" and choice 1 selects "-". Any other index leaves the
        // selection untouched.
        switch(choice) {
            //Not Set
            case 0:
                // These literals are added exactly as written. Code comparing against
                // them must use the same text.
                selection = "Not Set";
                activity.adapter.addUri(selection);
                break;
            //Divider
            case 1:
                selection = "-";
                activity.adapter.addUri(selection);
                break;
        }
    }

    public NotSetClickListener(IconManagerActivity activity) {
        this.activity = activity;
    }

    public final IconManagerActivity activity;
}
