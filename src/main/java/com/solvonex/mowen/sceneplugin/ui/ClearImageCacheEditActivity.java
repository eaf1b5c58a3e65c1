/*
 * Plugin settings screen for clearing the image cache: nothing is configured, so finish returns a
 * fixed bundle of type clearMemory in which every other option holds an empty, false, zero or
 * comma default. A result is sent only when the edit was not cancelled and getAllowed is true;
 * otherwise the screen closes with none. onCreate drops launching extras that fail to unpack
 * before checking for a purchase.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.AppUtils;
import app.scene.BaseActivity;

public final class ClearImageCacheEditActivity extends BaseActivity {
    @Override
    public void freePenalty() {
    }

    @Override
    public String generateBlurb(String... dots) {
        return "All cache memory for images will be cleared";
    }

    @Override
    public void finish() {
        // When getAllowed is false the outcome is the same as a cancel: no result is set.
        if (!isCancelled() && getAllowed()) {
            Intent resultIntent = new Intent();
        Context context = getApplicationContext();
        Bundle resultBundle = new Bundle();
        // The full option key set is written with neutral values, so every key a reader of this
        // bundle looks up is present; only STRING_TYPE and the separator carry content.
        resultBundle.putInt("com.yourcompany.yourcondition.extra.INT_VERSION_CODE", AppUtils.getVersionCode(context));
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_TYPE", "clearMemory");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_MESSAGE", "");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_BUTTON", "");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_LENGTH", "");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_COMMAND", "");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_LONGCOMMAND", "");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_COLOR", "");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_BCOLOR", "");
        resultBundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_FAB", false);
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_FAB_ICON", "");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_FAB_COLOR", "");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_FAB_COMMAND", "");
        // The separator is the only option given a non-empty value; it is a comma rather than an
        // empty string.
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_SEPARATOR", ",");
        resultBundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_EDIT_ENABLED", false);
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_EDIT_HINT", "");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_DIVIDER_COLOR", "");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_FIELD_COLOR", "");
        resultBundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_IMMERSIVE", false);
        resultBundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL", false);
        resultBundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT", false);
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_TITLE_COLOR", "");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_FIELD_TEXT", "");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_IME_COMMAND", "");
        resultBundle.putInt("com.yourcompany.yourapp.extra.INT_EDIT_TYPE", 0);
        resultBundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL_FAB", false);
        resultBundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_TWO", false);
        resultBundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_THREE", false);
        resultBundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_FOUR", false);
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_NAVIGATION_COLOR", "");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_SPINNER_ITEMS", "");
        resultBundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_SINGLE_ICON", false);
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle);
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", generateBlurb());
        setResult(RESULT_OK, resultIntent);
        super.finish();
        return;
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // clear extras that cannot be unparcelled
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                try {
                    // Any key lookup makes the Bundle unpack its parcelled contents, so data that
                    // cannot be read fails here inside the try instead of at a later access; the
                    // null key is only a probe.
                    extras.containsKey(null);
                } catch (Exception unused) {
                    extras.clear();
                }
            }
        }

        checkForPurchasedIAP();
        
        // The plugin bundle unpacks separately from the outer extras, so it gets the same probe
        // and is emptied on failure.
        Bundle pluginBundle = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        if (pluginBundle != null) {
            try {
                pluginBundle.containsKey(null);
            } catch (Exception e) {
                pluginBundle.clear();
            }
        }

    }
}
