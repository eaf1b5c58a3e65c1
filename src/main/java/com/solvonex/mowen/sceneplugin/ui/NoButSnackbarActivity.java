/*
 * Shows a Snackbar without an action inside an otherwise invisible activity, taking message,
 * duration, colors and a touch flag from the launching intent in onCreate. The back key sets
 * pressedCommand. onStop reports that value through ResultHelper and AutoAppsThirdParty, then
 * bumps a launch counter in the "Settings" preferences. The message is used as given, without
 * AppUtils.formatMessage.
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
import android.view.WindowManager;
import android.widget.TextView;

import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.ResultHelper;

public class NoButSnackbarActivity extends android.support.v7.a.u {
    private Snackbar snackbar;
    private Intent intent;

    public String title = "";
    String pressedCommand = "";


    /**
     * Counts launches up to a cap. A stored 49 becomes 50 and is saved, but a stored 50 becomes 51
     * and is not written, so this method never raises the saved value above 50. apply writes
     * asynchronously.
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
        String length = intent.getStringExtra("length");
        String touch = intent.getStringExtra("touch");
        String backgroundColor = intent.getStringExtra("color");
        String textColor = intent.getStringExtra("mColor");

        // Only the text "true", in any case, sets the flag, and a missing extra gives false.
        // FLAG_NOT_TOUCHABLE passes every touch through to what lies beneath, so the Snackbar
        // cannot be touched.
        if(Boolean.parseBoolean(touch))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        switch (length){
            case "Short":
                snackbar = Snackbar.a(findViewById(R.id.toolbar), message , Snackbar.LENGTH_SHORT);
                break;
            case "Long":
                snackbar = Snackbar.a(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
                break;
            case "Forever":
                snackbar = Snackbar.a(findViewById(R.id.toolbar), message, Snackbar.LENGTH_INDEFINITE);
                break;
        }

        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or names like "red".
        // Anything else is logged and the default is kept.
        if(!backgroundColor.equals("")) {
            try {
                int parsedColor = Color.parseColor(backgroundColor);
                snackbar.a().setBackgroundColor(parsedColor);
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        if(!textColor.equals("")) {
            try {
                int parsedColor = Color.parseColor(textColor);
                TextView tv = (TextView) snackbar.a().findViewById(R.id.snackbar_text);
                tv.setTextColor(parsedColor);
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }


        //Anchors the snackbar to the bottom start corner with margins
        if(intent.getBooleanExtra("tablet", true)) {
            android.support.design.widget.v params = (android.support.design.widget.v) snackbar.a().getLayoutParams();
            params.c = Gravity.START | Gravity.BOTTOM;
            params.setMargins(14, 0, 0, 30);
            snackbar.a().setLayoutParams(params);
        }

        snackbar.a(new NoButSnackbarDismissCallback(NoButSnackbarActivity.this)).b();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Set before super.onKeyDown, so the value is in place when the back press closes the
            // activity and onStop reports it.
            pressedCommand = "Exit via back button";
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStop() {
        // Only runs when ResultHelper.hasResultExtras accepts the launch extras. The sendCommand
        // below passes pressedCommand with no "snackbarcommand=:=" prefix, and the value stays
        // empty unless the back key or another class in the package set it.
        if (ResultHelper.hasResultExtras(intent.getExtras())){
            Bundle resultExtras = new Bundle();
            resultExtras.putString("%sb_command", pressedCommand);
            ResultHelper.sendResult(getApplicationContext(), intent, Activity.RESULT_OK, resultExtras);
        }
        AutoAppsThirdParty.sendCommand(this, pressedCommand);

        //Increments the launch count
        incrementLaunchCount();

        super.onStop();
    }

}
