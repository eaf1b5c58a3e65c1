package com.solvonex.mowen.sceneplugin.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.SettingsFragment;
import app.snackbar.util.SnackbarUtilsKt;

import com.solvonex.mowen.sceneplugin.R;

public final class SettingsActivity extends AppCompatActivity {


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the first inflation uses it.
        SnackbarUtilsKt.activateTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // replace, not add, so a fragment restored on recreation is swapped out rather than
        // stacked.
        getFragmentManager().beginTransaction().replace(R.id.preferences_container,
                new SettingsFragment()).commit();

    }
}
