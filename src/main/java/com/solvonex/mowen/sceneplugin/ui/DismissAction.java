/*
 * Runs as a short-lived activity that reads the integer "dismiss" extra, sends a "DESTROY" action
 * to one of four overlay services or, for 0, finishes the whole task, and then closes itself.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DismissAction extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent dismissIntent;
        // A missing extra yields -1, which matches no case, so only the final finish runs.
        int type = getIntent().getIntExtra("dismiss", -1);
        switch (type) {
            case 1: //Bottom bar
                dismissIntent = new Intent(this, BottomBarService.class);
                dismissIntent.setAction("DESTROY");
                startService(dismissIntent);
                break;
            case 2: //Snackbar
                dismissIntent = new Intent(this, SnackbarService.class);
                dismissIntent.setAction("DESTROY");
                startService(dismissIntent);
                break;
            case 3: //No button
                dismissIntent = new Intent(this, NoButService.class);
                dismissIntent.setAction("DESTROY");
                startService(dismissIntent);
                break;
            case 4: //Double Snackbar
                dismissIntent = new Intent(this, SnackbarDoubleService.class);
                dismissIntent.setAction("DESTROY");
                startService(dismissIntent);
                break;
            case 0: //Finish this task
                // Ends this activity and every activity below it in the same task that shares its
                // affinity.
                finishAffinity();
                break;
        }
        // Runs for every value, so this activity never stays on screen.
        finish();
    }
}
