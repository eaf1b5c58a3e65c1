/*
 * Registers a launch callback, then starts MainActivity and closes itself at once.
 */
package com.solvonex.mowen.sceneplugin;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvonex.mowen.sceneplugin.util.Bootstrap;
import com.solvonex.mowen.sceneplugin.ui.MainActivity;

public class MainActivityLauncher extends AppCompatActivity {
	public Intent mainIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The callback is set before super.onCreate, so it is in place before the base activity
		// setup runs.
		Bootstrap.setCallback(new LaunchCallback(this));
		super.onCreate(savedInstanceState);
		mainIntent = new Intent(this, MainActivity.class);
		startActivity(mainIntent);
		// Finishing right after the start keeps this activity out of the back stack.
		finish();
	}
}
