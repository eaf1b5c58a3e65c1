/*
 * Edits one sheet item of kind 0 to 5, chosen by the TYPE extra. onCreate picks the layout and
 * finds the views for that kind. When the launching action is EDIT, loadFromIntent copies the
 * SheetItem from the DATA extra into those views. buildResultIntent reads the same views back into
 * a new SheetItem of that kind and pairs it with the POS extra the screen was launched with. Both
 * methods use one mapping per kind between SheetItem fields and widgets, so a change on one side
 * must be mirrored on the other. onActivityResult fills the icon and item-name fields from results
 * returned by other screens.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.model.SheetItem;

public class CustomNormalActivity extends BaseEditActivity {

    /**
     * Item kind from the TYPE extra, defaulting to 0. It selects the layout in onCreate and the
     * field mapping in loadFromIntent and buildResultIntent. Values outside 0 to 5 get no layout
     * of their own, and buildResultIntent returns null for them.
     */
    private int type;
    /**
     * Looked up after every layout and null when that layout has no persistent_switch view. In
     * that case the null checks of kinds 0, 1 and 5 skip both loading and saving.
     */
    private Switch persistentSwitch;
    /**
     * Only assigned for kind 3, where its selected position is the item option.
     */
    private Spinner inputSpinner;
    /**
     * Only assigned for kind 5, where it maps to the SheetItem checked flag.
     */
    private Switch circleSwitch;
    /**
     * Shared by two kinds: it is the divider slider for kind 4 and the icon size slider for kind
     * 5.
     */
    private SeekBar iconSizeSeekBar;
    /**
     * Icon text field, assigned only for kinds 0 and 5. onActivityResult writes into it for
     * request codes 8 and 88.
     */
    EditText iconsAdder;
    /**
     * Only assigned for kind 5. It holds the SheetItem longCommand and receives the text returned
     * for request 888.
     */
    EditText itemNamesEditText;

    /**
     * Handlers passed to setupIconsDialog in onCreate. This one is for the kind 5 icon field, the
     * next is for the kind 0 icon field, and nameTouchListener is for the kind 5 item-names field.
     */
    private View.OnTouchListener iconTouchListener = new IconTouchListener(this);
    private View.OnTouchListener normalIconTouchListener = new NormalIconTouchListener(this);
    public View.OnTouchListener nameTouchListener = new NameTouchListener(this);

    /**
     * Needs onCreate to have set type, the layout and the view fields first. Each kind fills its
     * views only when every view in its null check was found, so a missing view leaves the form at
     * its layout defaults instead of partly filled.
     */
    @SuppressLint("SetTextI18n")
    protected void loadFromIntent(Intent data) {
        EditText titleEditText = (EditText) findViewById(R.id.sheetItems);
        EditText colorEditText = (EditText) findViewById(R.id.sheetItemColor);
        EditText checkedEditText = (EditText) findViewById(R.id.checked);
        EditText commandEditText = (EditText) findViewById(R.id.sheetCommand);
        EditText longCommandEditText = (EditText) findViewById(R.id.sheetLCommand);

        switch (type) {
            case 0:
                if (titleEditText != null && colorEditText != null && iconsAdder != null && commandEditText != null && longCommandEditText != null && persistentSwitch != null) {
                    SheetItem i1 = data.getParcelableExtra("DATA");
                    titleEditText.setText(i1.title);
                    colorEditText.setText(i1.colorString);
                    iconsAdder.setText(i1.icon);
                    commandEditText.setText(i1.command);
                    longCommandEditText.setText(i1.longCommand);
                    persistentSwitch.setChecked(i1.persistent);
                }
                break;
            case 1:
                if (titleEditText != null && colorEditText != null && commandEditText != null && checkedEditText != null && longCommandEditText != null && persistentSwitch != null) {
                    SheetItem i2 = data.getParcelableExtra("DATA");
                    titleEditText.setText(i2.title);
                    colorEditText.setText(i2.colorString);
                    // checked is shown as the text true or false, and buildResultIntent parses it
                    // back with Boolean.parseBoolean.
                    checkedEditText.setText(String.valueOf(i2.checked));
                    commandEditText.setText(i2.command);
                    longCommandEditText.setText(i2.longCommand);
                    persistentSwitch.setChecked(i2.persistent);
                }
                break;
            case 2:
                if (colorEditText != null && commandEditText != null && longCommandEditText != null) {
                    SheetItem sheetItem = data.getParcelableExtra("DATA");
                    // Progress items keep option in the command field and value in the
                    // long-command field, both shown as text.
                    colorEditText.setText(sheetItem.colorString);
                    commandEditText.setText(String.valueOf(sheetItem.option));
                    longCommandEditText.setText(String.valueOf(sheetItem.value));
                }
                break;
            case 3:
                EditText hintEditText = (EditText) findViewById(R.id.hint);
                if (colorEditText != null && titleEditText != null && hintEditText != null) {
                    SheetItem i4 = data.getParcelableExtra("DATA");
                    // Input items are stored swapped: longCommand goes into the sheetItems field
                    // and title into the hint field. buildResultIntent swaps them back.
                    titleEditText.setText(i4.longCommand);
                    hintEditText.setText(i4.title);
                    colorEditText.setText(i4.colorString);
                    // The spinner position comes from the item option read as an int, which
                    // matches the position string written by buildResultIntent.
                    inputSpinner.setSelection(i4.getOptionInt());
                }
                break;
            case 4:
                if (iconSizeSeekBar != null) {
                    SheetItem d0 = data.getParcelableExtra("DATA");
                    // The divider slider takes the option as an int, the same number
                    // buildResultIntent writes out as the progress string.
                    iconSizeSeekBar.setProgress(d0.getOptionInt());
                }
                break;
            case 5:
                if (titleEditText != null && colorEditText != null && iconsAdder != null && commandEditText != null && persistentSwitch != null && itemNamesEditText != null) {
                    SheetItem sheetItem = data.getParcelableExtra("DATA");
                    titleEditText.setText(sheetItem.title);
                    colorEditText.setText(sheetItem.colorString);
                    iconsAdder.setText(sheetItem.icon);
                    commandEditText.setText(sheetItem.command);
                    // Row items reuse longCommand for the item names, checked for the circle
                    // switch and value for the icon size slider.
                    itemNamesEditText.setText(sheetItem.longCommand);
                    persistentSwitch.setChecked(sheetItem.persistent);
                    circleSwitch.setChecked(sheetItem.checked);
                    iconSizeSeekBar.setProgress(sheetItem.getValueInt());
                }
                break;
        }
    }

    /**
     * Builds the reply from the current view contents and finds the shared views again on each
     * call; the local iconsAdder here shadows the field. For kinds 0, 1, 2, 3 and 5, a missing
     * checked view leaves the intent without DATA or POS.
     */
    @Override
    protected Intent buildResultIntent() {
        EditText titleEditText = (EditText) findViewById(R.id.sheetItems);
        EditText colorEditText = (EditText) findViewById(R.id.sheetItemColor);
        EditText checkedEditText = (EditText) findViewById(R.id.checked);
        EditText iconsAdder = (EditText) findViewById(R.id.iconsAdder);
        EditText commandEditText = (EditText) findViewById(R.id.sheetCommand);
        EditText longCommandEditText = (EditText) findViewById(R.id.sheetLCommand);
        Intent resultIntent = new Intent();
        switch (type) {
            case 0:
                if (titleEditText != null && colorEditText != null && iconsAdder != null && commandEditText != null && longCommandEditText != null && persistentSwitch != null) {
                    SheetItem i1 = new SheetItem(0);
                    i1.title = titleEditText.getText().toString();

                    // Text that parseColor rejects falls back to the text_gray resource.
                    // colorString still keeps the raw text, so the field reloads exactly as it was
                    // typed.
                    try {
                        i1.color = Color.parseColor(colorEditText.getText().toString());
                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                        i1.color = getColorCompat(this, R.color.text_gray);

                    }
                    i1.colorString = colorEditText.getText().toString();
                    i1.icon = iconsAdder.getText().toString();
                    i1.command = commandEditText.getText().toString();
                    i1.longCommand = longCommandEditText.getText().toString();
                    i1.persistent = persistentSwitch.isChecked();
                    resultIntent.putExtra("DATA", i1);
                    // POS is copied unchanged from the launching intent, and is 0 when that extra
                    // is absent.
                    resultIntent.putExtra("POS", getIntent().getIntExtra("POS", 0));
                }
                break;
            case 1:
                if (titleEditText != null && colorEditText != null && checkedEditText != null && commandEditText != null && longCommandEditText != null && persistentSwitch != null) {
                    SheetItem i2 = new SheetItem(1);
                    i2.title = titleEditText.getText().toString();

                    try {
                        i2.color = Color.parseColor(colorEditText.getText().toString());
                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                        i2.color = getColorCompat(this, R.color.text_gray);

                    }

                    try {
                        // parseBoolean returns true only for the word true in any letter case, so
                        // TRUE gives true and yes gives false.
                        i2.checked = Boolean.parseBoolean(checkedEditText.getText().toString());
                    } catch (NullPointerException e) {
                        i2.checked = false;
                    }
                    i2.colorString = colorEditText.getText().toString();
                    i2.command = commandEditText.getText().toString();
                    i2.longCommand = longCommandEditText.getText().toString();
                    i2.persistent = persistentSwitch.isChecked();
                    resultIntent.putExtra("DATA", i2);
                    resultIntent.putExtra("POS", getIntent().getIntExtra("POS", 0));
                }
                break;
            case 2:
                if (colorEditText != null && commandEditText != null && longCommandEditText != null) {
                    SheetItem sheetItem = new SheetItem(2);
                    try {
                        sheetItem.color = Color.parseColor(colorEditText.getText().toString());
                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                        sheetItem.color = ContextCompat.getColor(this, R.color.text_gray);

                    }
                    sheetItem.colorString = colorEditText.getText().toString();

                    try {
                        // Option and value are stored as the raw text of the two fields.
                        sheetItem.option = commandEditText.getText().toString();
                        sheetItem.value = longCommandEditText.getText().toString();
                    } catch (NumberFormatException e) {
                        sheetItem.option = "1";
                        sheetItem.value = "0";
                    }
                    resultIntent.putExtra("DATA", sheetItem);
                    resultIntent.putExtra("POS", getIntent().getIntExtra("POS", 0));
                }
                break;
            case 3:
                EditText hintEditText = (EditText) findViewById(R.id.hint);
                if (colorEditText != null && titleEditText != null && hintEditText != null) {
                    SheetItem i4 = new SheetItem(3);
                    // Reverses the swap done in loadFromIntent: the hint field becomes title and
                    // the sheetItems field becomes longCommand.
                    i4.title = hintEditText.getText().toString();
                    i4.longCommand = titleEditText.getText().toString();
                    try {
                        i4.color = Color.parseColor(colorEditText.getText().toString());
                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                        i4.color = ContextCompat.getColor(this, R.color.text_gray);

                    }
                    i4.colorString = colorEditText.getText().toString();
                    // The spinner position is stored as text, so the third entry gives "2".
                    i4.option = String.valueOf(inputSpinner.getSelectedItemPosition());
                    resultIntent.putExtra("DATA", i4);
                    resultIntent.putExtra("POS", getIntent().getIntExtra("POS", 0));
                }
                break;
            case 4:
                SheetItem i5 = new SheetItem(4);
                // A slider progress of 12 becomes option "12"; no other item field is set for
                // dividers.
                i5.option = String.valueOf(iconSizeSeekBar.getProgress());
                resultIntent.putExtra("DATA", i5);
                resultIntent.putExtra("POS", getIntent().getIntExtra("POS", 0));
                break;
            case 5:
                if (titleEditText != null && colorEditText != null && iconsAdder != null && commandEditText != null && persistentSwitch != null) {
                    SheetItem sheetItem = new SheetItem(5);
                    sheetItem.title = titleEditText.getText().toString();

                    try {
                        sheetItem.color = Color.parseColor(colorEditText.getText().toString());
                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                        sheetItem.color = getColorCompat(this, R.color.text_gray);

                    }
                    sheetItem.colorString = colorEditText.getText().toString();
                    sheetItem.icon = iconsAdder.getText().toString();
                    sheetItem.command = commandEditText.getText().toString();
                    // Item names go into longCommand, the circle switch into checked, and the icon
                    // size progress into value as text, mirroring loadFromIntent.
                    sheetItem.longCommand = itemNamesEditText.getText().toString();
                    sheetItem.persistent = persistentSwitch.isChecked();
                    sheetItem.checked = circleSwitch.isChecked();
                    sheetItem.value = String.valueOf(iconSizeSeekBar.getProgress());
                    resultIntent.putExtra("DATA", sheetItem);
                    resultIntent.putExtra("POS", getIntent().getIntExtra("POS", 0));
                }
                break;
            default:
                // Unknown kinds return null instead of an empty intent.
                resultIntent = null;
                break;
        }
        return resultIntent;
    }

    /**
     * Applies results from other screens by request code. Code 8 takes the URI extra whenever data
     * comes back, regardless of result code. Codes 88 and 888 need RESULT_OK and fill the icon
     * field and the item-names field. Any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8:
                if (data != null) {
                    iconsAdder.setText(data.getStringExtra("URI"));
                }
                break;
            case 88:
                if (resultCode == Activity.RESULT_OK) {
                    iconsAdder.setText(data.getStringExtra("FULL_ICON_STRING"));
                }
                break;
            case 888:
                if (resultCode == Activity.RESULT_OK) {
                    itemNamesEditText.setText(data.getStringExtra("FULL_TEXT_STRING"));
                }
                break;
        }
    }

    /**
     * The kind is read first because the layout, the view fields and the touch handlers all depend
     * on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("TYPE", 0);
        switch (type) {
            case 0:
                setContentView(R.layout.activity_custom_normal_edit);
                // setupIconsDialog gets the view straight from findViewById; the field assigned on
                // the next line is what loadFromIntent and onActivityResult use.
                setupIconsDialog(findViewById(R.id.iconsAdder), normalIconTouchListener, R.drawable.ic_mode_edit);
                iconsAdder = (EditText) findViewById(R.id.iconsAdder);
                setTitle(getString(R.string.normal_item));
                break;
            case 1:
                setContentView(R.layout.activity_custom_switch_edit);
                setTitle(R.string.switch_item);
                break;
            case 2:
                setContentView(R.layout.activity_custom_progress_edit);
                setTitle(getString(R.string.progress_item));
                break;
            case 3:
                setContentView(R.layout.activity_custom_input_edit);
                setTitle(R.string.input_item);
                inputSpinner = (Spinner) findViewById(R.id.input_spinner);
                break;
            case 4:
                setContentView(R.layout.activity_custom_divider_edit);
                setTitle(getString(R.string.divider_item));
                iconSizeSeekBar = (SeekBar) findViewById(R.id.divider_seekbar);
                break;
            case 5:
                setContentView(R.layout.activity_custom_row_edit);
                setupIconsDialog(findViewById(R.id.iconsAdder), iconTouchListener, R.drawable.ic_mode_edit);
                // The item-names field gets the same edit drawable as the icon field but its own
                // touch handler.
                setupIconsDialog(findViewById(R.id.item_names), nameTouchListener, R.drawable.ic_mode_edit);
                iconsAdder = (EditText) findViewById(R.id.iconsAdder);
                itemNamesEditText = (EditText) findViewById(R.id.item_names);
                circleSwitch = (Switch) findViewById(R.id.circle_switch);
                iconSizeSeekBar = (SeekBar) findViewById(R.id.icon_size);
                setTitle(getString(R.string.row_item));
                break;
        }
        // The divider layout has a RelativeLayout root and no color field
        switch (type) {
            case 4:
                RelativeLayout parent = (RelativeLayout) findViewById(R.id.main_layout);
                setKeyboardWatcher(parent);
                break;
            default:
                // Every kind except 4 expects a LinearLayout root and a color field to watch.
                setLinearKeyboardWatcher((LinearLayout) findViewById(R.id.main_layout));
                setupKeyboardWatcher((EditText) findViewById(R.id.sheetItemColor));
        }

        // Looked up after every layout so that loadFromIntent, called next, can test it for null.
        persistentSwitch = (Switch) findViewById(R.id.persistent_switch);
        // Only an EDIT action preloads the form; any other action leaves the layout defaults in
        // place.
        if (getIntent().getAction().equals("EDIT")) {
            loadFromIntent(getIntent());
        }
    }
}
