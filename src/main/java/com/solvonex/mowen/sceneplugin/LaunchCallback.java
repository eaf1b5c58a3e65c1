/*
 * Wraps the launching activity in a weak reference, so get() returns null once the activity has
 * been collected.
 */
package com.solvonex.mowen.sceneplugin;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The launcher screen that started the app, without keeping it alive.
 */
public final class LaunchCallback {
    public final WeakReference<Activity> launcher;

    public LaunchCallback(Activity launcher) {
        this.launcher = new WeakReference<>(launcher);
    }
}
