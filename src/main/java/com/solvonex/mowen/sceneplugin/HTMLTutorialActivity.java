/*
 * Shows a static screen built from the dialog_html_tutorial layout.
 */
package com.solvonex.mowen.sceneplugin;

import android.os.Bundle;

public class HTMLTutorialActivity extends android.support.v7.a.u {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_html_tutorial);
	}
}
