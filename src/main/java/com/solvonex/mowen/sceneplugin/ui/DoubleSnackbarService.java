/*
 * Shows a two-button bar as a floating system-alert overlay window, set up from the extras of the
 * `intent` held by the base service. `start()` calls `show()`, which reads the text, colours,
 * duration and comma-separated commands, inflates the layout and binds it. It then adds the view
 * to the `WindowManager` and, for lengths under 21, schedules an automatic dismiss. `dismiss()`
 * stops the service and removes the overlay. `onDestroy()` reports `resultCommand` as a plugin
 * result when one was requested, and always as an AutoApps command prefixed
 * `doublesnackbarcommand=:=`.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.ResultHelper;

public class DoubleSnackbarService extends BaseSnackbarService {

    /**
     * Filled from intent extras in `show()` before `bindViews` copies them into the text views.
     */
    private String message, button1Text, button2Text;
    /**
     * ARGB colours parsed in `show()`; each one falls back to a fixed default when its extra
     * cannot be parsed.
     */
    private int backgroundColor, buttonColor, messageColor;
    /**
     * Package-visible, and reported by `onDestroy`; string concatenation turns an unset value into
     * the text "null".
     */
    String resultCommand;
    /**
     * Parts of the "command" extra split on commas, e.g. "a,b" gives two entries.
     */
    String[] commands;
    // Swipe state used by the touch listener
    float swipeStartX;
    float swipeLastX;
    float swipeOffsetX;
    int swipeState;
    /**
     * Set to false by `dismiss()` once the overlay has been removed.
     */
    boolean showing = true;

    /**
     * Clamps negative offsets to 0, so the bar can only be moved right of its resting place: -40
     * becomes 0 and 25 stays 25. Always returns true.
     */
    private boolean setClampedTranslationX(float desiredTranslationX) {
        desiredTranslationX = Math.max(0, desiredTranslationX);
        snackbarView.setTranslationX(desiredTranslationX);
        return true;
    }

    @Override
    protected void start() {
        show();
    }

    /**
     * Relies on `show()` having loaded the fields and assigned `snackbarView` first, because
     * `setupSwipeListener` looks its target up in `snackbarView`. Each button listener gets this
     * service.
     */
    public void bindViews(View view) {

        view.setBackgroundColor(backgroundColor);

        TextView messageTextView = (TextView) view.findViewById(R.id.double_message);
        TextView button1 = (TextView) view.findViewById(R.id.double_button1);
        TextView button2 = (TextView) view.findViewById(R.id.double_button2);

        messageTextView.setText(message);
        messageTextView.setTextColor(messageColor);

        button1.setText(button1Text);
        button1.setTextColor(buttonColor);
        button1.setOnClickListener(new ButtonOneClickListener(this));

        button2.setText(button2Text);
        button2.setTextColor(buttonColor);
        button2.setOnClickListener(new ButtonTwoClickListener(this));

        setupSwipeListener();

    }

    /**
     * Width always wraps the content; gravity and margins change only when the screen is large and
     * the caller's flag is also true.
     */
    public void applyLayoutParams(WindowManager.LayoutParams params, boolean is_tablet) {

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;

        if (isTablet() && is_tablet) {

            params.gravity = Gravity.START | Gravity.BOTTOM;
            params.horizontalMargin = 30;
            params.verticalMargin = 10;

        }

    }

    /**
     * `String.split` drops trailing empty parts, so "a,,b," gives "a", "", "b".
     */
    public String[] splitCommands(String commands) {

        return commands.split(",");

    }

    @Override
    public void dismiss() {

        // Removal is wrapped because the view may not be attached; either exception is printed and
        // then ignored.
        this.stopService(intent);

        try {
            this.windowManager.removeView(snackbarView);
        } catch (IllegalArgumentException|NullPointerException e) {
            e.printStackTrace();
        }

        showing = false;

    }

    @SuppressLint("InflateParams")
    public void show() {

        int length;

        message = intent.getStringExtra("message");
        button1Text = intent.getStringExtra("button1");
        button2Text = intent.getStringExtra("button2");
        // The "length" extra must be an integer string, or `parseInt` throws.
        length = Integer.parseInt(intent.getStringExtra("length"));
        commands = splitCommands(intent.getStringExtra("command"));
        String buttonColorString = intent.getStringExtra("color");
        String backgroundString = intent.getStringExtra("bColor");
        String messageColorString = intent.getStringExtra("mColor");

        try {
            buttonColor = Color.parseColor(buttonColorString);
        } catch (IllegalArgumentException|StringIndexOutOfBoundsException e) {
            buttonColor = Color.parseColor("#FF80CBC4");
        }

        try {
            backgroundColor = Color.parseColor(backgroundString);
        } catch (IllegalArgumentException|StringIndexOutOfBoundsException e) {
            backgroundColor = Color.parseColor("#FF303030");
        }

        try {
            messageColor = Color.parseColor(messageColorString);
        } catch (IllegalArgumentException|StringIndexOutOfBoundsException e) {
            // The message colour falls back to a colour resource rather than a literal.
            messageColor = getResources().getColor(R.color.color_lightgrey);
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent; the window parameters built below give it its size.
        snackbarView = inflater.inflate(R.layout.service_doublesnackbar, null, false);

        bindViews(snackbarView);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Full width and content height. `FLAG_NOT_FOCUSABLE` keeps key input going to the window
        // behind it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.SheetAnimation;

        // The "tablet" extra is read only on large screens, and `applyLayoutParams` checks the
        // screen size again.
        if (isTablet()) {

            boolean is_tablet = intent.getBooleanExtra("tablet", false);
            applyLayoutParams(params, is_tablet);

        }

        windowManager.addView(snackbarView, params);

        // A length of 21 seconds or more keeps the snackbar until it is dismissed
        if (length < 21) {
            // The delay is in milliseconds, so a length of 5 gives 5000. The `Handler` uses the
            // looper of the calling thread.
            new Handler().postDelayed(new DismissRunnable(this), (length * 1000));
        }

    }

    public void setupSwipeListener() {

        RelativeLayout main = (RelativeLayout) snackbarView.findViewById(R.id.mainSnackbarView);

        main.setOnTouchListener(new SwipeTouchListener(this));

    }

    /**
     * True for the large and extra-large screen-size buckets.
     */
    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The result is sent first, then the AutoApps command, and only then does the base class
        // tear down.
        if (ResultHelper.isResultRequested(intent.getExtras())) {
            Bundle bundle = new Bundle();
            bundle.putString("%dsb_command", resultCommand);
            ResultHelper.sendResult(getApplicationContext(), intent, Activity.RESULT_OK, bundle);
        }

        AutoAppsThirdParty.sendCommand(this, "doublesnackbarcommand=:=" + resultCommand);

        super.onDestroy();
    }

}
