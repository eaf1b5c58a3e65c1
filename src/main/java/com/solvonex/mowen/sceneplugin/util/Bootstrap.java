/*
 * A process-wide static slot: setCallback replaces any earlier value, and readers get it untyped
 * as Object.
 */
package com.solvonex.mowen.sceneplugin.util;

/**
 * Holds the callback that the launcher registers before it hands off to the main screen.
 */
public final class Bootstrap {
    public static Object callback;

    public static void setCallback(Object launchCallback) {
        callback = launchCallback;
    }
}
