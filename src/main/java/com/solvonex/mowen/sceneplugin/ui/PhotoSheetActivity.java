/*
 * Opens a photo bottom sheet configured from intent extras and hands the chosen item back to the
 * caller. onCreate reads the title, amount, return type and the camera and picture flags before
 * showBottomSheet builds the sheet with item, dismiss and layout listener objects.
 * onActivityResult turns a returned URI into the result string. The overridden finish reports that
 * string through ResultHelper and AutoAppsThirdParty on the way out.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.ResultHelper;

import java.io.File;

public class PhotoSheetActivity extends android.support.v7.a.u {
    private Intent intent;
    private String title;
    private int amount;
    private boolean camera;
    /**
     * Stays "Not Set" when finish runs without a picked result.
     */
    String result = "Not Set";
    int returnType = 0;
    private boolean picture = true;


    @Override
    public void finish() {
        // Every finish call passes through here, so any path that closes the activity sends the
        // current result.
        if (ResultHelper.hasResultExtras(intent.getExtras())) {
            Bundle resultExtras = new Bundle();
            resultExtras.putString("%ps_command", result);
            ResultHelper.sendResult(getApplicationContext(), intent, Activity.RESULT_OK, resultExtras);
        }
        AutoAppsThirdParty.sendCommand(PhotoSheetActivity.this, "photosheetcommand=:=" + result);
        super.finish();
    }

    public void showBottomSheet(){
        com.flipboard.bottomsheet.commons.a_2 bsh = new com.flipboard.bottomsheet.commons.d(PhotoSheetActivity.this)
                .a(new PhotoSheetItemListener(PhotoSheetActivity.this))
                .a(new PhotoSheetDismissListener(PhotoSheetActivity.this))
                .a(amount).a(title)
                .a(camera)
                .b(picture)
                .a();

        BottomSheetLayout bsl = (BottomSheetLayout)findViewById(R.id.photoSheet);
        // If the layout lacks the photoSheet view, neither the layout listener nor the sheet is
        // attached.
        if (bsl != null) {
            bsl.a(new PhotoSheetLayoutListener(PhotoSheetActivity.this));
            bsl.a(bsh);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {

            // Finishes whatever the outcome, keeping the previous result when the code is not
            // RESULT_OK.
            case 8: {
                if (resultCode == RESULT_OK) {
                    result = data.getData().toString();
                }
                finish();
                break;
            }

            case 88:{
                if(resultCode == -1) {
                    if (returnType == 1)
                        result = data.getData().toString();
                    else {
                        File file = new File(data.getData().getPath());
                        result = file.getAbsolutePath();
                    }
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photosheet);
        intent = getIntent();

        title = intent.getStringExtra("title");
        // Both extras arrive as strings, and non-numeric text throws NumberFormatException here.
        amount = Integer.valueOf(intent.getStringExtra("amount"));
        returnType = Integer.parseInt(intent.getStringExtra("return"));
        camera = intent.getBooleanExtra("camera", true);
        picture = intent.getBooleanExtra("picture", true);

        showBottomSheet();
    }

}
