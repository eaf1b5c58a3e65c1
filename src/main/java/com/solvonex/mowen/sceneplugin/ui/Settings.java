/*
 * Hosts SettingsFragment in the preferences container after registering a SettingsInitCallback
 * with Bootstrap and applying the app theme. It opens DisablerActivity only when a stored purchase
 * flag is set.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solvonex.mowen.sceneplugin.AppUtils;
import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.fragment.SettingsFragment;
import com.solvonex.mowen.sceneplugin.setup.Bootstrap;

public class Settings extends android.support.v7.a.u {

    public void editTaskerItems(View view) {
        //Checks if premium before continuing
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        // Defaults to false, so the flag must have been stored as true before DisablerActivity can
        // open.
        boolean premium = sharedPreferences.getBoolean("IAP AUTHORIZED", false);

        if (!premium) {
            Toast.makeText(this, "This is a paid action, please go to the purchase an item first", Toast.LENGTH_SHORT).show();
        } else
            startActivity(new Intent(this, DisablerActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bootstrap.setInitCallback(new SettingsInitCallback(this));
        // Both run before super.onCreate, so the theme is in place before any view is created.
        AppUtils.applyTheme(Settings.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getFragmentManager().beginTransaction()
                .replace(R.id.preferences_container, new SettingsFragment()).commit();
    }
}
