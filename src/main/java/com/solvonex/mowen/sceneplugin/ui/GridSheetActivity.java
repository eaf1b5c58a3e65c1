/*
 * Shows a sheet of tappable items in a vertical grid, configured entirely by intent extras, and
 * reports the chosen command when the sheet closes. `onCreate` looks up the views, then
 * `loadIntentExtras` reads the extras and applies the colours and the optional FAB. It then picks
 * either an expandable or the default sheet, and attaches a `GridSheetAdapter` fed by `buildItems`
 * together with a `GridSheetLayoutManager`. Much of the state (commands, spinner, edit text,
 * flags) lives in `BaseSheetActivity`. `finish()` returns a result bundle when one is requested
 * and always sends a `gridsheetcommand=:=` AutoApps command.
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
import com.solvonex.mowen.sceneplugin.adapter.GridSheetAdapter;

import java.util.ArrayList;

public class GridSheetActivity extends BaseSheetActivity {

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

        // Example: `sheetCommand` "Open", edit text "hi" and no aux commands give
        // "gridsheetcommand=:=Open=:=hi=:= ". Without an edit field the text slot is empty:
        // "gridsheetcommand=:=Open=:==:= ".
        String start = "gridsheetcommand=:=" + sheetCommand + "=:=";
        String last = "";

        if (hasEditText) {
            last = start + editText.getText().toString();
        } else {
            last = start + last;
        }

        // With more than one aux command, the entry at the spinner's selected position is
        // appended; otherwise the last slot is a single space.
        if (auxCommands != null && auxCommands.length > 1) {
            AutoAppsThirdParty.sendCommand(this, last + "=:=" + auxCommands[spinner.getSelectedItemPosition()]);
        } else {
            AutoAppsThirdParty.sendCommand(this, last + "=:= ");
        }

        // Both messages are sent before the base class finishes.
        super.finish();
    }

    @Override
    protected void loadIntentExtras() {

        // The extras title, sBackground and tColor must be present, because `equals` is called on
        // them below.
        separator = intent.getStringExtra("separator");
        title = intent.getStringExtra("title");
        items = splitList(intent.getStringExtra("items"));
        color = intent.getStringExtra("color");
        command = splitList(intent.getStringExtra("command"));
        auxCommand = splitList(intent.getStringExtra("auxCommand"));
        // Defaults to 3 and is passed to the layout manager at the end of this method.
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
        real = intent.getBooleanExtra("real", false);
        realFab = intent.getBooleanExtra("realFAB", false);
        persistent = intent.getBooleanExtra("persistent", false);
        fieldColor = intent.getStringExtra("fieldColor");
        titleColor = intent.getStringExtra("tColor");

        // "Not Set" or empty means no sheet background. When a background is set, the title bar
        // takes tColor if one is given and the sheet background otherwise. If parsing fails, the
        // error is logged and any colours not yet applied are left as they are.
        if (!sheetBackground.equals("Not Set") && !sheetBackground.equals("")) {
            try {
                int background = Color.parseColor(sheetBackground);
                gridScreen.setBackgroundColor(background);

                if (!(titleColor.equals("Not Set") || titleColor.equals(""))) {
                    if (titleColor.length() > 0) {
                        int title_color = Color.parseColor(titleColor);
                        sheetTitle.setBackgroundColor(title_color);
                    }
                } else {
                    sheetTitle.setBackgroundColor(background);
                }
            } catch (IllegalArgumentException e) {
                Log.e("Bott", e.toString());
            }
        } else {
            // Without a sheet background, only an explicit tColor changes the title bar.
            try {
                if (!(titleColor.equals("Not Set") || titleColor.equals(""))) {
                    if (titleColor.length() > 0) {
                        int title_color = Color.parseColor(titleColor);
                        sheetTitle.setBackgroundColor(title_color);
                    }
                }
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
                fab.setOnClickListener(new GridFabClickListener(this));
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

        // `items` must hold the split list here, since its length drives both the sheet mode and
        // `buildItems`.
        itemCount = items.length;

        // Example with density 2 and 10 items: `gridHeight` is 360, `calculateColumns` gives 2,
        // and `scrollHeight` is 172*2+360 = 704, capped at the screen height minus 30.
        // `centerOffset` is then (704-360)/2 = 172. Note that 86*density is truncated before it is
        // multiplied.
        if (itemCount > 6 && real) {
            gridHeight = (int) (180 * getDensity());

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridScreen.getLayoutParams();
            params.height = gridHeight;
            gridScreen.setLayoutParams(params);

            setupExpandableSheet();
            scrollHeight = (int) (86 * getDensity()) * calculateColumns();
            scrollHeight += gridHeight;
            scrollHeight = Math.min(scrollHeight, (displayMetrics.heightPixels - 30));
            centerOffset = (scrollHeight - gridHeight) / 2;

        } else {
            setupDefaultSheet();
        }

        // `buildItems` also sets and styles the title text.
        GridSheetAdapter adapter = new GridSheetAdapter(this, buildItems());

        gridScreen.setAdapter(adapter);

        GridSheetLayoutManager layoutManager = new GridSheetLayoutManager(this, this, rows, GridLayoutManager.VERTICAL, false);
        gridScreen.setLayoutManager(layoutManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grid);

        // These views must be found before `loadIntentExtras`, which styles them and installs the
        // adapter.
        totalScreen = (RelativeLayout) findViewById(R.id.totalScreen);
        gridScreen = (RecyclerView) findViewById(R.id.gridScreen);
        sheetTitle = (TextView) findViewById(R.id.sheetTitle);
        sheetName = "gridsheet";

        loadIntentExtras();

        // Item touches are routed to the `touchListener` inherited from the base class.
        gridScreen.addOnItemTouchListener(new ItemTouchListener(this, gridScreen, touchListener));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When `persistentBack` is set, Back is consumed and the sheet stays open. Otherwise the
        // command becomes "Dismissed", which `finish()` then reports.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (persistentBack) {
                return true;
            }

            sheetCommand = "Dismissed";

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // A new intent closes this sheet and relaunches it 1000 ms later with that intent. While
        // `relaunching` is true, further intents are ignored.
        if (!relaunching) {
            relaunching = true;
            finish();

            new Handler().postDelayed(new GridRelaunchRunnable(this, intent), 1000);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Done once, on the first focus change: the sheet is narrowed to 80% of its width, e.g.
        // 1000 px becomes 800.
        if (sharedPreferences.getBoolean("TABLET", false) && !tabletApplied) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) totalScreen.getLayoutParams();
            params.width = (int) (totalScreen.getWidth() * 0.8);
            totalScreen.setLayoutParams(params);

            tabletApplied = true;
        }

        // Records the grid's measured height only once, on the first focus change, when layout has
        // already run.
        if (!measured) {
            measuredHeight = gridScreen.getMeasuredHeight();
            measured = true;
        }

    }

    /**
     * Creates one `SceneItem` per item, all sharing `itemCommand`. Without a single icon, item i
     * takes icons[i] and items past the icon list get none; with a single icon, every item takes
     * icons[0].
     */
    public ArrayList buildItems() {
        sheetTitle.setText(AppUtils.formatText(title, this));

        styleTitle(sheetTitle);

        ArrayList items = new ArrayList();

        for (int i = 0; i < itemCount; i++) {
            SceneItem item = new SceneItem();
            item.text = GridSheetActivity.this.items[i];
            item.command = itemCommand;

            if (i < icons.length && !hasSingleIcon) {
                item.icon = icons[i];
            } else if (hasSingleIcon) {
                item.icon = icons[0];
            }

            items.add(item);
        }

        return items;
    }

    /**
     * Gives the extra rows used for `scrollHeight`: 7–9 items give 1, and each further three items
     * add one, up to 5 for 19–21. Any other count gives 0, so the scroll height then equals
     * `gridHeight`.
     */
    public int calculateColumns() {
        switch (itemCount) {
            case 7:
                return 1;
            case 8:
                return 1;
            case 9:
                return 1;
            case 10:
                return 2;
            case 11:
                return 2;
            case 12:
                return 2;
            case 13:
                return 3;
            case 14:
                return 3;
            case 15:
                return 3;
            case 16:
                return 4;
            case 17:
                return 4;
            case 18:
                return 4;
            case 19:
                return 5;
            case 20:
                return 5;
            case 21:
                return 5;
            default:
                return 0;
        }
    }

}
