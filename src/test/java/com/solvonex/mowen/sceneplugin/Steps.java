/*
 * Shared static helpers that the test classes use to build host props and plugin bundles, run the
 * main looper, clear the snackbar state and set the purchase state. noSnackbars and purchase act
 * on state that is shared across the process, and the tests rely on it afterwards.
 */
package com.solvonex.mowen.sceneplugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.solvonex.mowen.sceneplugin.receiver.PurchaseStatusReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;

/**
 * Short forms for the host stand-in's inputs.
 */
public final class Steps {
    /**
     * Short bundle keys without a dot get this prefix.
     */
    public static final String KEY = "com.yourcompany.yourapp.extra.";

    /** Host input from key, value pairs. */
    public static Properties props(String... pairs) {
        Properties p = new Properties();
        // Pairs must come in an even number; a trailing key with no value throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) p.setProperty(pairs[i], pairs[i + 1]);
        return p;
    }

    /** A plug-in BUNDLE from short key, value pairs: STRING_x and BOOLEAN_x under the app's prefix. */
    public static Bundle bundle(String... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            // Keys that contain a dot are used as given, so full extra names such as the INT_
            // action keys skip the prefix.
            String key = pairs[i].contains(".") ? pairs[i] : KEY + pairs[i];
            // The type follows the key: a key starting with BOOLEAN_ gives a boolean, where any
            // value other than "true" is false; a key containing INT_ gives an int, and a value
            // that is not a number throws; any other key gives a string.
            if (pairs[i].startsWith("BOOLEAN_")) b.putBoolean(key, Boolean.parseBoolean(pairs[i + 1]));
            else if (pairs[i].contains("INT_")) b.putInt(key, Integer.parseInt(pairs[i + 1]));
            else b.putString(key, pairs[i + 1]);
        }
        return b;
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Snackbars queue in a process-wide manager: a test starts with none shown. */
    public static void noSnackbars() throws ClassNotFoundException {
        // Clearing the static singleton lets Material create a fresh manager with nothing queued.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    /** The purchase hub's word, as PurchaseStatusReceiver takes it. */
    public static void purchase(boolean purchased) {
        Intent status = new Intent(RuntimeEnvironment.getApplication(), PurchaseStatusReceiver.class)
                .putExtra("com.example.pluginhub.EXTRA_PURCHASE_STATUS", purchased);
        // onHandleIntent is called directly after create, so the status is applied before this
        // method returns.
        Robolectric.buildIntentService(PurchaseStatusReceiver.class, status).create().get().onHandleIntent(status);
    }
}
