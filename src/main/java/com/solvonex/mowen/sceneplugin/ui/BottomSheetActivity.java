/*
 * Shows a bottom sheet of rows, dividers, an optional title, an optional floating action button
 * and an optional text field, all configured from intent extras. onCreate finds the views and
 * calls loadExtras. loadExtras reads the settings, applies colours, works out the sheet height and
 * hands buildRows' output to the adapter. finish reports the chosen command, the typed text and
 * the spinner choice to the caller and to AutoApps before closing. A new intent that arrives while
 * the sheet is open closes it and replays the intent one second later.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.AppUtils;
import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.ResultHelper;
import com.solvonex.mowen.sceneplugin.SceneItem;
import com.solvonex.mowen.sceneplugin.adapters.SheetAdapter;

import java.util.ArrayList;

public class BottomSheetActivity extends BaseSheetActivity {

	@Override
	public void finish() {
		// Variables are returned only when the starting extras allow it. -1 is RESULT_OK.
		if (ResultHelper.canReturnVariables(this.intent.getExtras())) {
			Bundle extras = new Bundle();
			extras.putString("%bs_command", selectedCommand);
			if (editTextEnabled) {
				extras.putString("%bs_text", editText.getText().toString());
			}
			if (spinner != null) {
				extras.putString("%sp_command", this.spinner.getSelectedItem().toString());
				extras.putString("%sp_index", String.valueOf(this.spinner.getSelectedItemPosition()));
			}
			ResultHelper.sendResult(getApplicationContext(), this.intent, -1, extras);
		}
		// Command string sent to AutoApps: command, text and selected option
		String data = "bottomsheetcommand=:=" + this.selectedCommand + "=:=";
		// Example: the command "Open" with no text field and no options gives
		// "bottomsheetcommand=:=Open=:==:= =:= ". With more than one option, the selected option
		// replaces the last two blank fields.
		if (this.editTextEnabled) {
			data = data + this.editText.getText().toString();
		}
		if ((this.options == null) || (this.options.length <= 1)) {
			data = data + "=:=" + " " + "=:=" + " ";
		} else {
			data = data + "=:=" + this.options[this.spinner.getSelectedItemPosition()];
		}
		AutoAppsThirdParty.sendCommand(this, data);
		// Both reports run before the base finish, so every close path, including a relaunch,
		// sends them.
		super.finish();
	}

	@Override
	protected void loadExtras() {
		// The views must already be found, because this method colours and resizes them directly.
		this.separator = this.intent.getStringExtra("separator");
		this.title = this.intent.getStringExtra("title");
		this.items = splitItems(this.intent.getStringExtra("items"));
		this.color = this.intent.getStringExtra("color");
		this.command = splitItems(this.intent.getStringExtra("command"));
		this.auxCommand = splitItems(this.intent.getStringExtra("auxCommand"));
		this.backgroundColor = this.intent.getStringExtra("sBackground");
		this.icons = splitItems(this.intent.getStringExtra("icon"));
		this.fabColor = this.intent.getStringExtra("fabColor");
		this.fabIcon = this.intent.getStringExtra("fabIcon");
		this.fabCommand = this.intent.getStringExtra("fabCommand");
		this.realMode = this.intent.getBooleanExtra("real", false);
		this.realFabMode = this.intent.getBooleanExtra("realFAB", false);
		this.persistentMode = this.intent.getBooleanExtra("persistent", false);
		this.persistentFabMode = this.intent.getBooleanExtra("persistentFAB", false);
		this.persistentIme = this.intent.getBooleanExtra("persistentIME", false);
		this.persistentBack = this.intent.getBooleanExtra("persistentBack", false);
		this.editTextEnabled = this.intent.getBooleanExtra("editText", false);
		this.dividerColor = this.intent.getStringExtra("dividerColor");
		this.fieldColor = this.intent.getStringExtra("fieldColor");
		this.titleColor = this.intent.getStringExtra("tColor");
		this.hintText = this.intent.getStringExtra("hintText");
		// "Not Set" and the empty string both mean unset. If the background colour fails to parse,
		// the title colour in the same block is skipped too.
		if ((!this.backgroundColor.equals("Not Set")) && (!this.backgroundColor.equals(""))) {
			try {
				int backColor = Color.parseColor(this.backgroundColor);
				this.recyclerView.setBackgroundColor(backColor);
				// The title takes tColor when one is given. Otherwise it matches the background.
				if ((!this.titleColor.equals("Not Set")) && (!this.titleColor.equals("")) && (this.titleColor.length() > 0)) {
					int tColor = Color.parseColor(this.titleColor);
					this.titleView.setBackgroundColor(tColor);
				} else {
					this.titleView.setBackgroundColor(backColor);
				}
			} catch (IllegalArgumentException iae) {
				Log.e("Bott", iae.toString());
			}
		} else {
			try {
				if ((!this.titleColor.equals("Not Set")) && (!this.titleColor.equals("")) && (this.titleColor.length() > 0)) {
					int tColor = Color.parseColor(this.titleColor);
					this.titleView.setBackgroundColor(tColor);
				}
			} catch (IllegalArgumentException iae) {
				Log.e("Bott", iae.toString());
			}
		}
		// The button is shown and configured only when the "fab" extra is true.
		Boolean fabOn = this.intent.getBooleanExtra("fab", false);
		if (fabOn) {
			this.fabButton = ((FloatingActionButton) this.rootLayout.findViewById(R.id.fab));
			this.fabButton.setVisibility(View.VISIBLE);
			AppUtils.setFabColor(this.fabButton, this.fabColor);
			AppUtils.setFabIcon(this.fabButton, this.fabIcon, this);
			this.fabButton.setOnClickListener(new FabClickListener(this));
		}
		// With no title, the title bar is hidden. If the button is shown, it gets a layout rule
		// against the sheet list instead.
		if ((this.title.equals("Not Set")) || (this.title.equals(""))) {
			this.titleView.setVisibility(View.GONE);
			if (this.intent.getBooleanExtra("fab", false)) {
				((RelativeLayout.LayoutParams) this.fabButton.getLayoutParams()).addRule(6, R.id.sheetScreen);
			}
		}
		setupHeader();

		// Every entry counts, dividers included, so "-" and "=" add to the sheet height.
		this.itemCount = this.items.length;
		if ((this.itemCount > 3) && (this.realMode)) {
			// The list starts at 152.75 dp, which shows about three rows. At density 2 this is
			// (int)305.5 = 305 px.
			this.headerHeight = ((int) (152.75D * getDensity()));
			RelativeLayout.LayoutParams rel_btn = (RelativeLayout.LayoutParams) this.recyclerView.getLayoutParams();
			rel_btn.height = this.headerHeight;
			this.recyclerView.setLayoutParams(rel_btn);
			setupScrollableHeight();

			// Each row past the third adds (int)(48.25 × density). At density 2 with 6 items: 305
			// + 96 × 3 = 593 px, so sheetOffset is (593 − 305) / 2 = 144.
			this.sheetHeight = (this.headerHeight + (int) (48.25D * getDensity()) * (this.itemCount - 3));

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Caps the sheet at the screen height minus 30 px.
			if (this.sheetHeight > displaymetrics.heightPixels - 30)
				this.sheetHeight = (displaymetrics.heightPixels - 30);

			this.sheetOffset = ((this.sheetHeight - this.headerHeight) / 2);
		} else {
			// Sheets with three or fewer items, or without real mode, use a fixed height.
			setupFixedHeight();
		}
		// buildRows also sets the title text, so this step must come after the title and item
		// count are known.
		SheetAdapter adapter = new SheetAdapter(this, buildRows());
		this.recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views are found before loadExtras, which reads and styles them.
		setContentView(R.layout.activity_sheet);

		this.rootLayout = (RelativeLayout) findViewById(R.id.totalScreen);
		this.recyclerView = ((RecyclerView) findViewById(R.id.sheetScreen));
		this.titleView = ((TextView) this.rootLayout.findViewById(R.id.sheetTitle));
		this.type = "bottomsheet";

		loadExtras();

		// The layout manager and touch listener are attached after loadExtras has set the heights
		// and the adapter.
		this.recyclerView.setLayoutManager(new SheetLayoutManager(this, this));
		this.recyclerView.a(new ItemTouchListener(this, this.recyclerView, this.scrollLimit));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			// With persistentBack set, key code 4 is consumed and the sheet stays open. Otherwise
			// the result becomes "Dismissed".
			if (this.persistentBack) {
				return true;
			}
			this.selectedCommand = "Dismissed";
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// While a relaunch is pending, further intents are ignored. The current sheet finishes,
		// which sends its result, and the new intent is posted after 1000 ms.
		if (!this.relaunching) {
			this.relaunching = true;
			finish();
			new Handler().postDelayed(new DelayedIntentTask(this, intent), 1000L);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The tablet width is applied only once. Without the flag, each focus change would shrink
		// the width again, for example 1600 → 1280 → 1024.
		if ((PreferenceManager.getDefaultSharedPreferences(this).getBoolean("TABLET", false)) && (!this.tabletApplied)) {
			FrameLayout.LayoutParams btn = (FrameLayout.LayoutParams) this.rootLayout.getLayoutParams();
			int desiredWidth = (int) (this.rootLayout.getWidth() * 0.8D);
			btn.width = desiredWidth;
			this.rootLayout.setLayoutParams(btn);
			this.tabletApplied = true;
		}
		// Records the list's height at the first focus change only. That is the first point at
		// which a measured size is available.
		if (!this.heightMeasured) {
			this.measuredHeight = this.recyclerView.getMeasuredHeight();
			this.heightMeasured = true;
		}
	}

	public ArrayList buildRows() {
		// The title text and style are set here, so each rebuild also refreshes the title.
		this.titleView.setText(AppUtils.formatText(this.title, this));

		applyTitleStyle(this.titleView);
		ArrayList rowItems = new ArrayList();
		for (int i = 0; i < this.itemCount; i++) {
			SceneItem rowItem = new SceneItem();
			// "-" makes a type-0 divider and "=" a type-1 divider. Any other text makes a type −1
			// row with that label and the default colour.
			switch (this.items[i]) {
				case "-":
					rowItem.type = 0;
					rowItem.dividerStyle = AppUtils.getDividerStyle(this);
					rowItem.density = getDensity();
					// A divider colour that fails to parse is printed, and the row keeps its own
					// default colour.
					if ((!this.dividerColor.equals("Not Set")) && (!this.dividerColor.equals(""))) {
						try {
							rowItem.dividerColor = Color.parseColor(this.dividerColor);
						} catch (IllegalArgumentException iae) {
							iae.printStackTrace();
						}
					}
					break;
				case "=":
					rowItem.type = 1;
					rowItem.dividerStyle = AppUtils.getDividerStyle(this);
					rowItem.density = getDensity();
					if ((!this.dividerColor.equals("Not Set")) && (!this.dividerColor.equals(""))) {
						try {
							rowItem.dividerColor = Color.parseColor(this.dividerColor);
						} catch (IllegalArgumentException iae) {
							iae.printStackTrace();
						}
					}
					break;
				default:
					rowItem.type = -1;
					rowItem.text = this.items[i];
					rowItem.color = this.defaultColor;
					// With singleIcon set, every text row uses the first icon. Otherwise a row
					// gets the icon at its index, if there is one.
					if ((i < this.icons.length) && (!this.singleIcon)) {
						rowItem.icon = this.icons[i];
					} else if (this.singleIcon) {
						rowItem.icon = this.icons[0];
					}
					break;
			}
			rowItems.add(rowItem);
		}
		return rowItems;
	}
}
