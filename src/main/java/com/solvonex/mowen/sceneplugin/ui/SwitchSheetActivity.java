package com.solvonex.mowen.sceneplugin.ui;

import android.app.Activity;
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

import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.AppUtils;
import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.ResultHelper;
import com.solvonex.mowen.sceneplugin.SceneItem;
import com.solvonex.mowen.sceneplugin.adapter.SwitchSheetAdapter;

import java.util.ArrayList;

public class SwitchSheetActivity extends BaseSheetActivity {

    private String[] presets;
    String[] commands, offCommands;
    private SwitchSheetAdapter adapter;
    private boolean measured;

    private String[] getItemValues() {
        ArrayList<SceneItem> list = adapter.getItems();
        String[] s = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            s[i] = String.valueOf(list.get(i).id);
        }
        return s;
    }

    @Override
    public String[] splitBySeparator(String in) {
        // The separator is a regular expression, so characters such as "|" or "." need escaping;
        // an empty extra yields one empty entry, not an empty array.
        return in.split(separator);
    }

    @Override
    public void finish() {
        // The variable bundle is built only when the caller can receive variables; the AutoApps
        // command below is sent either way.
        if (ResultHelper.supportsVariableReturn(intent.getExtras())) {
            Bundle bundle = new Bundle();
            // Persistent sheets return the ids of all items in adapter order; otherwise only the
            // last command is returned.
            if (persistent) bundle.putStringArray("%ss_command", getItemValues());
            else bundle.putString("%ss_command", command);
            if (hasEditText) bundle.putString("%ss_text", editText.getText().toString());
            if (spinner != null) {
                bundle.putString("%sp_command", spinner.getSelectedItem().toString());
                bundle.putString("%sp_index", String.valueOf(spinner.getSelectedItemPosition()));
            }
            // This carries the plain command even in persistent mode.
            bundle.putString("%ss_extra", command);
            ResultHelper.signalFinish(getApplicationContext(), intent, Activity.RESULT_OK, bundle);
        }

        // Forward the result to AutoApps as a switch command
        String temp = "switchcommand=:=" + command + "=:=";
        if (hasEditText) temp += editText.getText().toString();
        // Here spinner must be non-null, since its position indexes values; without a spinner
        // value the command is padded with blank fields instead.
        if (values != null && values.length > 1) temp += "=:=" + values[spinner.getSelectedItemPosition()];
        else temp += "=:= =:= ";

        AutoAppsThirdParty.sendCommand(this, temp);
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // Only the first new intent counts: this sheet finishes and the new intent is handled 1000
        // ms later, and any intent arriving meanwhile is dropped.
        if (!intentHandled) {
            intentHandled = true;
            finish();
            new Handler().postDelayed(new DelayedIntentHandler(this, newIntent), 1000L);
        }
    }

    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);

        setContentView(R.layout.activity_switch_sheet);
        rootLayout = (RelativeLayout) findViewById(R.id.totalScreen);
        recyclerView = (RecyclerView) findViewById(R.id.sheetScreen);
        titleView = (TextView) rootLayout.findViewById(R.id.sheetTitle);
        fab = (FloatingActionButton) rootLayout.findViewById(R.id.fab);

        type = "switch";
        loadIntentExtras();
        // Set after loadIntentExtras(), which already attached the adapter.
        recyclerView.setLayoutManager(new SwitchSheetLayoutManager(this, this));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SharedPreferences spm = PreferenceManager.getDefaultSharedPreferences(this);
        if (spm.getBoolean("TABLET", false)) {
            // Applied only once, because getWidth() would return the already narrowed width and
            // each focus change would shrink it again, e.g. 1000 px to 600, then 360.
            if (!tabletLayoutApplied) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                lp.width = (int) ((double) (rootLayout.getWidth()) * 0.60);
                rootLayout.setLayoutParams(lp);
                tabletLayoutApplied = true;
            }
        }

        // Recorded only on the first focus change, so later layout changes do not overwrite it.
        if (!measured) {
            measuredHeight = recyclerView.getMeasuredHeight();
            measured = true;
        }
    }

    @Override
    protected void loadIntentExtras() {
        separator = intent.getStringExtra("separator");
        title = intent.getStringExtra("title");
        items = splitBySeparator(intent.getStringExtra("items"));
        color = intent.getStringExtra("color");
        commands = splitBySeparator(intent.getStringExtra("command"));
        offCommands = splitBySeparator(intent.getStringExtra("offCommand"));
        sheetBackground = intent.getStringExtra("sBackground");
        presets = splitBySeparator(intent.getStringExtra("presets"));
        fabColor = intent.getStringExtra("fabColor");
        fabIcon = intent.getStringExtra("fabIcon");
        fabCommand = intent.getStringExtra("fabCommand");
        real = intent.getBooleanExtra("real", false);
        realFab = intent.getBooleanExtra("realFAB", false);
        persistent = intent.getBooleanExtra("persistent", false);
        persistentFab = intent.getBooleanExtra("persistentFAB", false);
        persistentIme = intent.getBooleanExtra("persistentIME", false);
        persistentBack = intent.getBooleanExtra("persistentBack", false);
        hasEditText = intent.getBooleanExtra("editText", false);
        dividerColor = intent.getStringExtra("dividerColor");
        fieldColor = intent.getStringExtra("fieldColor");
        textColor = intent.getStringExtra("tColor");
        hintText = intent.getStringExtra("hintText");
        // "Not Set" and empty both mean no colour. A colour that fails to parse is logged and
        // skipped, and the title colour in the same block is skipped with it.
        if (!sheetBackground.equals("Not Set") && !sheetBackground.equals("")) {
            try {
                int background = Color.parseColor(sheetBackground);
                recyclerView.setBackgroundColor(background);
                // The title background takes textColor when set, otherwise the sheet background.
                if (!textColor.equals("Not Set") && textColor.length() > 0) {
                    titleView.setBackgroundColor(Color.parseColor(textColor));
                } else {
                    titleView.setBackgroundColor(background);
                }
            } catch (IllegalArgumentException e) {
                Log.e("Bott", e.toString());
            }
        } else {
            try {
                if (!textColor.equals("Not Set") && !textColor.equals("") && textColor.length() > 0) {
                    titleView.setBackgroundColor(Color.parseColor(textColor));
                }
            } catch (IllegalArgumentException e) {
                Log.e("Bott", e.toString());
            }
        }
        if (intent.getBooleanExtra("fab", false)) {
            fab.setVisibility(View.VISIBLE);
            AppUtils.tintFab(fab, fabColor);
            AppUtils.setFabIcon(fab, fabIcon, this);
            fab.setOnClickListener(new SwitchFabClickListener(this));
        } else fab.setVisibility(View.GONE);
        if (title.equals("Not Set") || title.equals("")) {
            titleView.setVisibility(View.INVISIBLE);
            if (intent.getBooleanExtra("fab", false)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fab.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_TOP, R.id.sheetScreen);
            }
        }

        setupViews();

        itemCount = items.length;
        // Only sheets with more than three items and the real flag get the collapsed header; all
        // others hide it.
        if (itemCount > 3 && real) {
            headerHeight = (int) (152.75 * scale());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = headerHeight;
            recyclerView.setLayoutParams(params);
            setupHeader();
            // Example at scale 2 with 5 items: header 305 px, each row past the third (int)(96.5)
            // = 96 px, so 305 + 96 × 2 = 497, capped at screen height minus 30; scrollOffset is
            // then (497 - 305) / 2 = 96.
            maxHeight = headerHeight + ((int) (48.25 *scale()) * (itemCount -3));
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            maxHeight = Math.min(maxHeight, (metrics.heightPixels -30));
            scrollOffset = (maxHeight - headerHeight) / 2;

        } else {
            hideHeader();
        }
        adapter = new SwitchSheetAdapter(this, buildItems(), new ItemSelectionCallback(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back keeps the sheet open; otherwise "Dismissed" becomes the command
            // reported by finish().
            if (persistentBack) {
                return true;
            }
            command = "Dismissed";
        }
        return super.onKeyDown(keyCode, e);
    }

    public ArrayList<SceneItem> buildItems() {
        titleView.setText(AppUtils.resolveTitle(title, this));
        styleTitle(titleView);
        ArrayList<SceneItem> list = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            SceneItem item = new SceneItem();
            switch (items[i]) {
                // "-" and "=" entries become dividers of types 0 and 1; their colour is set only
                // when dividerColor parses.
                case "-": {
                    item.type = 0;
                    item.height = AppUtils.getItemPadding(this);
                    item.density = scale();
                    if (!(dividerColor.equals("Not Set") || dividerColor.equals(""))) {
                        try {
                            item.color = Color.parseColor(dividerColor);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case "=": {
                    item.type = 1;
                    item.height = AppUtils.getItemPadding(this);
                    item.density = scale();
                    if (!(dividerColor.equals("Not Set") || dividerColor.equals(""))) {
                        try {
                            item.color = Color.parseColor(dividerColor);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                default: {
                    item.type = -1;
                    item.persistent = persistent;
                    item.label = items[i];
                    item.defaultValue = defaultValue;

                    // Commands are used only when the first entry is non-empty; items past the end
                    // of the list, or all items when it is empty, fall back to their label as
                    // command.
                    if (commands.length > i && !commands[0].equals("")) item.command = commands[i];
                    else item.command = items[i];

                    if (offCommands.length > i && !offCommands[0].equals("")) item.offCommand = offCommands[i];
                    else item.offCommand = items[i];

                    // Presets apply only when set; any entry other than "true" (any case) leaves
                    // the switch unchecked.
                    if (!(presets[0].equals("Not Set") || presets[0].equals("")) && presets.length > i) {
                        item.checked = Boolean.valueOf(presets[i]);
                    }
                }
            }
            list.add(item);
        }
        return list;
    }

}
