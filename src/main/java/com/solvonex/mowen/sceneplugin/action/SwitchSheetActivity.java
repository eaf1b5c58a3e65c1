/*
 * Shows a bottom sheet of switches built from the extras of messageIntent, then reports the chosen
 * command when the sheet closes. onCreate sets the AutoApps preset and calls setupSheet, which
 * reads every option into fields inherited from SheetActivity, styles the views, configures the
 * bottom-sheet behavior and binds a SwitchListAdapter. Toggling a switch or pressing the FAB
 * stores a command in result. finish then turns result, the text field and the spinner into a
 * Tasker variable bundle and an AutoApps switch command.
 */
package com.solvonex.mowen.sceneplugin.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sheet.model.SheetAttributes;
import app.snackbar.util.SnackbarUtilsKt;
import app.ui.callback.FlagCallback;
import app.ui.color.ColorViews;
import c.a.a.a.grid.SwitchListAdapter;
import c.a.a.a.sheet.SheetActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.R;

import java.util.Collections;
import java.util.List;

public class SwitchSheetActivity extends SheetActivity {

    /**
     * Starts as an empty list so the field is non-null until setupSheet replaces it with the split
     * "presets" extra.
     */
    private List<String> presets = Collections.emptyList();
    private List<String> offCommands = Collections.emptyList();
    /**
     * Created in setupSheet; getItemValues and ItemSelectionCallback both read its current list,
     * so neither can run before setupSheet.
     */
    private SwitchListAdapter adapter;

    /**
     * The state of every switch, in list order.
     */
    private String[] getItemValues() {
        // String.valueOf on a boolean gives "true" or "false", so three switches with only the
        // second on yield ["false", "true", "false"].
        List<SheetAttributes> list = adapter.getCurrentList();
        String[] s = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            s[i] = String.valueOf(list.get(i).isChecked);
        }
        return s;
    }

    /**
     * Uses the separator field, so it returns correct splits only after setupSheet has assigned
     * separator.
     */
    private List<String> splitBySeparator(String in) {
        return SnackbarUtilsKt.splitToList(in, separator);
    }

    @Override
    public void finish() {
        // The variable bundle is built only when the caller can receive variables; the AutoApps
        // command below is sent either way.
        if (SnackbarUtilsKt.hasTaskerFlag2(messageIntent.getExtras())) {
            Bundle bundle = new Bundle();
            // Persistent sheets return the state of all items in adapter order; otherwise only the
            // last command is returned.
            if (persistent) bundle.putStringArray("%ss_command", getItemValues());
            else bundle.putString("%ss_command", result);
            if (sheetEditText) bundle.putString("%ss_text", text.getText().toString());
            if (!spinnerItems.isEmpty()) {
                bundle.putString("%sp_command", sheetSpinner.getSelectedItem().toString());
                bundle.putString("%sp_index", String.valueOf(sheetSpinner.getSelectedItemPosition()));
            }
            // This carries the plain command even in persistent mode.
            bundle.putString("%ss_extra", result);
            SnackbarUtilsKt.signalFinish(getApplicationContext(), messageIntent, Activity.RESULT_OK, bundle);
        }

        // Forward the result to AutoApps as a switch command
        String temp = "switchcommand=:=" + result + "=:=";
        if (sheetEditText) temp += text.getText().toString();
        // Without a spinner value the command is padded with blank fields instead.
        if (spinnerItems.size() > 1) temp += "=:=" + spinnerItems.get(sheetSpinner.getSelectedItemPosition());
        else temp += "=:= =:= ";

        AutoAppsThirdParty.INSTANCE.sendCommand(this, temp);
        // Called last so that result, text and the spinner are still read from this live activity
        // while the outputs are built.
        super.finish();
    }

    @Override
    protected void onNewIntent(final Intent newIntent) {
        super.onNewIntent(newIntent);
        // Only the first new intent counts: this sheet finishes and the new intent is handled 1000
        // ms later, and any intent arriving meanwhile is dropped.
        if (!initialized) {
            initialized = true;
            finish();
            // The Handler is created on the thread running onNewIntent, and the Runnable keeps
            // newIntent so it can start it after this instance has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(newIntent);
                }
            }, 1000L);
        }
    }

    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        // Set before setupSheet so the preset is in place before any command can be produced.
        setAutoAppsPreset("switch");
        setupSheet();
    }

    @Override
    public void setupSheet() {
        // Must run before the splitBySeparator calls below; with the default ",", an items extra
        // of "A,B,C" gives three entries.
        separator = orDefault(messageIntent.getStringExtra("separator"), ",");
        titleText = orDefault(messageIntent.getStringExtra("title"), "");
        items = splitBySeparator(messageIntent.getStringExtra("items"));
        itemColor = orDefault(messageIntent.getStringExtra("color"), "");
        // Depends on itemColor from the line above, so the two lines cannot be swapped.
        textColor = SnackbarUtilsKt.parseColorSafe(itemColor);
        commands = splitBySeparator(messageIntent.getStringExtra("command"));
        offCommands = splitBySeparator(messageIntent.getStringExtra("offCommand"));
        backColor = orDefault(messageIntent.getStringExtra("sBackground"), "");
        presets = splitBySeparator(messageIntent.getStringExtra("presets"));
        fabColor = orDefault(messageIntent.getStringExtra("fabColor"), "");
        fabIcon = orDefault(messageIntent.getStringExtra("fabIcon"), "");
        fabCommand = orDefault(messageIntent.getStringExtra("fabCommand"), "");
        realBehavior = messageIntent.getBooleanExtra("real", false);
        realFab = messageIntent.getBooleanExtra("realFAB", false);
        persistent = messageIntent.getBooleanExtra("persistent", false);
        persistentFab = messageIntent.getBooleanExtra("persistentFAB", false);
        persistentIME = messageIntent.getBooleanExtra("persistentIME", false);
        persistentBack = messageIntent.getBooleanExtra("persistentBack", false);
        titleTextColor = orDefault(messageIntent.getStringExtra("tColor"), "");

        ColorViews.applyBackground(sheet, backColor);
        ColorViews.applyBackground(findViewById(R.id.sheet_title_container), backColor);
        if (messageIntent.getBooleanExtra("fab", false)) {
            fab.setVisibility(View.VISIBLE);
            ColorViews.applyTint(fab, fabColor);
            SnackbarUtilsKt.setFabIcon(fab, fabIcon);
            // A persistent FAB sends its command at once, without the text and spinner fields that
            // finish appends, and leaves the sheet open. Otherwise the FAB hides the sheet and
            // leaves fabCommand in result for finish.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    result = fabCommand;
                    if (persistentFab) {
                        AutoAppsThirdParty.INSTANCE.sendCommand(SwitchSheetActivity.this, "switchcommand=:=" + result);
                    } else {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                }
            });
        }
        if (SnackbarUtilsKt.isIconNotSet(titleText)) {
            sheetTitle.setVisibility(View.GONE);
        }
        // The text is still set when the title is hidden, so later code that makes the title
        // visible shows it.
        sheetTitle.setText(SnackbarUtilsKt.toHtml(titleText, this));
        ColorViews.applyTextColor(sheetTitle, titleTextColor);
        setupExtras();

        // The FAB listener above reads sheetBehavior only when clicked, which is after this
        // assignment.
        sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.sheet_container));
        sheetBehavior.addBottomSheetCallback(sheetCallback);
        // Only sheets with more than three items and the real flag start collapsed.
        if (items.size() > 3 && realBehavior) {
            sheetBehavior.setFitToContents(false);
            sheetBehavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            sheetBehavior.setFitToContents(true);
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        // The adapter must be set before any switch callback fires or finish reads item states.
        adapter = new SwitchListAdapter(this,
                getSheetItems(items, iconList, commands, offCommands, presets, items.size()), new ItemSelectionCallback());
        main.setAdapter(adapter);
        // The "reverse" extra becomes reverseLayout, so the list is laid out from the bottom up.
        main.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, messageIntent.getBooleanExtra("reverse", false)) {
            @Override
            public boolean canScrollVertically() {
                // Scrolling needs both the canScroll flag and the normal scroll ability of the
                // layout.
                return canScroll && super.canScrollVertically();
            }
        });
    }

    /**
     * The switch sheet takes no updates.
     */
    @Override
    public void updateSheet(Intent intent) {
    }

    /**
     * A switch of a sheet that is not persistent picks its on or off command and closes the sheet.
     */
    private final class ItemSelectionCallback implements FlagCallback {
        @Override
        public void onStateChanged(boolean on, int position) {
            // The item is updated in place, so a later getItemValues call in finish reports this
            // switch's new state.
            SheetAttributes item = adapter.getCurrentList().get(position);
            item.isChecked = on;
            // Switching an item on takes its onCommand, and switching it off takes its offCommand.
            result = on ? item.onCommand : item.offCommand;
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }
}
