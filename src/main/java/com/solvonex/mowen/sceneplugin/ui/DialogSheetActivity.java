/*
 * Shows a bottom dialog built from launch extras: a formatted message, an icon, two options and an
 * exit button. One accent color is used for the option two text, the option one background and the
 * exit button tint. The command extra is split on slashes: the first part goes to option one and
 * the second, if present, to option two. Whatever string is in result when the activity finishes
 * is reported twice. It goes to the host through ResultHelper as %ds_command when the host asks
 * for a result, and it is always sent as an AutoApps command.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.AppUtils;
import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.ResultHelper;

public class DialogSheetActivity extends android.support.v7.a.u {
    /**
     * Starts empty and is set to Dismissed by dismissSheet and by the back key; finish reports
     * whatever value it holds.
     */
    String result = "";
    private String message = "", option1 = "", option2 = "", icon = "";
    /**
     * Scratch value overwritten by each successful color parse; each method uses it only right
     * after its own parse.
     */
    private int parsedColor;
    private String messageColor;
    private String color;
    private Intent intent;
    /**
     * Parts of the command extra split on slashes: index 0 is for option one and index 1 for
     * option two.
     */
    private String[] commands;

    /**
     * Skips a null or empty color. Text that parseColor rejects is only logged, leaving the view's
     * existing color.
     */
    protected void applyColor(TextView textView) {
        if (color != null && !color.equals("")) {
            try {
                parsedColor = Color.parseColor(color);
                textView.setTextColor(parsedColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * String.split drops trailing empty parts, so "on/off" gives two parts but "on/" gives one,
     * and option two then falls back to its default command.
     */
    public String[] splitCommand(String cmd) {
        return cmd.split("/");
    }

    /**
     * Marks the result as Dismissed before finish reports it.
     */
    public void dismissSheet(View v) {
        result = "Dismissed";
        finish();
    }

    @Override
    public void finish() {
        // The host result is optional, but the AutoApps command below is sent on every finish,
        // even when result is still empty.
        if (ResultHelper.hostWantsResult(intent.getExtras())) {
            Bundle b = new Bundle();
            b.putString("%ds_command", result);
            ResultHelper.signalFinish(getApplicationContext(), intent, RESULT_OK, b);
        }
        AutoAppsThirdParty.sendCommand(this, "dialogsheetcommand=:=" + result);
        super.finish();
        // Runs after super.finish so the exit uses the dock-bottom animation.
        overridePendingTransition(R.anim.dock_bottom_enter, R.anim.dock_bottom_exit);
    }

    /**
     * Needs onCreate to have loaded the extras and split the commands first.
     */
    public void setupViews() {
        setupMessage();
        setupIcon();
        setupOptions();

    }

    public void setupMessage() {
        TextView m = (TextView) findViewById(R.id.dialog_text);
        if (m != null) {
            m.setText(AppUtils.formatText(message, this));
            // An empty mColor leaves the layout's message color.
            if (!messageColor.equals("")) {
                try {
                    parsedColor = Color.parseColor(messageColor);
                    m.setTextColor(parsedColor);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setupOptions() {
        setupOptionTwo();
        setupOptionOne();
        setupExitButton();
    }

    public void setupIcon() {
        ImageView iconView = (ImageView) findViewById(R.id.dialog_icon);
        AppUtils.loadIcon(iconView, icon, true, this);
    }

    public void setupOptionTwo() {
        TextView o2 = (TextView) findViewById(R.id.dialog_option_two);
        if (o2 != null) {
            o2.setText(AppUtils.formatText(option2, this));
            applyColor(o2);
            String command;
            // With a single command part, option two gets the fixed text Item 2 Pressed instead.
            if (commands.length > 1) {
                command = commands[1];
            } else {
                command = "Item 2 Pressed";
            }
            o2.setOnClickListener(new OptionTwoClickListener(this, command));
        }
    }

    public void setupOptionOne() {
        TextView option1View = (TextView) findViewById(R.id.dialog_option_one);
        if (option1View != null) {
            option1View.setText(AppUtils.formatText(option1, this));
            // Option one uses the accent color as a rounded background with a corner radius of 15
            // pixels, not as its text color.
            if (!color.equals("")) {
                try {
                    parsedColor = Color.parseColor(color);
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setColor(parsedColor);
                    shape.setCornerRadius(15);
                    option1View.setBackground(shape);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            String command;
            // Option one always takes the first part, which every split result has.
            command = commands[0];
            option1View.setOnClickListener(new OptionOneClickListener(this, command));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        intent = getIntent();
        message = intent.getStringExtra("message");
        color = intent.getStringExtra("color");
        option1 = intent.getStringExtra("option1");
        option2 = intent.getStringExtra("option2");
        commands = splitCommand(intent.getStringExtra("command"));
        String background = intent.getStringExtra("bColor");
        icon = intent.getStringExtra("icon");
        messageColor = intent.getStringExtra("mColor");
        RelativeLayout totalScreen = (RelativeLayout) findViewById(R.id.sheetScreen);
        // Not Set and an empty string both leave the layout background; a color that fails to
        // parse is only logged.
        if (!background.equals("Not Set") && !background.equals("") && totalScreen != null) {
            try {
                // This local color shadows the accent color field.
                int color = Color.parseColor(background);
                totalScreen.setBackgroundColor(color);
            } catch (IllegalArgumentException e) {
                Log.e("Bott", e.toString());
            }
        }
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Set before the default key handling so that a back press which closes the dialog
            // reports Dismissed.
            result = "Dismissed";
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the same dock-bottom transition on entry that finish uses on exit.
        overridePendingTransition(R.anim.dock_bottom_enter, R.anim.dock_bottom_exit);
    }

    public void setupExitButton() {
        ImageView button = (ImageView) findViewById(R.id.dialog_exit);
        // Foreground tinting needs API 23 (M), so older devices keep the default exit icon color.
        if (!color.equals("") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && button != null) {
            try {
                parsedColor = Color.parseColor(color);
                button.setForegroundTintList(ColorStateList.valueOf(parsedColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
