/*
 * Brings up the main screen whenever this service receives any intent, ignoring the intent's
 * contents; FLAG_ACTIVITY_NEW_TASK is set because a service has no task of its own to start an
 * activity into.
 */
package com.solvonex.mowen.sceneplugin.receiver;

import android.app.IntentService;
import android.content.Intent;

import com.solvonex.mowen.sceneplugin.ui.MainActivity;

public final class MainAppOpenReceiver extends IntentService {

    public MainAppOpenReceiver() {
        super("");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Intent mainIntent = new Intent(MainAppOpenReceiver.this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
    }
}
