/*
 * Shows every launcher activity in a grid and returns the chosen entry's package name to the
 * caller as the ICON_SELECTED extra with RESULT_OK. The adapter and the click handler each run
 * their own package manager query, so a clicked position matches the shown icon only while both
 * queries return the same list in the same order.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import app.snackbar.util.SnackbarUtilsKt;

import c.a.a.a.grid.AppIconAdapter;

import com.solvonex.mowen.sceneplugin.R;

import java.util.List;

public final class ActivityIconSelector extends AppCompatActivity {
    /**
     * Matches activities that answer MAIN with category LAUNCHER, so an app with several launcher
     * entries appears once per entry.
     */
    public final List<ResolveInfo> getLauncherActivities() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return getPackageManager().queryIntentActivities(intent, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SnackbarUtilsKt.activateTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_selector);
        GridView iconGrid = findViewById(R.id.iconSelector);
        // Without the grid view the screen stays empty and never sets a result.
        if (iconGrid != null) {
            iconGrid.setAdapter(new AppIconAdapter(this, getLauncherActivities()));
            iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ResolveInfo iconPackage = getLauncherActivities().get(position);
                    Intent result = new Intent();
                    // Only the package name is returned, so two launcher entries of one app give
                    // the same result.
                    result.putExtra("ICON_SELECTED", iconPackage.activityInfo.packageName);
                    setResult(RESULT_OK, result);
                    finish();
                }
            });
        }
    }


}
