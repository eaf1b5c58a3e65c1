/*
 * Lets the user pick an option from a spinner for an action that dismisses running plugin actions,
 * and on finish returns the choice to the host app as a plugin bundle with a fixed blurb. onCreate
 * first clears any incoming bundle that cannot be read. On a fresh start it then restores the
 * spinner from the stored bundle. finish writes the spinner position back under the same message
 * key.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Spinner;


import app.scene.BaseActivity;

import app.snackbar.util.SnackbarUtilsKt;

import app.util.AppUtils;

import com.solvonex.mowen.sceneplugin.R;


public final class DismissEditActivity extends BaseActivity {
    public Spinner dismissSpinner;

    @Override
    public void finish() {
        // A cancelled edit finishes without setResult, so the host gets no new result.
        if (isCancelled()) {
            super.finish();
            return;
        }
        Intent result = new Intent();
        Context applicationContext = getApplicationContext();
        // The selected index travels as text: for example, the third item becomes "2", and
        // onCreate parses it back with Integer.parseInt.
        String position = String.valueOf(dismissSpinner.getSelectedItemPosition());
        Bundle bundle = new Bundle();
        bundle.putInt("com.yourcompany.yourcondition.extra.INT_VERSION_CODE", AppUtils.getVersionCode(applicationContext));
        bundle.putString("com.yourcompany.yourapp.extra.STRING_TYPE", "Dismiss");
        bundle.putString("com.yourcompany.yourapp.extra.STRING_MESSAGE", position);
        result.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle);
        result.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", generateBlurb(new String[0]));
        Intent intent = getIntent();
        // The result carries a request timeout of 15000 only when the extras pass this check.
        if (SnackbarUtilsKt.hasTaskerFlag32(intent.getExtras())) {
            SnackbarUtilsKt.putRequestTimeout(result, 15000);
        }
        setResult(RESULT_OK, result);
        super.finish();
    }

    @Override
    public String generateBlurb(String... items) {
        return "All plugin actions currently running will be dismissed";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dismiss_edit);
        setSupportActionBar(findViewById(R.id.toolbar));
        this.dismissSpinner = findViewById(R.id.dismiss_spinner);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Touching the bundle unparcels it; one that fails to unparcel is cleared
                try {
                    extras.containsKey(null);
                } catch (Exception e) {
                    extras.clear();
                }
            }
        }
        Bundle localeBundle = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        if (localeBundle != null) {
            try {
                localeBundle.containsKey(null);
            } catch (Exception e) {
                localeBundle.clear();
            }
        }
        // Runs only on a fresh start; when the activity is recreated from a saved state, the
        // stored bundle is not applied again.
        if (bundle == null) {
            boolean valid = false;
            if (localeBundle != null) {
                int size = localeBundle.keySet().size();
                // More than 35 keys logs an error and leaves the spinner at its default. A bundle
                // with 35 or fewer keys counts as valid, including one emptied by the clear above.
                if (size > 35) {
                    String message = String.format("bundle must contain 35 keys, but currently contains %d keys: %s", localeBundle.keySet().size(), localeBundle.keySet());
                    Log.e("Snackbar", message);
                } else {
                    valid = true;
                }
            }
            if (valid) {
                // A bundle without the message key yields "0", the first item; a non-numeric value
                // would make parseInt throw NumberFormatException.
                String selection = localeBundle.getString("com.yourcompany.yourapp.extra.STRING_MESSAGE", "0");
                dismissSpinner.setSelection(Integer.parseInt(selection), true);
            }
        }
    }

    @Override
    public void bindViews() {
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    @Override
    public void freePenalty() {
    }
}
