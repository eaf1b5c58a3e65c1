/*
 * Turns an incoming "dismiss" code into a close request. Code 0 finishes this task's whole
 * activity stack. Codes 1 to 4 each send a "DESTROY" action to one overlay service. The activity
 * then finishes itself, so it never stays on screen.
 */
package com.solvonex.mowen.sceneplugin;

import android.content.Intent;
import android.os.Bundle;

import com.solvonex.mowen.sceneplugin.ui.BottomBarService;
import com.solvonex.mowen.sceneplugin.ui.DoubleSnackbarService;
import com.solvonex.mowen.sceneplugin.ui.NoButService;
import com.solvonex.mowen.sceneplugin.ui.SnackbarService;

public class DismissAction extends android.support.v7.a.u {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives -1, which matches no case, so the activity only finishes.
		int which = getIntent().getIntExtra("dismiss", -1);
		switch (which) {
			case 0:
				finishAffinity();
				break;
			case 1:
				// The services get the request through startService with a "DESTROY" action rather
				// than through a binding.
				Intent bbIntent = new Intent(this, BottomBarService.class);
				bbIntent.setAction("DESTROY");
				startService(bbIntent);
				break;
			case 2:
				Intent snackbarIntent = new Intent(this, SnackbarService.class);
				snackbarIntent.setAction("DESTROY");
				startService(snackbarIntent);
				break;
			case 3:
				Intent nobutIntent = new Intent(this, NoButService.class);
				nobutIntent.setAction("DESTROY");
				startService(nobutIntent);
				break;
			case 4:
				Intent dbuttIntent = new Intent(this, DoubleSnackbarService.class);
				dbuttIntent.setAction("DESTROY");
				startService(dbuttIntent);
				break;
		}

		// Runs for every code, including unknown ones, so this activity closes right after
		// forwarding the request.
		finish();
	}
}
