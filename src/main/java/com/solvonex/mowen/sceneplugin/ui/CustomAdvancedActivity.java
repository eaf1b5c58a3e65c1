/*
 * Lets the user edit an item separator and a group separator, prefilled from the "ITEM" and
 * "GROUP" extras. The Done menu item and the home button return both values to the caller with
 * RESULT_OK.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.solvonex.mowen.sceneplugin.R;

public class CustomAdvancedActivity extends android.support.v7.a.u {
	private EditText itemSeparatorEdit;
	private EditText groupSeparatorEdit;

	/**
	 * Reads both fields at the moment of return, so unsaved edits are included.
	 */
	private Intent buildResultIntent() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("ITEM", itemSeparatorEdit.getText().toString());
		returnIntent.putExtra("GROUP", groupSeparatorEdit.getText().toString());
		return returnIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_advanced);

		itemSeparatorEdit = ((EditText) findViewById(R.id.item_separator));
		groupSeparatorEdit = ((EditText) findViewById(R.id.group_separator));

		Intent startIntent = getIntent();
		// A missing extra leaves that field empty.
		itemSeparatorEdit.setText(startIntent.getStringExtra("ITEM"));
		groupSeparatorEdit.setText(startIntent.getStringExtra("GROUP"));

		if (f() != null)
			f().a(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the menu with the Done item appear.
		getMenuInflater().inflate(R.menu.menu_advanced, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// Done and home share one path, so either returns the current values. Other exits,
			// such as the system back action, never call setResult, so the caller gets
			// RESULT_CANCELED and no values.
			case R.id.advancedDone:
			case android.R.id.home:
				// -1 is RESULT_OK.
				setResult(-1, buildResultIntent());
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
