/*
 * Shows a Snackbar with an action button inside an invisible activity, configured in onCreate from
 * the message, button, length, command and color extras. The action listener and dismiss callback
 * receive this activity. command, pressedCommand and buttonPressed are package-private, so other
 * classes in the package can set them. onStop reports pressedCommand and buttonPressed through
 * ResultHelper and AutoAppsThirdParty, then bumps the launch counter.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.ResultHelper;

public class SnackbarActivity extends android.support.v7.a.u {
    private Snackbar snackbar;
    private Intent intent;

    /**
     * Replaced by the command extra in onCreate, and this class only stores it.
     */
    String command = "Button Pressed";
    String pressedCommand = "";
    /**
     * Sent as %sb_button. It stays "Not Pressed" unless another class sets it.
     */
    String buttonPressed = "Not Pressed";



    /**
     * Capped counter: a stored 50 is never raised, because 51 fails the check and nothing is
     * written.
     */
    public void incrementLaunchCount(){
        SharedPreferences sharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE);
        int mCount = sharedPreferences.getInt("Count", 0);
        mCount++;
        SharedPreferences.Editor editor;
        if(mCount <= 50){
            editor = sharedPreferences.edit();
            editor.putInt("Count", mCount);
            editor.apply();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invisible_activity);

        intent = getIntent();
        String message = intent.getStringExtra("message");
        String button = intent.getStringExtra("button");
        String length = intent.getStringExtra("length");
        command = intent.getStringExtra("command");
        String aBColor = intent.getStringExtra("aBColor");
        String sBColor = intent.getStringExtra("sBColor");
        String mColor = intent.getStringExtra("mColor");

        int backgroundColor;
        //Falls back to the default action color if the value cannot be parsed
        try {
            // Color.parseColor throws StringIndexOutOfBoundsException for "" and
            // IllegalArgumentException for unknown text. Both fall back, so "" or "#1" give
            // #FF80CBC4.
            backgroundColor = Color.parseColor(aBColor);
        }catch(IllegalArgumentException | StringIndexOutOfBoundsException e){
            backgroundColor = Color.parseColor("#FF80CBC4");
        }

        switch (length){
            case "Short":
                snackbar = Snackbar.a(findViewById(R.id.toolbar),message,Snackbar.LENGTH_SHORT);
                break;
            case "Long":
                snackbar = Snackbar.a(findViewById(R.id.toolbar),message, Snackbar.LENGTH_LONG);
                break;
            case "Forever":
                snackbar = Snackbar.a(findViewById(R.id.toolbar),message, Snackbar.LENGTH_INDEFINITE);
                break;
        }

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
        // Passes the button label with the action listener, then the dismiss callback, then the
        // action color parsed above. The layout-parameter change below comes after this chain.
        snackbar.a(button ,new SnackbarActivityActionListener(SnackbarActivity.this)).a(new SnackbarActivityDismissCallback(SnackbarActivity.this)).a(backgroundColor).b();

        //Anchors the snackbar to the bottom start corner with margins
        if(intent.getBooleanExtra("tablet", true)) {
            android.support.design.widget.v params = (android.support.design.widget.v) snackbar.a().getLayoutParams();
            params.c = Gravity.START | Gravity.BOTTOM;
            params.setMargins(14, 0, 0, 30);
            snackbar.a().setLayoutParams(params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Set before super.onKeyDown, so the text is in place when onStop reports it.
            pressedCommand = "Exit via backbutton";
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStop() {
        if (ResultHelper.hasResultExtras(intent.getExtras())){
            Bundle resultExtras = new Bundle();
            resultExtras.putString("%sb_command", pressedCommand);
            resultExtras.putString("%sb_button", buttonPressed);
            ResultHelper.sendResult(getApplicationContext(), intent, Activity.RESULT_OK, resultExtras);
        }
        // Sent whether or not result extras exist. After a back press, the text is
        // "snackbarcommand=:=Exit via backbutton".
        AutoAppsThirdParty.sendCommand(this, "snackbarcommand=:=" + pressedCommand);

        //Increments the launch count
        incrementLaunchCount();

        super.onStop();
    }

}
