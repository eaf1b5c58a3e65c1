/*
 * Base for overlay services: subclasses fill the public window, inflater and view fields and
 * implement onStart and onStop, and this class routes each start command to one of them. On API 26
 * and up it goes to the foreground with a notification as soon as it is created. The last non-null
 * start intent is kept in messageIntent for subclasses to read.
 */
package app.service;

import android.app.Notification;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.solvonex.mowen.sceneplugin.R;

public abstract class BaseSceneService extends Service {

    public WindowManager windowManager;

    public Intent messageIntent;

    public View mainView;

    /**
     * The overlay window type is chosen once per process: TYPE_APPLICATION_OVERLAY on API 26 and
     * up, TYPE_SYSTEM_ALERT below.
     */
    public static final int OVERLAY_TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

    public ContextWrapper contextWrapper;
    public LayoutInflater layoutInflater;

    public static final BaseSceneService instance = null;

    public abstract void onStop();

    public abstract void onStart();

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification notification = new NotificationCompat.Builder(this, "service_channel")
                    .setSmallIcon(R.drawable.ic_assessment_daynight)
                    .setContentTitle(getString(R.string.title_service_notification))
                    .build();
            startForeground(8, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system restarting the service; then neither hook runs and
        // messageIntent keeps its earlier value.
        if (intent != null) {
            messageIntent = intent;
            String action = intent.getAction();
            // Only "DESTROY" calls onStop; every other action, and a missing one, calls onStart,
            // so an intent with action "SHOW" or none starts the scene.
            if (action != null) {
                switch (action) {
                    case "DESTROY":
                        onStop();
                        break;
                    default:
                        onStart();
                }
            } else
                onStart();
        }

        // The base Service result is returned, so restarting follows the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    public final View getMainView() {
        return mainView;
    }

    public final Intent getMessageIntent() {
        return messageIntent;
    }

    public final WindowManager getWindowManager() {
        return windowManager;
    }

    public final void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public final void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }
}
