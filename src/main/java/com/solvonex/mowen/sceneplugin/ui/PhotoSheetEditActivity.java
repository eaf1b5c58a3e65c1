/*
 * Lets the user configure a picture-sheet Tasker action and hands the configuration back to the
 * host app. onCreate inflates the screen, fills the type spinner and asks for storage read access.
 * For a fresh instance it also restores the message, type index, delay and two switches from the
 * bundle the host forwarded. finish() builds the result: unless the edit was cancelled or is not
 * allowed, it reads the same widgets back, packs them with BundleBuilder.createBundle, adds a
 * blurb plus optional variable and timeout extras, and sets RESULT_OK. The widget fields are
 * shared by onCreate, the seek-bar listener and finish, so onCreate must assign them before the
 * others use them.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.TaskerExtras;
import app.scene.BaseActivity;
import app.bundle.BundleBuilder;
import app.snackbar.util.SnackbarUtilsKt;
import util.text.MessageUtils;

import com.google.android.material.snackbar.Snackbar;
import com.solvonex.mowen.sceneplugin.R;

/**
 * Edit activity for the photo sheet Tasker action.
 */
public final class PhotoSheetEditActivity extends BaseActivity {

    // Request code for the storage permission request
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 448;

    /**
     * Assigned by view lookup after the layout is set; finish reads the selected spinner position
     * and the seek-bar progress from these fields.
     */
    public Spinner typeSpinner;
    public TextView progressText;
    public SeekBar timeSeekBar;

    /**
     * Looks up the toolbar and the three widget fields; onCreate does the same lookups itself
     * after setContentView.
     */
    @Override
    public void bindViews(){
        setSupportActionBar(findViewById(R.id.toolbar));

        typeSpinner = findViewById(R.id.type_spinner);
        progressText =  findViewById(R.id.progressNumber);
        timeSeekBar = findViewById(R.id.timeSeekBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The API level is read once and later decides whether the animated two-argument
        // setProgress overload is used, which happens only above M (API 23).
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photosheet_edit);
        setSupportActionBar(findViewById(R.id.toolbar));

        typeSpinner = findViewById(R.id.type_spinner);
        progressText =  findViewById(R.id.progressNumber);
        timeSeekBar = findViewById(R.id.timeSeekBar);

        final ViewGroup viewGroup = findViewById(R.id.main_layout);
        setupVariableListeners(viewGroup);

        // Fill the type spinner from the type options array
        typeSpinner.setAdapter(ArrayAdapter.createFromResource(this,
                R.array.type_options, android.R.layout.simple_spinner_dropdown_item));

        checkForPurchasedIAP();

        // Only when read access is not yet granted: if the system says a rationale is warranted, a
        // snackbar is shown and no request is made here; otherwise the permission is requested
        // with code 448.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

                // Show an explanation to the user
                Snackbar.make(findViewById(android.R.id.content),
                        "Storage permission is needed to get images", Snackbar.LENGTH_LONG).show();
            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }

        // A malformed extras Bundle throws when it is unparcelled; it is cleared then
        final Intent intent = getIntent();
        if (null != intent) {
            final Bundle intentExtras = intent.getExtras();
            if (intentExtras != null) {
                try {
                    // containsKey forces the Bundle to unparcel its contents; the result is
                    // ignored, and only whether it throws matters.
                    intentExtras.containsKey(null);
                } catch (Exception exception) {
                    intentExtras.clear();
                }
            }
        }

        // Show the selected delay next to the seek bar
        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress,
                                          final boolean fromUser) {
                // The label shows the raw progress value, so progress 5 shows "5".
                progressText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });

        // The configuration the host saved earlier is a nested bundle, so it gets the same
        // unparcel check as the top-level extras.
        final Bundle forwardedBundle = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        if (null != forwardedBundle) {
            try {
                forwardedBundle.containsKey(null);
            } catch (Exception exception) {
                forwardedBundle.clear();
            }
        }

        /*
         * Only a new Activity instance is filled from the forwarded bundle.
         */
        if (savedInstanceState == null) {
            boolean passedBundle;
            if (forwardedBundle != null) {
                // A bundle with up to 35 keys is accepted; a larger one is only logged and treated
                // as absent, so the widgets keep their layout defaults.
                if (forwardedBundle.keySet().size() <= 35) {
                    passedBundle = true;
                } else {
                    final String error = String.format("bundle must contain 35 keys, but currently contains %d keys: %s",
                            forwardedBundle.keySet().size(), forwardedBundle.keySet());
                    Log.e("Snackbar", error);
                    passedBundle = false;
                }
            } else {
                passedBundle = false;
            }

            if (passedBundle) {
                // Missing keys fall back to: no message, length "Not Set", command "0", and true
                // for both switches.
                final String message =
                        forwardedBundle.getString("com.yourcompany.yourapp.extra.STRING_MESSAGE");
                final String amount =
                        forwardedBundle.getString("com.yourcompany.yourapp.extra.STRING_LENGTH",
                                "Not Set");
                final String commandNumber =
                        forwardedBundle.getString("com.yourcompany.yourapp.extra.STRING_COMMAND",
                                "0");

                final boolean showCamera = forwardedBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_FAB",
                        true);
                final boolean showPicker = forwardedBundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_IMMERSIVE",
                        true);

                final EditText description = findViewById(
                        R.id.message);

                description.setText(message);

                try {
                    // The command string is the spinner index, so "0" selects the first entry; a
                    // non-numeric value falls back to index 0.
                    typeSpinner.setSelection(Integer.parseInt(commandNumber),
                            true);
                } catch (final NumberFormatException e) {
                    typeSpinner.setSelection(0, true);
                }

                try {
                    if (currentapiVersion > Build.VERSION_CODES.M) {
                        // The "Not Set" default fails parseInt, so a bundle without a length ends
                        // in the catch below and the progress becomes 2.
                        timeSeekBar.setProgress(Integer.parseInt(amount), true);
                    } else {
                        timeSeekBar.setProgress(Integer.parseInt(amount));
                    }
                } catch (NumberFormatException ne) {
                    if (currentapiVersion > Build.VERSION_CODES.M) {
                        timeSeekBar.setProgress(2, true);
                    } else {
                        timeSeekBar.setProgress(2);
                    }
                }

                final Switch cameraSwitch = findViewById(R.id.cameraSwitch);
                cameraSwitch.setChecked(showCamera);

                final Switch pictureSwitch = findViewById(R.id.pictureSwitch);
                pictureSwitch.setChecked(showPicker);
            }
        }
    }

    @Override
    public void finish() {
        // A cancelled or not-allowed edit finishes without setResult, so the host receives no new
        // configuration.
        if (isCancelled()) {
            super.finish();
        } else {
            if (!getAllowed()) {
                super.finish();
            } else {

                final String message = this.<EditText>findViewById(
                        R.id.message).getText()
                        .toString();

                final String seekVal = String.valueOf(timeSeekBar
                        .getProgress());

                final String commandNumber = String
                        .valueOf(typeSpinner.getSelectedItemPosition());

                final boolean showCamera = this.<Switch>findViewById(
                        R.id.cameraSwitch).isChecked();
                final boolean showPicker = this.<Switch>findViewById(
                        R.id.pictureSwitch).isChecked();

                final int parseTime;

                // The progress is turned into a string and back, so parseTime equals the progress;
                // for example, 7 becomes "7", then 7, then "7" again in the bundle.
                parseTime = Integer.valueOf(seekVal);

                final Intent resultIntent = new Intent();

                // The arguments are positional. Only "Picture", the message, the delay string, the
                // command index, showCamera and showPicker come from the screen; every other
                // position gets an empty string, false or 0.
                final Bundle resultBundle =
                        BundleBuilder.createBundle(this,
                                "Picture", message, "",
                                String.valueOf(parseTime), commandNumber, "", "", "", showCamera, "",
                                "", "", "", false, "", "", "", showPicker, false, false, "", "",
                                "", 0, false, false, false, false);

                resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle);

                // The blurb uses the message as the title and the seek-bar string as the amount.
                final String[] string = {message, seekVal};

                final String blurb = generateBlurb(string);

                /*
                 * The blurb is concisely describes what the configuration is. For example, in a plug-in for tasks, the blurb should
                 * say what the configuration will do when the task is run.
                 */
                resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb);
                // The ps_notes string is declared as a relevant variable only when the host's
                // extras say it supports variables.
                if (TaskerExtras.hostSupportsVariables(getIntent().getExtras())) {
                    resultIntent
                            .putExtra(
                                    "net.dinglisch.android.tasker.RELEVANT_VARIABLES",
                                    new String[]{getString(R.string.ps_notes),});
                }
                // Called with the same bundle object that was already placed in resultIntent.
                SnackbarUtilsKt.setupVariables(resultBundle, this);
                // Only when the host extras carry the flag that hasTaskerFlag32 checks does the
                // result get a request timeout of 100000.
                if (SnackbarUtilsKt.hasTaskerFlag32(getIntent().getExtras())) {
                    SnackbarUtilsKt.putRequestTimeout(resultIntent, 100000);
                }

                setResult(RESULT_OK, resultIntent);
                super.finish();
            }
        }

    }

    @Override
    public String generateBlurb(final String... items) {

        // Expects at least two items, title then amount; fewer throws
        // ArrayIndexOutOfBoundsException. For example, {"Hi", "5"} gives "Title: Hi\nAmount: 5".
        final String title = items[0];
        final String amount = items[1];

        return MessageUtils.startBuilder("Title: ").append(title).append("\nAmount: ")
                .append(amount)
                .toString();
    }

    @Override
    public void freePenalty() {
        requirePurchase();

    }
}
