/*
 * Stores a purchase status sent as a boolean intent extra in the "settings" preferences under
 * SUBS_STATUS, and isPurchased reads that same key back, so both must keep the same file name and
 * key.
 */
package com.solvonex.mowen.sceneplugin.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseStatusReceiver extends IntentService {

    public PurchaseStatusReceiver() {
        super("");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Intrinsics.checkNotNull(intent);
        // A missing extra counts as false, so an intent without it overwrites an earlier recorded
        // purchase with not purchased.
        boolean booleanExtra = intent.getBooleanExtra("com.example.pluginhub.EXTRA_PURCHASE_STATUS", false);
        // apply writes in the background, so a read right after this may still see the old value
        // in the file, though the in-memory preferences already hold the new one.
        PurchaseStatusReceiver.this.getSharedPreferences("settings", 0).edit().putBoolean("SUBS_STATUS", booleanExtra).apply();
        Log.e("Status", "result received");
    }

    /**
     * The purchase state this receiver stored; none counts as not purchased.
     */
    public static boolean isPurchased(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("SUBS_STATUS", false);
    }

}
