/*
 * Displays the HTML tutorial layout as a screen, with no logic beyond inflating it.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.os.Bundle;

import com.solvonex.mowen.sceneplugin.R;

import androidx.appcompat.app.AppCompatActivity;

public final class HTMLTutorialActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_html_tutorial);
    }
}
