/*
 * Opens the host app when its dialog button is clicked. The host package is looked up through
 * HostPackages, and if one is found, its launch intent is started.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solvonex.mowen.sceneplugin.ui.TutorialActivity;

import plugin.host.HostPackages;

public final class TutorialLaunchFallbackListener implements DialogInterface.OnClickListener  {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        PackageManager pm = activity.getPackageManager();

        String packageName = HostPackages.getHostPackage(pm, null);
        // A null package skips the launch entirely, so the click has no further effect here.
        if(packageName != null) {
            // getLaunchIntentForPackage returns null for a package without a launcher entry; the
            // resulting exception, like a failed start, is caught and printed.
            try {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                // Starts the host in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                activity.startActivity(intent);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public TutorialLaunchFallbackListener(TutorialActivity activity) {
        this.activity = activity;
    }

    public final TutorialActivity activity;
}
