/*
 * Shows a Snackbar over other apps from inside a service. startOverlay runs showSnackbarOverlay,
 * which copies the launch intent's extras into fields, builds the Snackbar on a freshly inflated
 * invisible layout and adds that layout to the window manager along the bottom of the screen.
 * buildSnackbar reads those fields and overlayView, so it depends on that order. dismissOverlay
 * stops the service and detaches the view, and onDestroy reports the command field through
 * ResultHelper and AutoAppsThirdParty.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.AppUtils;
import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.ResultHelper;

/**
 * Service that shows a Snackbar without an action button as a system overlay
 */
public class NoButService extends BaseSnackbarService {
    /**
     * Assigned only in buildSnackbar, so it is null until that has run.
     */
    private Snackbar snackbar;

    /**
     * These defaults are replaced in showSnackbarOverlay, and getStringExtra gives null for a
     * missing key, which is why the color checks in buildSnackbar test for null.
     */
    private String message = "Not Set";
    public String extraCommand = "";
    private String length = "Short";
    private String textColor = "Not Set";
    private String backgroundColor;
    public String touch = "";
    /**
     * Sent by onDestroy. Nothing in this class assigns it, so it stays empty unless another class
     * in the package sets it.
     */
    String command = "";

    //Starts the snackbar overlay
    @Override
    protected void startOverlay() {
        showSnackbarOverlay();
    }

    //removes the snackbar overlay
    @Override
    public void dismissOverlay() {
        stopService(intent);
        try {
            // Throws IllegalArgumentException if the view is not attached, and
            // NullPointerException if dismissOverlay runs before showSnackbarOverlay has set
            // windowManager.
            windowManager.removeView(overlayView);
        } catch (IllegalArgumentException | NullPointerException e) {
            //If the overlay cannot be removed a toast is displayed to let the user know
            Toast.makeText(NoButService.this, "Snackbar could not be shown", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates the invisible activity layout, builds the Snackbar, adds the view through the
     * WindowManager and shows it.
     */
    @SuppressLint("InflateParams")
    public void showSnackbarOverlay() {
        // A service has no theme of its own, and design-library Snackbar views need an AppCompat
        // theme to inflate, so the wrapper supplies one.
        ContextWrapper wrapper = new ContextWrapper(this);
        wrapper.setTheme(R.style.Theme_AppCompat_Translucent);
        // Uses a null root because the window manager becomes the parent at addView, which is why
        // InflateParams is suppressed.
        overlayView = ((LayoutInflater) wrapper.getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.invisible_activity, null, false);
        message = intent.getStringExtra("message");
        length = intent.getStringExtra("length");
        touch = intent.getStringExtra("touch");
        backgroundColor = intent.getStringExtra("color");
        textColor = intent.getStringExtra("mColor");
        buildSnackbar();
        windowManager = (WindowManager) wrapper.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_SYSTEM_ALERT needs the app's overlay permission or addView throws.
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager.addView(overlayView, params);
        snackbar.b();
    }


    /**
     * Builds the Snackbar based on the values returned from the intent
     */

    public void buildSnackbar() {

        switch (length) {
            case "Short":
                snackbar = Snackbar.a(overlayView.findViewById(R.id.toolbar), AppUtils.formatMessage(message, NoButService.this), Snackbar.LENGTH_SHORT);
                break;
            case "Long":
                snackbar = Snackbar.a(overlayView.findViewById(R.id.toolbar), AppUtils.formatMessage(message, NoButService.this), Snackbar.LENGTH_LONG);
                break;
            case "Forever":
                snackbar = Snackbar.a(overlayView.findViewById(R.id.toolbar), AppUtils.formatMessage(message, NoButService.this), Snackbar.LENGTH_INDEFINITE);
                break;
        }

        // Missing or empty colors keep the library default, and a string Color.parseColor rejects
        // is only logged. Example: "#CC000000" parses to black at about 80% opacity.
        if (backgroundColor != null && !backgroundColor.equals("")) {
            try {
                int parsedColor = Color.parseColor(backgroundColor);
                snackbar.a().setBackgroundColor(parsedColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (textColor != null && !textColor.equals("")) {

            try {
                int parsedColor = Color.parseColor(textColor);
                TextView tv = (TextView) snackbar.a().findViewById(R.id.snackbar_text);
                tv.setTextColor(parsedColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        //Anchors the snackbar to the bottom start corner with margins
        if (intent.getBooleanExtra("tablet", true)) {
            // Also runs when the extra is absent, because the default is true. setMargins takes
            // raw pixels, so 14 and 30 are not scaled for density.
            android.support.design.widget.v params = (android.support.design.widget.v) snackbar.a().getLayoutParams();
            params.c = Gravity.START | Gravity.BOTTOM;
            params.setMargins(14, 0, 0, 30);
            snackbar.a().setLayoutParams(params);
        }
        snackbar.a(new NoButDismissCallback(NoButService.this)).b();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (ResultHelper.hasResultExtras(intent.getExtras())) {
            Bundle resultExtras = new Bundle();
            resultExtras.putString("%sb_command", command);
            ResultHelper.sendResult(getApplicationContext(), intent, Activity.RESULT_OK, resultExtras);
        }
        // Sent on every destroy, even without result extras. With command still empty, the text is
        // just "snackbarcommand=:=".
        AutoAppsThirdParty.sendCommand(NoButService.this, "snackbarcommand=:=" + command);
        super.onDestroy();
    }
}
