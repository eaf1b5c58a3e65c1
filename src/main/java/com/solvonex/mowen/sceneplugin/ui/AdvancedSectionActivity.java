/*
 * Edits advanced bottom-sheet options: onCreate fills the form from the launching intent's extras,
 * and onOptionsItemSelected returns every value under different upper-case keys when the user taps
 * Up or Done. The four persistence flags have no controls on the form; they live in fields and
 * change through the multi-choice dialog from editPersistent, which edits pending copies so that
 * only OK (PersistentOptionListener position 0) commits them. Leaving with the system back key
 * finishes without setting a result.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.sheet.databinding.SheetSettingsBinding;
import app.snackbar.util.SnackbarUtilsKt;

import com.solvonex.mowen.sceneplugin.R;

import java.util.List;

public final class AdvancedSectionActivity extends AppCompatActivity {
    /**
     * Committed persistence flags: read from the intent in onCreate, changed only when the
     * dialog's OK copies the pending values over, and returned as PERSISTENT, PERSISTENTFAB,
     * PERSISTENTIME and PERSISTENTBACK.
     */
    public boolean backButton;
    public boolean fab;
    public boolean keyboardButton;
    /**
     * Working copies the dialog checkboxes change; a CANCEL leaves them stale, which is harmless
     * because the next editPersistent reseeds them from the committed flags.
     */
    public boolean pendingBackButton;
    public boolean pendingFab;
    public boolean pendingKeyboardButton;
    public boolean pendingSheetItems;
    public boolean sheetItems;
    private SheetSettingsBinding binding;


    /**
     * Fallback for the edit type and default spinner index when the intent carries neither.
     */
    public static final int defaultIndex = 0;

    /**
     * Reseeds the pending copies first so choices left over from a cancelled dialog do not leak
     * into the next OK.
     */
    public final void editPersistent(View view) {
        pendingSheetItems = sheetItems;
        pendingFab = fab;
        pendingKeyboardButton = keyboardButton;
        this.pendingBackButton = backButton;
        // The labels, the initial checks and the switch indexes 0 to 3 must keep the same order:
        // sheet items, FAB, keyboard button, back button.
        new AlertDialog.Builder(this).setTitle("Select Persistent Items").setMultiChoiceItems(new String[]{"Sheet Items", "FAB", "Keyboard Button", "Back Button"}, new boolean[]{sheetItems, fab, keyboardButton, backButton}, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int index, boolean isChecked) {
                switch (index) {
                    case 0 :
                        pendingSheetItems = isChecked;
                        break;
                    case 1 :
                        pendingFab = isChecked;
                        break;
                    case 2 :
                        pendingKeyboardButton = isChecked;
                        break;
                    case 3 :
                        pendingBackButton = isChecked;
                        break;
                }
            }
        }).setPositiveButton("OK", new PersistentOptionListener(0, this)).setNegativeButton("CANCEL", DismissClickListener.INSTANCE).setNeutralButton("?", new PersistentOptionListener(1, this)).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SnackbarUtilsKt.activateTheme(this);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_advanced);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The screen opens with the options its caller holds now
        Intent intent = getIntent();
        binding.separatorEnter.setText(intent.getStringExtra("separator"));
        // The listener is attached before setChecked so restoring a true value also shows the text
        // field; the explicit visibility call after it covers a false value, where the switch is
        // already unchecked and no change event fires.
        binding.editTextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                binding.textField.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        binding.editTextSwitch.setChecked(intent.getBooleanExtra("editSwitch", false));
        binding.textField.setVisibility(binding.editTextSwitch.isChecked() ? View.VISIBLE : View.GONE);
        binding.hintEnter.setText(intent.getStringExtra("hintText"));
        binding.dividerColorEnter.setText(intent.getStringExtra("dividerColor"));
        binding.textFieldColorEnter.setText(intent.getStringExtra("fieldColor"));
        binding.immsersiveSwitch.setChecked(intent.getBooleanExtra("immersive", false));
        binding.realSwitch.setChecked(intent.getBooleanExtra("real", false));
        binding.reverseSwitch.setChecked(intent.getBooleanExtra("REVERSE", false));
        binding.realFABSwitch.setChecked(intent.getBooleanExtra("realFAB", false));
        // These flags go to fields, not widgets, because the form has no controls for them.
        sheetItems = intent.getBooleanExtra("persistent", false);
        fab = intent.getBooleanExtra("persistentFAB", false);
        keyboardButton = intent.getBooleanExtra("persistentIME", false);
        backButton = intent.getBooleanExtra("persistentBack", false);
        binding.titleColorEnter.setText(intent.getStringExtra("tColor"));
        binding.textFieldTextEnter.setText(intent.getStringExtra("pretext"));
        binding.imeCommandEnter.setText(intent.getStringExtra("imeCommand"));
        binding.advancedEditType.setAdapter(ArrayAdapter.createFromResource(this, R.array.edit_type_options,
                android.R.layout.simple_spinner_dropdown_item));
        // The index is a position in R.array.edit_type_options and is returned unchanged as TYPE.
        binding.advancedEditType.setSelection(intent.getIntExtra("type", defaultIndex));
        binding.spinnerItems.setText(intent.getStringExtra("spinner"));
        binding.singleIconSwitch.setChecked(intent.getBooleanExtra("singleIcon", false));
        // The default spinner item is picked among the spinner items given
        List<String> spinnerItems = SnackbarUtilsKt.splitToList(intent.getStringExtra("spinner"), intent.getStringExtra("separator"));
        binding.spinnerDefault.setMinValue(0);
        // The picker's range covers only positions in that list: three items give a maximum of 2,
        // and an empty list still yields 0 to 0 through Math.max rather than a maximum below the
        // minimum.
        binding.spinnerDefault.setMaxValue(Math.max(0, spinnerItems.size() - 1));
        // Set after the range so the stored index is taken against the current list size.
        binding.spinnerDefault.setValue(intent.getIntExtra("defaultSpinner", defaultIndex));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_advanced, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up and Done both save, and the result carries the whole form rather than only changed
        // fields.
        if (itemId == android.R.id.home || itemId == R.id.advancedDone) {
            Intent data = new Intent();
            data.putExtra("NEW_SEPARATOR", binding.separatorEnter.getText().toString());
            data.putExtra("EDIT_ENABLED", binding.editTextSwitch.isChecked());
            data.putExtra("EDIT_HINT", binding.hintEnter.getText().toString());
            data.putExtra("DIVIDER_COLOR", binding.dividerColorEnter.getText().toString());
            data.putExtra("FIELD_COLOR", binding.textFieldColorEnter.getText().toString());
            data.putExtra("IMMERSIVE", binding.immsersiveSwitch.isChecked());
            data.putExtra("REAL", binding.realSwitch.isChecked());
            data.putExtra("REALFAB", binding.realFABSwitch.isChecked());
            data.putExtra("REVERSE", binding.reverseSwitch.isChecked());
            data.putExtra("PERSISTENT", sheetItems);
            data.putExtra("PERSISTENTFAB", fab);
            data.putExtra("PERSISTENTIME", keyboardButton);
            data.putExtra("PERSISTENTBACK", backButton);
            data.putExtra("TCOLOR", binding.titleColorEnter.getText().toString());
            data.putExtra("PRETEXT", binding.textFieldTextEnter.getText().toString());
            // TYPE is the spinner position, the same index onCreate reads from the type extra.
            data.putExtra("TYPE", binding.advancedEditType.getSelectedItemPosition());
            data.putExtra("IMECOMMAND", binding.imeCommandEnter.getText().toString());
            data.putExtra("SPINNER", binding.spinnerItems.getText().toString());
            data.putExtra("SINGLE_ICON", binding.singleIconSwitch.isChecked());
            data.putExtra("DEFAULT_SPINNER", binding.spinnerDefault.getValue());
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
