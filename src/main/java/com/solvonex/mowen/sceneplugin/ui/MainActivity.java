/*
 * Home screen activity that applies the app theme, shows its layout with a toolbar, and opens the
 * tutorial and settings screens.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.snackbar.util.SnackbarUtilsKt;

import com.solvonex.mowen.sceneplugin.R;

/**
 * The app's home screen: the way to the tutorials and the settings.
 */
public final class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the layout below inflates with the chosen theme.
        SnackbarUtilsKt.activateTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    /**
     * Both open methods take the clicked View, the signature an android:onClick handler must have.
     */
    public void openTutorials(View view) {
        startActivity(new Intent(this, TutorialActivity.class));
    }

    public void openSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }
}
