/*
 * Shows a two-button snackbar in a system overlay window, built from intent extras for the
 * message, the button labels, the colours, a timeout in seconds and comma-separated commands. A
 * button press, a swipe or the timeout stores a result in pressedCommand and calls dismiss, which
 * stops the service, removes the overlay and disarms the pending timeout. When the service is
 * destroyed, that result goes back to Tasker if the request came from it, and is also sent through
 * AutoAppsThirdParty. A local "SnackbarUpdate" broadcast swaps the stored intent and rebuilds the
 * overlay, and the "snackbar" preference stays true while the service runs.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.TaskerBridge;
import com.solvonex.mowen.sceneplugin.view.CustomSnackbar;

public class SnackbarDoubleService extends OverlayService {
    /**
     * The "command" extra split on commas: index 0 belongs to button 1, and index 1, when present,
     * to button 2.
     */
    private String[] commands;
    private String message;
    private String firstButtonText;
    private String secondButtonText;
    /**
     * The result reported in onDestroy; it stays null if the service ends before any event sets
     * it.
     */
    private String pressedCommand;
    private int buttonColor;
    private int backgroundColor;
    private int messageColor;
    /**
     * Cleared by dismiss, so a timeout runnable that fires later cannot overwrite the result.
     */
    private boolean awaitingTimeout = true;

    /**
     * Set by an update so the next snackbar callback event is skipped instead of ending the
     * service.
     */
    private boolean updateReceived = false;

    /** Runs the timeout of the snackbar on screen. */
    private final Handler handler = new Handler();

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the stored intent, so showSnackbar and onDestroy read the new extras.
            SnackbarDoubleService.this.intent = intent;
            updateReceived = true;
            // The old overlay and its timer go before the rebuilt snackbar shows
            windowManager.removeView(rootView);
            handler.removeCallbacksAndMessages(null);
            showSnackbar();
        }
    };

    /**
     * Populates the view of the snackbar before showing it
     * @param view View of the snackbar to populate
     */
    private void populateView(View view) {
        view.setBackgroundColor(backgroundColor);

        TextView messageView = view.findViewById(R.id.double_message);
        TextView button1View = view.findViewById(R.id.double_button1);
        TextView button2View = view.findViewById(R.id.double_button2);

        messageView.setText(message);
        messageView.setTextColor(messageColor);

        button1View.setText(firstButtonText);
        button1View.setTextColor(buttonColor);
        button1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressedCommand = commands[0];
                dismiss();
            }
        });

        button2View.setText(secondButtonText);
        button2View.setTextColor(buttonColor);
        button2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than two commands, button 2 reports a fixed label, e.g. "open" gives
                // "Button 2 Pressed".
                if (commands.length <= 1){
                    pressedCommand = "Button 2 Pressed";
                } else {
                    pressedCommand = commands[1];
                }
                dismiss();
            }
        });
    }

    /**
     * Splits a comma-separated string into an array of strings
     * @param commandsString comma-separated String
     */
    private String[] splitCommands(String commandsString){
        // String.split drops trailing empty entries and does not trim, so "a, b" gives "a" and "
        // b".
        return commandsString.split(",");
    }

    @SuppressLint("InflateParams")
    private void showSnackbar(){
        contextWrapper = new ContextWrapper(this);
        contextWrapper.setTheme(R.style.Theme_AppCompat_Translucent);

        inflater = (LayoutInflater) contextWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.invisible_activity, null, false);

        message = intent.getStringExtra("message");
        firstButtonText = intent.getStringExtra("button1");
        secondButtonText = intent.getStringExtra("button2");
        // The length is whole seconds; a missing or non-numeric value throws
        // NumberFormatException.
        int timeout = Integer.parseInt(intent.getStringExtra("length"));
        commands = splitCommands(intent.getStringExtra("command"));
        String color = intent.getStringExtra("color");
        String bColor = intent.getStringExtra("bColor");
        String mColor = intent.getStringExtra("mColor");

        // Any colour that cannot be parsed falls back to a fixed default, so bad input still
        // renders.
        try {buttonColor = Color.parseColor(color); } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {buttonColor = Color.parseColor("#FF80CBC4");}
        try {backgroundColor = Color.parseColor(bColor); } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {backgroundColor = Color.parseColor("#FF303030");}
        try {messageColor = Color.parseColor(mColor); } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {messageColor = getResources().getColor(R.color.color_lightgrey);}

        LayoutInflater dialogInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = dialogInflater.inflate(R.layout.invisible_activity, null, false);
        @SuppressLint("InflateParams") View view = dialogInflater.inflate(R.layout.service_doublesnackbar, null, false);

        populateView(view);

        // The snackbar is anchored in the coordinator layout inside the overlay root, not in an
        // app window.
        CoordinatorLayout coordinatorLayout = rootView.findViewById(R.id.toolbar);
        CustomSnackbar snackbar = CustomSnackbar.make(coordinatorLayout, view);

        // Indefinite duration
        snackbar.setDuration(-2);

        // Event 0, a swipe, reports "Swipe" and also sends "snackbarswipe"; event 1 dismisses and
        // keeps the current result; other events are ignored.
        snackbar.setCallback(new android.support.design.widget.b.a_2() {
            @Override
            public void a(Object object, int event) {
                super.a(object, event);
                if  (!updateReceived) {
                    switch (event){
                        case 0: // swiped away
                            pressedCommand = "Swipe";
                            AutoAppsThirdParty.sendCommand(SnackbarDoubleService.this, "snackbarswipe");
                            dismiss();
                            break;
                        case 1: // action
                            dismiss();
                            break;
                    }
                } else {
                    // Resetting here means each update skips only one event.
                    updateReceived = false;
                }
            }
        });

        windowManager = (WindowManager) contextWrapper.getSystemService(WINDOW_SERVICE);

        // A full-width, content-high system alert window that never takes key focus, so the app
        // underneath keeps keyboard input.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;

        windowManager.addView(rootView, params);
        snackbar.show();

        // Only timeouts under 21 seconds auto-dismiss, e.g. "5" schedules 5000 ms, while "30"
        // stays until the user acts.
        if (timeout < 21) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (awaitingTimeout) {
                        pressedCommand = "Timeout";
                        dismiss();
                    }
                }
            }, timeout * 1000);
        }
    }

    @Override
    protected void start() {
        // The overlay is built before the receiver is registered, so an update always finds a
        // rootView to remove.
        showSnackbar();
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("SnackbarUpdate"));
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("snackbar", true).apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The Tasker result carries the chosen command in "%dsb_command".
        if (TaskerBridge.ResultHelper.isTaskerRequest(intent.getExtras())) {
            Bundle taskerReturnBundle = new Bundle();
            taskerReturnBundle.putString("%dsb_command", pressedCommand);
            TaskerBridge.ResultHelper.setResult(getApplicationContext(), intent, -1, taskerReturnBundle);
        }
        // Sent as, e.g., "doublesnackbarcommand=:=Timeout".
        String command = "doublesnackbarcommand=:=" + pressedCommand;
        AutoAppsThirdParty.sendCommand(this, command);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("snackbar", false).apply();
        // Unregistered here so later updates do not reach a destroyed service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }


    @Override
    public void dismiss() {
        // stopSelf comes first, so the service still ends if removing the view throws.
        stopSelf();
        try {
            windowManager.removeView(rootView);
        } catch (IllegalArgumentException | NullPointerException e){
        if (!silent){
        Toast.makeText(this, "Snackbar could not be shown", Toast.LENGTH_SHORT).show();
    }
        }
        awaitingTimeout = false;
    }
}
