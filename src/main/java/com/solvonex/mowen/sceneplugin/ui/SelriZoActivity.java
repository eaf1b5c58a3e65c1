/*
 * Displays a bottom sheet of SheetItems from the data extra in a RecyclerView, with an optional
 * title, background color and floating action button. With more than three items the list starts
 * at a collapsed height and is given an expanded height capped by the screen; otherwise a fixed
 * height is used. On finish it returns one string per item plus extraResult to a host that wants a
 * result. A new intent finishes this sheet and schedules DelayedIntentRunnable with that intent
 * one second later, guarded by restarting so only one is pending.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Intent;
import android.content.SharedPreferences;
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

import com.solvonex.mowen.sceneplugin.AppUtils;
import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.ResultHelper;
import com.solvonex.mowen.sceneplugin.adapter.SheetAdapter3;
import com.solvonex.mowen.sceneplugin.model.SheetItem;

import java.util.ArrayList;

public class SelriZoActivity extends BaseSheetActivity {

    /**
     * Created at the end of setupSheet. getCommandStrings reads the items from it, so finish
     * relies on setupSheet having run.
     */
    private SheetAdapter3 adapter;
    ArrayList<SheetItem> items;

    /**
     * Builds one string per adapter item by kind: title for kinds 0 and 3, the checked flag for 1,
     * value for 2, the divider string for 4 and Row for 5. For example, a switch that is on gives
     * true. Any other kind leaves null at its position.
     */
    private String[] getCommandStrings() {
        ArrayList<SheetItem> sheetItems = adapter.getItems();
        String[] cmds = new String[(sheetItems.size())];
        for (int i = 0; i < sheetItems.size(); i++) {
            SheetItem item = sheetItems.get(i);
            switch (item.type) {
                case 0:
                    cmds[i] = item.title;
                    break;
                case 1:
                    cmds[i] = String.valueOf(item.checked);
                    break;
                case 2:
                    cmds[i] = String.valueOf(item.value);
                    break;
                case 3:
                    cmds[i] = item.title;
                    break;
                case 4:
                    cmds[i] = getString(R.string.divider);
                    break;
                case 5:
                    cmds[i] = "Row";
                    break;
            }
        }
        return cmds;
    }

    @Override
    public void finish() {
        if (ResultHelper.hostWantsResult(launchIntent.getExtras())) {
            Bundle bundle = new Bundle();
            // %cs_command carries the per-item strings in adapter order, and %cs_extra carries
            // extraResult, which is Dismissed after a back press.
            bundle.putStringArray("%cs_command", getCommandStrings());
            bundle.putString("%cs_extra", extraResult);
            ResultHelper.signalFinish(getApplicationContext(), launchIntent, RESULT_OK, bundle);
        }
        super.finish();
    }

    @Override
    protected void setupSheet() {
        sheetTitle = launchIntent.getStringExtra("title");
        sheetBackground = launchIntent.getStringExtra("sBackground");

        // The same color paints both the list and the title; Not Set or an empty string leaves
        // both unchanged.
        if (!sheetBackground.equals("Not Set") && !sheetBackground.equals("")) {
            try {
                int color = Color.parseColor(sheetBackground);
                recyclerView.setBackgroundColor(color);
                titleView.setBackgroundColor(color);
            } catch (IllegalArgumentException e) {
                Log.e("Bott", e.toString());
            }
        }

        // The FAB only appears when the fab extra is true.
        if (launchIntent.getBooleanExtra("fab", false)) {
            fab = (FloatingActionButton) totalScreen.findViewById(R.id.fab);
            fab.setVisibility(View.VISIBLE);
            AppUtils.setFabColor(fab, launchIntent.getStringExtra("fabColor"));
            AppUtils.setFabIcon(fab, launchIntent.getStringExtra("fabIcon"), this);
            fab.setOnClickListener(new FabClickListener2(this));
        }
        // The title is hidden for Not Set or an empty string, but its text is still set below.
        if (sheetTitle.equals("Not Set") || sheetTitle.equals("")) {
            titleView.setVisibility(View.GONE);
        }
        titleView.setText(AppUtils.formatText(sheetTitle, this));

        itemCount = items.size();
        if (itemCount > 3) {
            // The collapsed height is 152.75 times getDensity(), truncated, so a density of 2.0
            // gives 305 pixels.
            collapsedHeight = (int) (152.75 * getDensity());
        } else {
            setupFixedHeight();
        }

        // With more than three items the sheet starts collapsed and can grow up to the screen height
        if (itemCount > 3) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = collapsedHeight;
            recyclerView.setLayoutParams(params);
            setupExpandableHeight();
            // Each item beyond three adds a truncated 48.25 times getDensity(). With 6 items at
            // 2.0 that is 305 + 3 × 96 = 593, capped at the screen height minus 30.
            // halfExtraHeight is then (593 - 305) / 2 = 144.
            expandedHeight = collapsedHeight + (itemCount - 3) * ((int) (48.25 * getDensity()));
            DisplayMetrics m = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(m);
            expandedHeight = Math.min(expandedHeight, m.heightPixels - 30);
            halfExtraHeight = (expandedHeight - collapsedHeight) / 2;
        }

        // Built after the list is sized, and given the click and long-click handlers and the same
        // density.
        adapter = new SheetAdapter3(this, items, new SheetItemClickListener(this), new SheetItemLongClickListener(this), getDensity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheet);
        totalScreen = (RelativeLayout) findViewById(R.id.totalScreen);
        recyclerView = (RecyclerView) findViewById(R.id.sheetScreen);
        titleView = (TextView) totalScreen.findViewById(R.id.sheetTitle);
        // Items must be read before setupSheet, which sizes the list from their count.
        items = launchIntent.getParcelableArrayListExtra("data");
        fabColor = launchIntent.getStringExtra("fabColor");
        fabIcon = launchIntent.getStringExtra("fabIcon");
        fabCommand = launchIntent.getStringExtra("fabCommand");
        setupSheet();
        // The layout manager and touch handler are attached after setupSheet has set the adapter.
        recyclerView.setLayoutManager(new SheetLayoutManager2(this, this));
        recyclerView.a(new ItemTouchListener(this, recyclerView, new SheetSwipeCallback(this)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Recorded before the default key handling so that finish reports Dismissed as
            // extraResult.
            extraResult = "Dismissed";
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // restarting lets only the first new intent finish the sheet and schedule
        // DelayedIntentRunnable with it after 1000 ms. Later intents are dropped while the flag is
        // set.
        if (!restarting) {
            restarting = true;
            finish();
            new Handler().postDelayed(new DelayedIntentRunnable(this, intent), 1000);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        boolean tablet = p.getBoolean("TABLET", false);
        // When the TABLET preference is set, the sheet width is cut once to 80 percent of its
        // current width, for example 1200 pixels to 960. tabletResized stops this from repeating
        // on later focus changes.
        if (tablet && !tabletResized) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) totalScreen.getLayoutParams();
            params.width = ((int) (totalScreen.getWidth() * 0.8));
            totalScreen.setLayoutParams(params);
            tabletResized = true;
        }
        // The list height is recorded only at the first focus change.
        if (!measured) {
            measuredHeight = recyclerView.getMeasuredHeight();
            measured = true;
        }
    }
}
