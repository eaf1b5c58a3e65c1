/*
 * Shows a themed popup list whose rows come from a comma-separated "items" extra. onCreate reads
 * the saved light-theme flag, sets the layout and then calls setupSharedElementTransition. That
 * method picks the accent colour, installs arc-shaped enter and return transitions on the
 * container, and then fills the list through setupListView and buildItemList. Every way out goes
 * through dismiss, so the return transition plays.
 */
package com.solvonex.mowen.sceneplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.transition.ArcMotion;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ListView;

import com.solvonex.mowen.sceneplugin.adapters.ImagePickerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("CAST_CAN_BE_REPLACED_WITH_TYPED_VARIABLE")
public class TutorialPopupActivity extends Activity {
	/**
	 * Set only by dismiss, to record that the popup was closed on purpose.
	 */
	boolean dismissed = false;
	private SharedPreferences preferences;
	private boolean lightTheme;

	private ViewGroup container;
	private ListView listView;
	private int accentColor;
	@SuppressWarnings("FieldCanBeLocal")
	private String[] items;

	public static Intent createIntent(Context context, String type) {
		Intent intent = new Intent(context, TutorialPopupActivity.class);
		intent.putExtra("morph_type", type);
		return intent;
	}

	/**
	 * Each comma-separated name becomes one ImageItem, in the same order. For example, "a,b" gives
	 * two rows named a and b. Because String.split drops trailing empty strings, "a,b," also gives
	 * two rows.
	 */
	public List buildItemList() {
		List itemsList = new ArrayList();

		for (int index = 0; index < items.length; index++) {
			ImageItem item = new ImageItem();
			item.name = items[index];
			itemsList.add(index, item);
		}
		return itemsList;
	}

	@SuppressLint("PrivateResource")
	public void setupSharedElementTransition(Activity activity, final View view, int cornerRadius) {
		// Setting both minimum angles to 50 degrees makes the element follow a curved path instead
		// of a straight line.
		ArcMotion curve = new ArcMotion();
		curve.setMinimumHorizontalAngle(50f);
		curve.setMinimumVerticalAngle(50f);
		// The accent colour follows the "light" setting read in onCreate, so onCreate must assign
		// lightTheme before this runs.
		if(lightTheme)
			accentColor = ContextCompat.getColor(activity, R.color.accent_material_light);
		else
			accentColor = ContextCompat.getColor(activity, R.color.accent_material_dark);
		Interpolator interpolator = AnimationUtils.loadInterpolator(activity, android.R.interpolator.fast_out_slow_in);

		// On enter, the transition uses the accent colour and the dialog corner radius. On return,
		// it uses the same colour. Both share one path and one interpolator, so the exit retraces
		// the entry.
		ColorArcTransition sharedEnter = new ColorArcTransition(accentColor, cornerRadius);
		sharedEnter.setPathMotion(curve);
		sharedEnter.setInterpolator(interpolator);

		ReturnTransition sharedReturn = new ReturnTransition(accentColor);
		sharedReturn.setPathMotion(curve);
		sharedReturn.setInterpolator(interpolator);

		// With a null view, neither transition gets a target.
		if (view != null) {
			sharedEnter.addTarget(view);
			sharedReturn.addTarget(view);
		}

		activity.getWindow().setSharedElementEnterTransition(sharedEnter);
		activity.getWindow().setSharedElementReturnTransition(sharedReturn);

		// Needs setContentView to have run first, or findViewById cannot find the list.
		listView = (ListView) findViewById(R.id.IconManagerView);

		setupListView(listView);
	}

	/**
	 * Rows use the custom_row_imagepicker layout, and clicks go to ItemClickListener with this
	 * activity.
	 */
	public void setupListView(ListView listView) {
		ImagePickerAdapter adapter = new ImagePickerAdapter
				(this, R.layout.custom_row_imagepicker, buildItemList(), "Image Picker");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	public void dismiss(View view) {
		dismissed = true;
		// 0 is RESULT_CANCELED, so the caller sees a cancel on every dismissal.
		setResult(0);
		finishAfterTransition();
	}

	@Override
	public void onBackPressed() {
		// Sends back through dismiss, so the return transition plays and a result is set.
		dismiss(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the theme flag is ready before any view work starts.
		preferences = getSharedPreferences("Settings", 0);
		lightTheme = preferences.getBoolean("light", false);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup);

		Intent intent = getIntent();
		// onCreate expects the "items" extra to be present.
		items = intent.getStringExtra("items").split(",");

		container = (ViewGroup) findViewById(R.id.container);

		// The container is the shared element, and its corner radius comes from the dialog_corners
		// dimension.
		setupSharedElementTransition(this, container,
				getResources().getDimensionPixelSize(R.dimen.dialog_corners));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is not passed to setIntent, so getIntent still returns the one that
		// started the popup.
		super.onNewIntent(intent);
	}
}
