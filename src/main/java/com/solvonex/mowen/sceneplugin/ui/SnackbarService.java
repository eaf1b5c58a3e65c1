/*
 * Shows an action-button Snackbar over other apps from a service. startOverlay runs
 * showSnackbarOverlay, which reads the intent extras into fields, parses the action color with a
 * fallback, builds the Snackbar on an inflated invisible layout and attaches that layout to the
 * window manager along the bottom edge. buildSnackbar depends on overlayView and those fields
 * being set first. dismissOverlay stops the service and detaches the view. onDestroy reports
 * pressedCommand and buttonPressed, which are package-private so other classes in the package can
 * set them.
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
 * Service that shows a Snackbar with an action button as a system overlay
 */
public class SnackbarService extends BaseSnackbarService {

    private Snackbar snackbar;

    private String message = "Not Set";
    private String button = "This thing on?";
    private String length = "Short";
    private String sBColor = "Not Set";
    /**
     * Overwritten from the mColor extra before buildSnackbar reads it, so this default is never
     * the value parsed.
     */
    private String mColor = String.valueOf(R.color.white);

    String command = "Button Pressed";
    String pressedCommand = "";
    String buttonPressed = "Not Pressed";

    /**
     * Set in showSnackbarOverlay before buildSnackbar passes it as the action color, and 0 until
     * then.
     */
    private int backgroundColorValue;



    //Starts the snackbar overlay
    @Override
    protected void startOverlay() {
        showSnackbarOverlay();
    }

    //removes the snackbar overlay
    @Override
    public void dismissOverlay() {
        // stopSelf does not interrupt this call, so removing the view is still tried. The catch
        // also covers a windowManager that was never set.
        stopSelf();
        try {
            windowManager.removeView(overlayView);
        } catch(IllegalArgumentException | NullPointerException e) {
            //If the overlay cannot be removed a toast is displayed to let the user know
            Toast.makeText(SnackbarService.this, "Snackbar could not be shown", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates the invisible activity layout, builds the Snackbar, adds the view through the
     * WindowManager and shows it.
     */
    @SuppressLint("InflateParams")
    public void showSnackbarOverlay(){
        // Assigns the inherited contextWrapper and layoutInflater fields. The AppCompat theme is
        // needed because design-library Snackbar views fail to inflate without one.
        contextWrapper = new ContextWrapper(this);
        contextWrapper.setTheme(R.style.Theme_AppCompat_Translucent);
        layoutInflater = (LayoutInflater) contextWrapper.getSystemService(LAYOUT_INFLATER_SERVICE);
        overlayView = layoutInflater.inflate(R.layout.invisible_activity,null,false);
        message = intent.getStringExtra("message");
        button = intent.getStringExtra("button");
        length = intent.getStringExtra("length");
        command = intent.getStringExtra("command");
        String aBColor = intent.getStringExtra("aBColor");
        sBColor = intent.getStringExtra("sBColor");
        mColor = intent.getStringExtra("mColor");
        // Missing or bad action colors fall back: "" throws StringIndexOutOfBoundsException and
        // "purple-ish" throws IllegalArgumentException, and both yield #FF80CBC4.
        try {
            backgroundColorValue = Color.parseColor(aBColor);
        }catch(IllegalArgumentException | StringIndexOutOfBoundsException e){
            backgroundColorValue = Color.parseColor("#FF80CBC4");
        }
        buildSnackbar();
        windowManager = (WindowManager)contextWrapper.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_SYSTEM_ALERT requires the overlay permission or addView throws. FLAG_NOT_FOCUSABLE
        // lets key input reach the app underneath, and WRAP_CONTENT with bottom gravity keeps the
        // overlay a bottom strip.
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

        switch (length){
            case "Short":
                snackbar = Snackbar.a(overlayView.findViewById(R.id.toolbar),AppUtils.formatMessage(message, SnackbarService.this),Snackbar.LENGTH_SHORT);
                break;
            case "Long":
                snackbar = Snackbar.a(overlayView.findViewById(R.id.toolbar), AppUtils.formatMessage(message, SnackbarService.this), Snackbar.LENGTH_LONG);
                break;
            case "Forever":
                snackbar = Snackbar.a(overlayView.findViewById(R.id.toolbar), AppUtils.formatMessage(message, SnackbarService.this), Snackbar.LENGTH_INDEFINITE);
                break;
        }

        // Both color extras must be present, since there is no null check here. An empty string
        // keeps the library default.
        if(!sBColor.equals("")) {
            try {
                int parsedColor = Color.parseColor(sBColor);
                snackbar.a().setBackgroundColor(parsedColor);
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        if(!mColor.equals("")) {
            try {
                int parsedColor = Color.parseColor(mColor);
                TextView tv = (TextView) snackbar.a().findViewById(R.id.snackbar_text);
                tv.setTextColor(parsedColor);
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        // Passes the button label with the action listener, then the dismiss callback, then
        // backgroundColorValue. The layout change below follows this chain.
        snackbar.a(button ,new SnackbarServiceActionListener(SnackbarService.this)).a(new SnackbarServiceDismissCallback(SnackbarService.this)).a(backgroundColorValue);
        //Anchors the snackbar to the bottom start corner with margins
        if(intent.getBooleanExtra("tablet", true)) {
            android.support.design.widget.v params = (android.support.design.widget.v) snackbar.a().getLayoutParams();
            params.c = Gravity.START | Gravity.BOTTOM;
            params.setMargins(14, 0, 0, 30);
            snackbar.a().setLayoutParams(params);
        }
    }
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (ResultHelper.hasResultExtras(intent.getExtras())){
            Bundle resultExtras = new Bundle();
            resultExtras.putString("%sb_command", pressedCommand);
            resultExtras.putString("%sb_button", buttonPressed);
            ResultHelper.sendResult(getApplicationContext(), intent, Activity.RESULT_OK, resultExtras);
        }
        // Sent on every destroy. If no class set pressedCommand, the text is "snackbarcommand=:="
        // with nothing after it.
        AutoAppsThirdParty.sendCommand(this, "snackbarcommand=:=" + pressedCommand);
        super.onDestroy();
    }
}
