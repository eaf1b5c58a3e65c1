/*
 * Id 0 stands for all bindable properties, as data binding expects.
 */
package com.solvonex.mowen.sceneplugin;

/**
 * The bindable variable ids of the app's data-binding layouts (normally generated).
 */
public class BR {
    public static final int _all = 0;
    public static final int item = 1;
}
