/*
 * Draws a bottom tab bar as a system-alert window over other apps, configured from the inherited
 * intent. show calls buildOverlay. buildOverlay inflates a wrapper layout, lets setupTabs create
 * up to five tabs from the "items", "icons", "commands" and "bColor" extras, and then adds the
 * bar's parent to the window manager at the bottom of the screen. destroy stops the service and
 * removes that same layout.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solvonex.mowen.sceneplugin.AppUtils;
import com.solvonex.mowen.sceneplugin.R;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;

/**
 * The layout, bottomBar and windowManager fields are filled during show. destroy relies on them
 * being set.
 */
public class BottomBarService extends BaseSnackbarService {
	private LinearLayout layout;
	private BottomBar bottomBar;
	private WindowManager windowManager;

	private String[] splitItems(String itemList) {
		return itemList.split(",");
	}

	private boolean isValidColor(String color) {
		boolean isValid = true;
		// Color.parseColor is used as the test. The second exception type covers input such as an
		// empty string.
		try {
			Color.parseColor(color);
		} catch (IllegalArgumentException | StringIndexOutOfBoundsException iae) {
			isValid = false;
		}
		return isValid;
	}

	@SuppressLint("InflateParams")
	private void buildOverlay() {
		// The inflater uses the translucent AppCompat theme through this wrapped context.
		context = new ContextWrapper(this);
		context.setTheme(R.style.Theme_AppCompat_Translucent);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layoutWrapper = inflater.inflate(R.layout.activity_bottom_bar, null, false);
		layout = (LinearLayout) layoutWrapper.findViewById(R.id.frame_layout);

		setupTabs();

		// Must be assigned before getDensity is called below, because getDensity reads the display
		// from this field.
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// The height is 100 times the density, e.g. 275 px at density 2.75.
		// FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
		WindowManager.LayoutParams parameters = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				(int) (100 * getDensity()),
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		parameters.gravity = Gravity.BOTTOM;

		// The bar's parent is the frame layout, because setupTabs added the bar to it. So the
		// window added here is the same view that destroy removes.
		windowManager.addView((View) bottomBar.getParent(), parameters);

		// The delete button overlay is shown unless the DELETE_BUTTON preference is false. The
		// default is true.
		boolean showDelete = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("DELETE_BUTTON", true);
		if (showDelete)
			new DeleteButtonOverlay(new OverlayContext(this), windowManager, inflater);
	}

	private void setupTabs() {
		// All three lists are split on commas and matched to tabs by index.
		String[] items = splitItems(intent.getStringExtra("items"));
		String[] icons = splitItems(intent.getStringExtra("icons"));
		String[] commands = splitItems(intent.getStringExtra("commands"));
		String badgeColor = intent.getStringExtra("bColor");

		// The bar holds at most five tabs
		int itemCount = Math.min(items.length, 5);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		bottomBar = new BottomBar(this);

		BottomBarTab[] bottomTabs = new BottomBarTab[itemCount];
		for (int index = 0; index < itemCount; index++) {
			// A tab uses its own icon only when one exists at that index and is not blank.
			// Otherwise it uses ic_perm_media. For example, items "A,B,C" with icons "x" gives tab
			// A the icon x and tabs B and C the fallback.
			if (icons.length > index && !icons[index].equals(""))
				bottomTabs[index] = new BottomBarTab(AppUtils.getIconResource(icons[index], this), items[index]);
			else
				bottomTabs[index] = new BottomBarTab(R.drawable.ic_perm_media, items[index]);
		}

		bottomBar.setItems(bottomTabs);
		// With four or five tabs, the badge colour is passed once per tab, and only if it is
		// non-empty and parses. With one to three tabs, a valid colour becomes the active tab
		// colour instead.
		if (itemCount > 3)
			for (int index = 0; index < itemCount; index++) {
				if (!badgeColor.equals("") && isValidColor(badgeColor))
					bottomBar.a(index, badgeColor);
			}
		else if (isValidColor(badgeColor))
			bottomBar.setActiveTabColor(badgeColor);
		// The click listener gets both the commands and the labels, matched by tab index.
		bottomBar.setOnTabClickListener(new TabClickListener(this, commands, items));

		// Must happen before buildOverlay adds the bar's parent to the window manager.
		layout.addView(bottomBar);
	}

	/**
	 * The density as it is, such as 1.5 or 2.75.
	 */
	private float getDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}

	@Override
	protected void show() {
		buildOverlay();
	}

	@Override
	public void destroy() {
		// The service is stopped first, so it stops even if removing the view fails.
		stopSelf();
		try {
			// A NullPointerException occurs if show never ran. An IllegalArgumentException occurs
			// if the view is already removed. Both are printed and ignored.
			windowManager.removeView(layout);
		} catch (IllegalArgumentException | NullPointerException npe) {
			npe.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started with intents, never bound.
		return null;
	}
}
