/*
 * Hosts the settings screen by placing a SettingsFragment into its container, and opens the screen
 * for hiding single plug-in actions only when PurchaseStatusReceiver reports a purchase, showing a
 * toast otherwise.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.SettingsFragment;
import app.snackbar.util.SnackbarUtilsKt;

import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.receiver.PurchaseStatusReceiver;

public final class SettingsActivity extends AppCompatActivity {


    /**
     * The screen that hides single plug-in actions is for purchasers only; the state is what
     * PurchaseStatusReceiver stored.
     */
    public void editTaskerItems(View view) {
        if (!PurchaseStatusReceiver.isPurchased(this)) {
            Toast.makeText(this, "This is a paid action, please go to the purchase an item first", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, DisablerActivity.class));
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        SnackbarUtilsKt.activateTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Uses the framework fragment manager; replace clears whatever the container already
        // holds, so a recreated activity does not stack a second fragment.
        getFragmentManager().beginTransaction().replace(R.id.preferences_container,
                new SettingsFragment()).commit();

    }
}
