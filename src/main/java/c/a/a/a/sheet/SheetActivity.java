/*
 * Sets up the shared bottom-sheet screen: onCreate finds the views and registers a local receiver
 * for the updateSheet action, which hands each update to the subclass. setupExtras applies the
 * intent extras every sheet shares, and getSheetItems turns the item lists into rows. Taps resolve
 * through shownRows to a command in result. A choice, an IME action or Back hides the sheet
 * through sheetBehavior, and the callback then finishes the activity; the persistent modes instead
 * send the command to AutoApps and leave the sheet open.
 */
package c.a.a.a.sheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sheet.model.SheetAttributes;
import app.snackbar.util.SnackbarUtilsKt;
import app.ui.color.ColorViews;
import app.util.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the sheet actions. It shows the sheet layout; subclasses read their extras into the
 * fields, fill the list and report the result when they finish. A choice hides the sheet, and
 * hiding it finishes the activity, unless the choice is made persistent.
 */
public abstract class SheetActivity extends AppCompatActivity {
    /**
     * Kept from onCreate; setupExtras reads every extra from it, so it can only run after
     * onCreate.
     */
    public Intent messageIntent;

    /**
     * Splits the spinner extra in setupExtras, so a subclass has to set it before calling that.
     */
    public String separator = ",";
    public String titleText = "";
    /**
     * Empty defaults let code read these before a subclass fills them.
     */
    public List<String> items = Collections.emptyList();
    public String itemColor = "";
    public int textColor;
    public List<String> commands = Collections.emptyList();
    public List<String> lCommands = Collections.emptyList();
    public String backColor = "";
    public List<String> iconList = Collections.emptyList();
    public String fabColor = "";
    public String fabIcon = "";
    public String fabCommand = "";
    public boolean realBehavior;
    public boolean realFab;
    /**
     * persistent keeps the sheet open after a row pick, persistentIME after the keyboard action,
     * and persistentBack makes Back do nothing.
     */
    public boolean persistent;
    public boolean persistentFab;
    public boolean persistentIME;
    public boolean persistentBack;
    public boolean sheetEditText;
    public String dividerColor = "";
    public String fieldColor = "";
    public String titleTextColor = "";
    public String hint = "";
    public boolean singleIcon;
    /**
     * Prefix of the AutoApps commands, such as "bottomsheet" in "bottomsheetcommand=:=...".
     */
    public String autoAppsPreset = "customsheet";

    public View sheet;
    public FloatingActionButton fab;
    public TextView sheetTitle;
    public RecyclerView main;
    public EditText text;
    public Spinner sheetSpinner;
    public List<String> spinnerItems = Collections.emptyList();

    /**
     * Not set in this class; Back, a row pick and the IME action all call setState on it, so it
     * has to be set before any of them.
     */
    public BottomSheetBehavior sheetBehavior;
    /**
     * The chosen command, reported when the sheet finishes.
     */
    public String result = "";
    /**
     * The list scrolls only while the sheet is expanded.
     */
    public boolean canScroll = true;
    public boolean initialized;
    public boolean layoutSet;

    public final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // Hiding is the single exit: Back and every non-persistent choice set result
                // first, then hide, and this finish follows.
                finish();
            } else if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                // Dragging and settling leave canScroll unchanged; only the two resting states set
                // it.
                canScroll = newState == BottomSheetBehavior.STATE_EXPANDED;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * A tap picks the shown row's command and a long press its long-press command; each falls
     * back to the row's text. Dividers are not picked.
     */
    public final AppUtils.RecyclerItemClickListener.ItemClickListener clickListener = new AppUtils.RecyclerItemClickListener.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            choose(commands, position);
        }

        @Override
        public void onItemLongClick(View view, int position) {
            choose(lCommands, position);
        }
    };

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every updateSheet broadcast that arrives while the activity lives is passed to the
            // subclass with its intent.
            updateSheet(intent);
        }
    };

    public abstract void setupSheet();

    public abstract void updateSheet(Intent intent);

    public void setAutoAppsPreset(String autoAppsPreset) {
        this.autoAppsPreset = autoAppsPreset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // use it.
        SnackbarUtilsKt.activateTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheet);
        messageIntent = getIntent();
        sheet = findViewById(R.id.sheet_container);
        fab = findViewById(R.id.fab);
        sheetTitle = findViewById(R.id.sheetTitle);
        main = findViewById(R.id.sheetScreen);
        text = findViewById(R.id.text);
        sheetSpinner = findViewById(R.id.sheet_spinner);
        // The update action reaches the open sheet only through this receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("updateSheet"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the manager would keep holding the
        // activity through the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * The text field, the spinner and the window options that every sheet shares.
     */
    public void setupExtras() {
        sheetEditText = messageIntent.getBooleanExtra("editText", false);
        hint = orDefault(messageIntent.getStringExtra("hintText"), "");
        fieldColor = orDefault(messageIntent.getStringExtra("fieldColor"), "");
        dividerColor = orDefault(messageIntent.getStringExtra("dividerColor"), "");
        singleIcon = messageIntent.getBooleanExtra("singleIcon", false);

        text.setVisibility(sheetEditText ? View.VISIBLE : View.GONE);
        text.setHint(hint);
        ColorViews.applyTextColor(text, fieldColor);
        String preText = messageIntent.getStringExtra("preText");
        if (SnackbarUtilsKt.isIconSet(preText)) {
            text.setText(preText);
        }
        // type 1 gives a phone keypad and 2 a hidden password field; 0 or any other value keeps
        // the layout's input type.
        int type = messageIntent.getIntExtra("type", 0);
        if (type == 1) {
            text.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (type == 2) {
            text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        final String imeCommand = messageIntent.getStringExtra("imeCommand");
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Any editor action picks the imeCommand extra, or the literal IME when it is not
                // set.
                result = SnackbarUtilsKt.isIconSet(imeCommand) ? imeCommand : "IME";
                if (persistentIME) {
                    // With preset customsheet, command done and text hi, this sends
                    // customsheetcommand=:=done=:=hi and keeps the sheet open.
                    AutoAppsThirdParty.INSTANCE.sendCommand(SheetActivity.this,
                            autoAppsPreset + "command=:=" + result + "=:=" + text.getText());
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                return true;
            }
        });

        String spinner = messageIntent.getStringExtra("spinner");
        // An unset spinner extra gives an empty list, which hides the spinner; otherwise the extra
        // is split on separator, so a,b,c gives three entries with the default comma.
        spinnerItems = SnackbarUtilsKt.isIconSet(spinner) ? SnackbarUtilsKt.splitToList(spinner, separator) : Collections.<String>emptyList();
        sheetSpinner.setVisibility(spinnerItems.isEmpty() ? View.GONE : View.VISIBLE);
        sheetSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerItems));
        int defaultSpinner = messageIntent.getIntExtra("defaultSpinner", 0);
        // A default at or past the end of the list is ignored, and the spinner keeps its first
        // item.
        if (defaultSpinner < spinnerItems.size()) {
            sheetSpinner.setSelection(defaultSpinner);
        }

        String navColor = messageIntent.getStringExtra("navColor");
        if (SnackbarUtilsKt.isIconSet(navColor)) {
            getWindow().setNavigationBarColor(SnackbarUtilsKt.parseColorSafe(navColor));
        }
        if (messageIntent.getBooleanExtra("immersive", false)) {
            // Full screen with hidden navigation; the sticky flag brings the bars back only
            // briefly after a swipe.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * One row per item: "-" and "=" become dividers of type 0 and 1, everything else a row of type
     * -1 with its icon (the first icon for all rows with singleIcon), on and off commands (the
     * item's text when none are given) and preset state.
     */
    public ArrayList<SheetAttributes> getSheetItems(List<String> items, List<String> icons, List<String> onCommands,
                                                    List<String> offCommands, List<String> presets, int size) {
        ArrayList<SheetAttributes> rows = new ArrayList<>();
        float density = SnackbarUtilsKt.getDisplayDensity(this);
        // Rows stop at the shorter of size and items: size 3 with five items gives three rows. An
        // index past the icon or command lists leaves that row without an icon or with its
        // fallback commands.
        for (int i = 0; i < Math.min(size, items.size()); i++) {
            String item = items.get(i);
            SheetAttributes row = new SheetAttributes();
            row.density = density;
            if ("-".equals(item) || "=".equals(item)) {
                // Divider rows carry only type, density and an optional colour; they get no text
                // or commands.
                row.type = "-".equals(item) ? 0 : 1;
                if (SnackbarUtilsKt.isIconSet(dividerColor)) {
                    row.dividerColor = SnackbarUtilsKt.parseColorSafe(dividerColor);
                }
            } else {
                row.setText(item);
                row.textColor = textColor;
                // With singleIcon every row shows icons[0], even when more icons are given.
                if (singleIcon && !icons.isEmpty()) {
                    row.setIcon(icons.get(0));
                } else if (i < icons.size()) {
                    row.setIcon(icons.get(i));
                }
                // Same fallback as pick: an unset list, an empty first entry or a list that is too
                // short makes the command the item's text.
                row.onCommand = pick(onCommands, i, item);
                row.offCommand = pick(offCommands, i, item);
                // Presets are parsed per row, where only the word true in any letter case checks
                // the row; a missing entry means unchecked.
                row.isChecked = presets != null && i < presets.size() && Boolean.parseBoolean(presets.get(i));
                row.persistent = persistent;
                row.enabled = true;
            }
            rows.add(row);
        }
        return rows;
    }

    @Override
    public void onBackPressed() {
        // With persistentBack, Back neither sets a result nor hides the sheet.
        if (persistentBack) {
            return;
        }
        result = "Dismissed";
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * The rows that the sheet shows now, which an update changes. Sheets that pick through
     * clickListener override this.
     */
    public List<SheetAttributes> shownRows() {
        return Collections.emptyList();
    }

    private void choose(List<String> choices, int position) {
        List<SheetAttributes> rows = shownRows();
        // Any position outside the rows shown now is dropped.
        if (position < 0 || position >= rows.size()) {
            return;
        }
        SheetAttributes row = rows.get(position);
        // Both the row type and the raw text are checked, so a divider is skipped however its row
        // was built.
        if (row.type == 0 || row.type == 1 || "-".equals(row.text) || "=".equals(row.text)) {
            return;
        }
        // Choices are indexed by the shown row position, dividers included, so a command list
        // needs an entry for each divider too: with rows Call, -, Mail, the command for Mail is
        // commands[2].
        result = pick(choices, position, row.text);
        if (persistent) {
            // With preset customsheet and result call, the host gets customsheetcommand=:=call,
            // and the sheet stays open.
            AutoAppsThirdParty.INSTANCE.sendCommand(this, autoAppsPreset + "command=:=" + result);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * The entry at i, or the fallback when the list is unset, empty or too short.
     */
    private static String pick(List<String> list, int i, String fallback) {
        // Emptiness is tested on the first entry, so a list beginning with an empty string gives
        // the fallback at every index; with list a, b, index 5 and fallback Call, the result is
        // Call.
        return list != null && i < list.size() && !list.get(0).isEmpty() ? list.get(i) : fallback;
    }

    protected static String orDefault(String value, String fallback) {
        return value == null ? fallback : value;
    }
}
