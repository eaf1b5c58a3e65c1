package com.twofortyfouram.locale.api;

/**
 * Stand-in for the Locale plug-in API (not served here): the two extras the edit screens use.
 */
public final class Intent {
    public static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    public static final String EXTRA_STRING_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
}
