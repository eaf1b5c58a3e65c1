/*
 * Edits a custom sheet as a plugin configuration. onCreate restores the items and sheet settings
 * either from the saved-state bundle or from the configuration bundle in the launching intent, and
 * shows the items in a RecyclerView through CustomRowAdapter. New items are picked from a dialog
 * and, like tapped items, are built in CustomNormalActivity. Sheet-wide settings are edited in
 * CustomExtrasEditActivity, and onActivityResult writes each result back by request code. Unless
 * the activity is cancelled, finish serializes the adapter's items with getCustomString and
 * returns them with the settings as the result bundle. The string fields, the three flags and the
 * item list are the state these steps share.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.selrizo.CustomItemParserKt;
import app.selrizo.CustomRowAdapter;
import app.selrizo.ItemModel;
import app.selrizo.SwipeCallback;
import app.snackbar.util.SnackbarUtilsKt;
import app.scene.BaseActivity;
import app.util.AppUtils;
import app.util.TaskerExtras;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.selrizo.CustomNormalActivity;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The Activity that allows editing of a Custom Sheet
 */
public final class SelriZoEditActivity extends BaseActivity {

    private String titleText = "";
    private String back = "";
    private String nav = "";
    private String fabIcon = "";
    private String fabColor = "";
    private String fabCommand = "";
    private boolean showFab;
    private boolean immersiveMode;
    private boolean simple;
    /**
     * Item and group separators used both to parse the incoming data in onCreate and to write it
     * in getCustomString. finish also returns them in the result bundle.
     */
    private String itemSep = "ITEM_SEP";
    private String groupSep = "GROUP_SEP";

    private FloatingActionButton fab;

    private LinearLayoutManager layoutManager;

    private CustomRowAdapter adapter;

    /**
     * Starts empty, so a first launch without a usable configuration bundle shows no items.
     * onCreate hands this list to the adapter, and the tap handler reads items from it by
     * position.
     */
    private ArrayList<ItemModel> mainAttributes = new ArrayList<>();

    @Override
    public void bindViews() {
        // Looks up views in the inflated layout, so it only works after setContentView, which is
        // the order onCreate uses.
        setSupportActionBar(findViewById(R.id.toolbar));
        fab = findViewById(R.id.custom_fab);
    }

    @Override
    public String generateBlurb(final String... items) {
        // Returns the same fixed text whatever items are passed; finish calls it with none.
        return "A custom curated sheet will be shown";
    }

    @Override
    public void freePenalty() {
        requirePurchase();
    }

    /**
     * Create the Main Menu
     *
     * @param menu The menu to populate
     * @return True to show the menu
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_custom_edit, menu);
        return true;
    }

    /**
     * Launch items based on user interaction.
     *
     * @param item The item the user selected
     * @return If we consumed the event
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // A null item gives a null id, which skips the first branch and falls through to the
        // superclass.
        final Integer id = null != item ? item.getItemId() : null;
        boolean out;
        if (null != id && R.id.other_items == id) {
            // Sends the current sheet settings so the extras editor starts from them. Request code
            // 62 routes its answer, under the same keys, to the settings case of onActivityResult.
            final Intent intent = new Intent(this, CustomExtrasEditActivity.class);
            intent.putExtra("TITLE", this.titleText);
            intent.putExtra("BACK", this.back);
            intent.putExtra("NAV", this.nav);
            intent.putExtra("ICON", this.fabIcon);
            intent.putExtra("COLOR", this.fabColor);
            intent.putExtra("COMMAND", this.fabCommand);
            intent.putExtra("FAB", this.showFab);
            intent.putExtra("IMMERSIVE", this.immersiveMode);
            intent.putExtra("SIMPLE", this.simple);
            startActivityForResult(intent, 62);
            out = true;
        } else {
            out = super.onOptionsItemSelected(item);
        }
        return out;
    }

    /**
     * Launch the Create item Dialog
     */
    public final void addItem(final View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.new_item));
        // The index of the chosen entry becomes the item type, so this order must match what
        // CustomNormalActivity expects: choosing "Divider" passes 4.
        final String[] possibilities =
                {"Text", "Switch", "Seekbar", "Input", "Divider", "Horizontal Row", "Image"};
        builder.setItems(
                possibilities,
                (dialogInterface, pos) -> {
                    createItem(pos);
                });
        // Cancel only closes the dialog, and no item is created.
        builder.setNegativeButton(getString(R.string.cancel), DismissListener.INSTANCE);
        builder.show();
    }

    /**
     * Launch the Custom Activity
     *
     * @param type The Type of Item to create
     */
    private void createItem(final int type) {
        final Intent intent = new Intent(this, CustomNormalActivity.class);
        // The NEW action with the TYPE extra asks the item editor for a fresh item. The result
        // comes back under request code 26 and is appended to the list.
        intent.setAction("NEW");
        intent.putExtra("TYPE", type);
        final Intent oldIntent = getIntent();
        final Bundle oldBundle = oldIntent.getExtras();
        // Forwards every extra of the launching intent, including the configuration bundle, to the
        // item editor. When there are none, an empty bundle is added instead.
        intent.putExtras(null == oldBundle ? Bundle.EMPTY : oldBundle);
        startActivityForResult(intent, 26);
    }

    /**
     * Serialize main attributes
     *
     * @param mainAttributes The main attribues of the sheet
     * @return The Serialized attributes
     */
    private String getCustomString(final ArrayList<ItemModel> mainAttributes) {
        // Each item becomes eleven fields joined by itemSep, in the order parseItems reads them,
        // then a trailing groupSep. An empty list gives "". Null fields are written as the text
        // "null".
        String data = "";
        for (final ItemModel model : mainAttributes) {
            final String sep = this.itemSep;
            // The number field comes first and groupSep closes each item. With the default
            // separators, an item numbered 2 whose text is "Hi" starts "2ITEM_SEPHiITEM_SEP" and
            // ends with "GROUP_SEP"; two items give twenty ITEM_SEP and two GROUP_SEP in total.
            data = new StringBuilder().append(data)
                    .append(String.valueOf(model.number) + sep + model.text + sep + model.icon + sep
                            + model.command + sep + model.auxCommand + sep + model.enabled + sep
                            + model.checked + sep + model.progress + sep + model.max + sep
                            + model.level + sep + model.textColor)
                    .append(this.groupSep)
                    .toString();
        }
        return data;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's live list, which holds the items added or replaced since creation,
        // rather than the field.
        outState.putParcelableArrayList("items", this.adapter.getFinalData());
        // The order of both arrays must match the indexes onCreate reads back: strings 0 to 5 are
        // title, background, navigation, FAB icon, FAB colour and FAB command, and flags 0 to 2
        // are immersive, simple and FAB shown.
        outState.putStringArray("strings", new String[]{this.titleText, this.back, this.nav,
                this.fabIcon, this.fabColor, this.fabCommand});
        outState.putBooleanArray("flags", new boolean[]{this.immersiveMode, this.simple, this.showFab});
    }

    /**
     * Finish activity, save data
     */
    @Override
    public void finish() {
        // A cancelled editor finishes without calling setResult, so no new configuration is
        // returned.
        if (this.isCancelled()) {
            super.finish();
        } else {
            final Intent returnIntent = new Intent();
            // Takes the adapter's list, so additions and edits applied in onActivityResult are
            // what get serialized.
            this.mainAttributes = this.adapter.getFinalData();
            final String data = getCustomString(this.mainAttributes);
            final Context context = getApplicationContext();
            final Bundle localeStringBundle = new Bundle();
            localeStringBundle.putInt("com.yourcompany.yourcondition.extra.INT_VERSION_CODE",
                    AppUtils.getVersionCode(context));
            localeStringBundle.putString("com.yourcompany.yourapp.extra.STRING_TYPE", "selriZo");
            localeStringBundle.putString("com.yourcompany.yourapp.extra.STRING_MESSAGE", this.titleText);
            // The serialized items go under the same key that onCreate reads and parses, so the
            // next edit session gets them back.
            localeStringBundle.putString("com.example.snackbar.extra.PARCELABLE_DATA", data);
            localeStringBundle.putString("com.yourcompany.yourapp.extra.STRING_BCOLOR", this.back);
            localeStringBundle.putString("com.yourcompany.yourapp.extra.STRING_NAVIGATION_COLOR", this.nav);
            localeStringBundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_IMMERSIVE", this.immersiveMode);
            localeStringBundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL", this.simple);
            localeStringBundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_FAB", this.showFab);
            localeStringBundle.putString("com.yourcompany.yourapp.extra.STRING_FAB_ICON", this.fabIcon);
            localeStringBundle.putString("com.yourcompany.yourapp.extra.STRING_FAB_COLOR", this.fabColor);
            localeStringBundle.putString("com.yourcompany.yourapp.extra.STRING_FAB_COMMAND", this.fabCommand);
            // Both separators are returned with the data, the group separator under the divider
            // colour key. onCreate does not read either back and parses with its field defaults.
            localeStringBundle.putString("com.yourcompany.yourapp.extra.STRING_SEPARATOR", this.itemSep);
            localeStringBundle.putString("com.yourcompany.yourapp.extra.STRING_DIVIDER_COLOR", this.groupSep);
            // The configuration bundle and blurb are the result the host receives. onCreate looks
            // the bundle up under this same key in the launching intent.
            returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", localeStringBundle);
            returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", this.generateBlurb());

            // The two relevant-variable names from resources are listed only when the launching
            // extras show that the host supports variables.
            if (TaskerExtras.hostSupportsVariables(getIntent().getExtras())) {
                returnIntent.putExtra(
                        "net.dinglisch.android.tasker.RELEVANT_VARIABLES",
                        new String[]{getString(R.string.cs_notes), getString(R.string.cs_extra)});
            }
            SnackbarUtilsKt.setupVariables(localeStringBundle, this);

            // When the flag check on the launching extras passes, a request timeout of 100000 is
            // added to the result.
            if (SnackbarUtilsKt.hasTaskerFlag32(getIntent().getExtras())) {
                SnackbarUtilsKt.putRequestTimeout(returnIntent, 100_000);
            }
            // The result is set before super.finish so that it travels with the finishing
            // activity.
            setResult(RESULT_OK, returnIntent);
            super.finish();
        }
    }

    /**
     * Manage Navigation results
     *
     * @param requestCode The Request Type
     * @param resultCode  The Result Type
     * @param data        The Data from the Activity
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A null data intent is ignored for every request code, so unknown codes with no data
        // never reach the superclass.
        if (null != data) {
            switch (requestCode) {
                case 26:
                    if (resultCode == RESULT_OK) {
                        final ItemModel model = data.getParcelableExtra("DATA");
                        // The item editor returns the new ItemModel under DATA, and it is appended
                        // to the adapter's list.
                        this.adapter.getFinalData().add(model);
                        this.adapter.notifyItemInserted(this.adapter.getFinalData().size());
                    }
                    break;
                case 35:
                    if (resultCode == RESULT_OK) {
                        final ItemModel model = data.getParcelableExtra("DATA");
                        // POS echoes the position the tap handler sent. If it is absent, it falls
                        // back to 0 and the first item is replaced.
                        final int position = data.getIntExtra("POS", 0);
                        this.adapter.getFinalData().set(position, model);
                        this.adapter.notifyItemChanged(position);
                    }
                    break;
                case 62:
                    if (resultCode == RESULT_OK) {
                        // A string extra missing from the result sets its field to null rather
                        // than keeping the old value, and a missing flag becomes false.
                        this.titleText = data.getStringExtra("TITLE");
                        this.back = data.getStringExtra("BACK");
                        this.nav = data.getStringExtra("NAV");
                        this.fabIcon = data.getStringExtra("ICON");
                        this.fabColor = data.getStringExtra("COLOR");
                        this.fabCommand = data.getStringExtra("COMMAND");
                        this.showFab = data.getBooleanExtra("FAB", false);
                        this.immersiveMode = data.getBooleanExtra("IMMERSIVE", false);
                        this.simple = data.getBooleanExtra("SIMPLE", false);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Setup the Activity, deserialize main attributes
     *
     * @param savedInstanceState The previous state (if any)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_edit);

        // Called only after setContentView, because bindViews looks up views in this layout.
        bindViews();
        // Drop extras that cannot be unmarshalled
        final Intent startIntent = getIntent();
        if (null != startIntent) {
            final Bundle extras = startIntent.getExtras();
            if (null != extras) {
                try {
                    extras.containsKey(null);
                } catch (final Exception e) {
                    extras.clear();
                }
            }
        }
        checkForPurchasedIAP();

        final RecyclerView recyclerView = findViewById(R.id.items_view);

        // The configuration bundle is read from the intent and tested for unreadable content in
        // the same way. If unmarshalling throws, the bundle is emptied and then treated as having
        // no data.
        final Bundle localeBundle =
                getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        if (null != localeBundle) {
            try {
                localeBundle.containsKey(null);
            } catch (final Exception e) {
                localeBundle.clear();
            }
        }
        // The saved configuration is read only on first creation. When savedInstanceState is
        // present, the fields come from it instead.
        if (null == savedInstanceState) {
            boolean valid = false;
            if (null != localeBundle) {
                // A bundle with up to 35 keys is accepted. With 36, the error is logged and, as
                // with a missing bundle, the editor keeps its field defaults and an empty list.
                if (localeBundle.keySet().size() <= 35) {
                    valid = true;
                } else {
                    Log.e("Snackbar", String.format(
                            "bundle must contain 35 keys, but currently contains %d keys: %s",
                            localeBundle.keySet().size(), localeBundle.keySet()));
                }
            }
            if (valid) {
                final String data = localeBundle.getString(
                        "com.example.snackbar.extra.PARCELABLE_DATA");
                // A bundle without the item data key throws NullPointerException here and stops
                // creation.
                Objects.requireNonNull(data);
                // Parses with the same two separators that getCustomString writes with, so a saved
                // sheet reads back item for item.
                this.mainAttributes = CustomItemParserKt.parseItems(data, this.itemSep, this.groupSep);
                // Each setting falls back to an empty string or false when its key is absent,
                // matching the field defaults.
                this.titleText = localeBundle.getString(
                        "com.yourcompany.yourapp.extra.STRING_MESSAGE", "");
                this.back = localeBundle.getString(
                        "com.yourcompany.yourapp.extra.STRING_BCOLOR", "");
                this.nav = localeBundle.getString(
                        "com.yourcompany.yourapp.extra.STRING_NAVIGATION_COLOR", "");
                this.immersiveMode = localeBundle.getBoolean(
                        "com.yourcompany.yourapp.extra.BOOLEAN_IMMERSIVE", false);
                this.simple = localeBundle.getBoolean(
                        "com.yourcompany.yourapp.extra.BOOLEAN_REAL", false);
                this.fabIcon = localeBundle.getString(
                        "com.yourcompany.yourapp.extra.STRING_FAB_ICON", "");
                this.fabColor = localeBundle.getString(
                        "com.yourcompany.yourapp.extra.STRING_FAB_COLOR", "");
                this.fabCommand = localeBundle.getString(
                        "com.yourcompany.yourapp.extra.STRING_FAB_COMMAND", "");
                this.showFab = localeBundle.getBoolean(
                        "com.yourcompany.yourapp.extra.BOOLEAN_FAB", false);
            }
        } else {
            // A recreated editor, as after a rotation, takes back the sheet it was editing
            this.mainAttributes = savedInstanceState.getParcelableArrayList("items");
            // These indexes follow the order written in onSaveInstanceState.
            final String[] strings = savedInstanceState.getStringArray("strings");
            this.titleText = strings[0];
            this.back = strings[1];
            this.nav = strings[2];
            this.fabIcon = strings[3];
            this.fabColor = strings[4];
            this.fabCommand = strings[5];
            final boolean[] flags = savedInstanceState.getBooleanArray("flags");
            this.immersiveMode = flags[0];
            this.simple = flags[1];
            this.showFab = flags[2];
        }

        // The adapter is built from the list chosen above, so parsed or restored items appear at
        // once.
        this.adapter = new CustomRowAdapter(this, this.mainAttributes);
        recyclerView.setAdapter(this.adapter);

        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(this.layoutManager);

        final AppUtils.RecyclerItemClickListener.ItemClickListener clickListener =
                new AppUtils.RecyclerItemClickListener.ItemClickListener() {
                    @Override
                    public void onItemClick(final View view, final int position) {
                        final Intent newIntent = new Intent(SelriZoEditActivity.this, CustomNormalActivity.class);
                        newIntent.setAction("EDIT");
                        // The item's own number is sent as TYPE so the editor opens the matching
                        // form. DATA and POS let it return the changed item to the same slot under
                        // request code 35.
                        newIntent.putExtra("TYPE", mainAttributes.get(position).number);
                        newIntent.putExtra("DATA", mainAttributes.get(position));
                        newIntent.putExtra("POS", position);
                        final Intent oldIntent = getIntent();
                        final Bundle oldBundle = oldIntent.getExtras();
                        newIntent.putExtras(null == oldBundle ? Bundle.EMPTY : oldBundle);
                        startActivityForResult(newIntent, 35);
                    }

                    @Override
                    public void onItemLongClick(final View view, final int position) {
                        // Not Used
                    }
                };

        final AppUtils.RecyclerItemClickListener touchListener =
                new AppUtils.RecyclerItemClickListener(this, recyclerView, clickListener);

        // The click listener works through touch events on the RecyclerView, so taps open the item
        // editor only after it is added here.
        recyclerView.addOnItemTouchListener(touchListener);

        // ItemTouchHelper drives gestures through SwipeCallback, which is given the same adapter
        // whose list finish serializes.
        final SwipeCallback swipeCallback = new SwipeCallback(adapter);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }
}
