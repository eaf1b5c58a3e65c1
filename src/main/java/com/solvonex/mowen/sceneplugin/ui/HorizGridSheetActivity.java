/*
 * Shows a sheet of items in a horizontally scrolling grid, configured by intent extras, and
 * reports the chosen command when it closes. `onCreate` looks up the views, then
 * `loadIntentExtras` reads the extras, colours the sheet, sets up the optional FAB and always uses
 * the default sheet. It attaches a `HorizSheetAdapter` over a horizontal `GridLayoutManager`.
 * Unlike the vertical sheet, each item also carries a width, spacing and screen density, and there
 * is no separate title colour. `finish()` returns a result bundle when one is requested and always
 * sends a `horizgridcommand=:=` AutoApps command.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.solvonex.mowen.sceneplugin.adapter.HorizSheetAdapter;

import java.util.ArrayList;

public class HorizGridSheetActivity extends BaseSheetActivity {

    @Override
    public void finish() {

        // `%gs_text` and the spinner values are added only when an edit field or spinner exists.
        if (ResultHelper.isResultRequested(intent.getExtras())) {
            Bundle bundle = new Bundle();
            bundle.putString("%gs_command", sheetCommand);

            if (hasEditText) {
                bundle.putString("%gs_text", editText.getText().toString());
            }

            if (spinner != null) {
                bundle.putString("%sp_command", spinner.getSelectedItem().toString());
                bundle.putString("%sp_index", String.valueOf(spinner.getSelectedItemPosition()));
            }

            ResultHelper.sendResult(getApplicationContext(), intent, RESULT_OK, bundle);
        }

        // Example: `sheetCommand` "Play" with no edit field and no aux commands gives
        // "horizgridcommand=:=Play=:==:= ".
        String start = "horizgridcommand=:=" + sheetCommand + "=:=";
        String last = "";

        if (hasEditText) {
            last = start + editText.getText().toString();
        } else {
            last = start + last;
        }

        // With more than one aux command, the entry at the spinner's selected position fills the
        // last slot; otherwise it is a single space.
        if (auxCommands != null && auxCommands.length > 1) {
            AutoAppsThirdParty.sendCommand(this, last + "=:=" + auxCommands[spinner.getSelectedItemPosition()]);
        } else {
            AutoAppsThirdParty.sendCommand(this, last + "=:= ");
        }

        super.finish();
    }

    @Override
    protected void loadIntentExtras() {

        // The title and sBackground extras must be present, because `equals` is called on them
        // below.
        separator = intent.getStringExtra("separator");
        title = intent.getStringExtra("title");
        items = splitList(intent.getStringExtra("items"));
        color = intent.getStringExtra("color");
        command = splitList(intent.getStringExtra("command"));
        auxCommand = splitList(intent.getStringExtra("auxCommand"));
        // Defaults to 3. With a horizontal layout it sets how many rows the items fill before
        // scrolling sideways.
        final int rows = intent.getIntExtra("rows", 3);
        persistentFab = intent.getBooleanExtra("persistentFAB", false);
        persistentIme = intent.getBooleanExtra("persistentIME", false);
        persistentBack = intent.getBooleanExtra("persistentBack", false);
        sheetBackground = intent.getStringExtra("sBackground");
        icons = splitList(intent.getStringExtra("icon"));
        fabColor = intent.getStringExtra("fabColor");
        fabIcon = intent.getStringExtra("fabIcon");
        fabCommand = intent.getStringExtra("fabCommand");
        hasEditText = intent.getBooleanExtra("editText", false);
        realFab = intent.getBooleanExtra("realFAB", false);
        persistent = intent.getBooleanExtra("persistent", false);
        fieldColor = intent.getStringExtra("fieldColor");

        // The sheet and title bar share one parsed background; a parse failure is logged and both
        // keep their layout colours.
        if (!sheetBackground.equals("Not Set") && !sheetBackground.equals("")) {
            try {
                int background = Color.parseColor(sheetBackground);
                gridScreen.setBackgroundColor(background);
                sheetTitle.setBackgroundColor(background);
            } catch (IllegalArgumentException e) {
                Log.e("Bott", e.toString());
            }
        }

        // The FAB is shown only when the "fab" extra is true and the layout contains it.
        if (intent.getBooleanExtra("fab", false)) {
            fab = (FloatingActionButton) findViewById(R.id.fab);
            if (fab != null) {
                fab.setVisibility(View.VISIBLE);
                AppUtils.setFabColor(fab, fabColor);
                AppUtils.setFabIcon(fab, fabIcon, this);
                fab.setOnClickListener(new HorizFabClickListener(this));
            }
        }

        // With no title, the title view stays in the layout but is invisible, and the FAB is
        // aligned to the top of the grid.
        if (title.equals("Not Set") || title.equals("")) {
            sheetTitle.setVisibility(View.INVISIBLE);
            if (intent.getBooleanExtra("fab", false)) {
                ((RelativeLayout.LayoutParams) fab.getLayoutParams()).addRule(RelativeLayout.ALIGN_TOP, R.id.gridScreen);
            }
        }

        setupSheetViews();

        itemCount = items.length;

        // This sheet never switches to the expandable mode that the vertical grid uses.
        setupDefaultSheet();

        HorizSheetAdapter adapter = new HorizSheetAdapter(this, buildItems());

        gridScreen.setAdapter(adapter);

        // Items fill `rows` rows and scroll horizontally.
        gridScreen.setLayoutManager(new GridLayoutManager(this, rows, GridLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grid_horiz);

        // These views must be found before `loadIntentExtras`, which styles them and installs the
        // adapter.
        totalScreen = (RelativeLayout) findViewById(R.id.totalScreen);
        gridScreen = (RecyclerView) findViewById(R.id.gridScreen);
        sheetTitle = (TextView) findViewById(R.id.sheetTitle);
        sheetName = "horizgridsheet";

        loadIntentExtras();

        gridScreen.addOnItemTouchListener(new ItemTouchListener(this, gridScreen, touchListener));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When `persistentBack` is set, Back is consumed; otherwise "Dismissed" becomes the
            // command reported by `finish()`.
            if (persistentBack) {
                return true;
            }

            sheetCommand = "Dismissed";

        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {

        // A new intent closes this sheet and relaunches it 1000 ms later; later intents are
        // ignored while `relaunching` is true.
        if (!relaunching) {
            relaunching = true;
            finish();

            new Handler().postDelayed(new HorizRelaunchRunnable(this,intent), 1000);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Applied once: the sheet is narrowed to 80% of its current width.
        if (sharedPreferences.getBoolean("TABLET", false) && !tabletApplied) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) totalScreen.getLayoutParams();
            params.width = (int) (totalScreen.getWidth() * 0.8);
            totalScreen.setLayoutParams(params);

            tabletApplied = true;
        }

        // Records the grid's measured height only on the first focus change.
        if (!measured) {
            measuredHeight = gridScreen.getMeasuredHeight();
            measured = true;
        }

    }

    public ArrayList buildItems() {
        sheetTitle.setText(AppUtils.formatText(title, this));

        styleTitle(sheetTitle);

        ArrayList items = new ArrayList();

        // The item width defaults to 200 and is stored with the density so the adapter can size
        // items.
        int width = intent.getIntExtra("width", 200);

        for (int i = 0; i < itemCount; i++) {
            SceneItem item = new SceneItem();
            item.text = HorizGridSheetActivity.this.items[i];
            item.spacing = 10;
            item.width = width;
            item.density = getDensity();
            item.command = itemCommand;

            // An item takes icons[i] whenever that index exists, even in single-icon mode. Items
            // past the icon list fall back to icons[0] only in single-icon mode, and get no icon
            // otherwise.
            if (i < icons.length) {
                item.icon = icons[i];
            } else if (hasSingleIcon) {
                item.icon = icons[0];
            }

            items.add(item);
        }

        return items;
    }

}
