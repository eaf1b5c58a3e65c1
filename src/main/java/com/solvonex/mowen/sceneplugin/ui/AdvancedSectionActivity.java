package com.solvonex.mowen.sceneplugin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.snackbar.util.SnackbarUtilsKt;

import com.solvonex.mowen.sceneplugin.R;

import kotlin.jvm.internal.Intrinsics;

public final class AdvancedSectionActivity extends AppCompatActivity {
    public boolean backButton;
    public boolean fab;
    public boolean keyboardButton;
    public boolean pendingBackButton;
    public boolean pendingFab;
    public boolean pendingKeyboardButton;
    public boolean pendingSheetItems;
    public boolean sheetItems;


    public static final int defaultIndex = 0;

    public final void editPersistent(View view) {
        pendingSheetItems = sheetItems;
        pendingFab = fab;
        pendingKeyboardButton = keyboardButton;
        this.pendingBackButton = backButton;
        new AlertDialog.Builder(this).setTitle("Select Persistent Items").setMultiChoiceItems(new String[]{"Sheet Items", "FAB", "Keyboard Button", "Back Button"}, new boolean[]{sheetItems, fab, keyboardButton, backButton}, new DialogInterface.OnMultiChoiceClickListener() {
            @Override // android.content.DialogInterface.OnMultiChoiceClickListener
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
        setContentView(R.layout.activity_advanced);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        EditText editText = (EditText)findViewById(R.id.hintEnter);
        // the binding is never set up here, so this always fails
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_advanced, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 16908332 || itemId == R.id.advancedDone) {
            Intent data = new Intent();
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        return super.onOptionsItemSelected(item);
    }


}
