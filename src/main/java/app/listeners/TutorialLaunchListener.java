/*
 * Launches the host app from a dialog click. The host package comes from HostPackages, and when
 * one is found, its launch intent is started in a new task.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solvonex.mowen.sceneplugin.ui.TutorialActivity;

import plugin.host.HostPackages;

public final class TutorialLaunchListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        PackageManager pm = activity.getPackageManager();

        String packageName = HostPackages.getHostPackage(pm, null);
        // When no host package is found, nothing is started.
        if(packageName != null) {
            try {
                // A null intent from a package without a launcher entry throws on the next line;
                // the catch below prints that exception and any failed start.
                Intent intent = pm.getLaunchIntentForPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                activity.startActivity(intent);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public TutorialLaunchListener(TutorialActivity activity) {
        this.activity = activity;
    }

    public final TutorialActivity activity;
}
