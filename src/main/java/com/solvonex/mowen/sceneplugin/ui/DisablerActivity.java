/*
 * Shows one switch per plugin edit screen and lets the user enable or disable each screen as an
 * app component. onCreate binds the eleven switches and gives each a ComponentToggleListener with
 * a fixed index. onStart reads each component's current enabled state and sets the switches to
 * match. The public listenerActive flag is shared with those listeners: onStart clears it while it
 * sets the switches and restores it afterwards, so the sync is not written back to the package
 * manager. Because onStart runs each time the screen comes to the foreground, the switches are
 * refreshed from the package manager each time, including changes made elsewhere.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import util.text.MessageUtils;

import app.snackbar.util.SnackbarUtilsKt;

import com.solvonex.mowen.sceneplugin.R;

import androidx.appcompat.app.AppCompatActivity;

public final class DisablerActivity extends AppCompatActivity {
    public Switch bottomSheetSwitch;
    /**
     * Read by every ComponentToggleListener before it writes. It is true by default so the
     * switches act from the first tap, and false only during the setChecked block in onStart.
     */
    public boolean listenerActive = true;
    public Switch noSnackbarSwitch;

    @Override
    public void onCreate(Bundle bundle) {
        // Runs before super.onCreate and before the layout below is inflated.
        SnackbarUtilsKt.activateTheme(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_disable);
        // The host may only pick up changed states after a restart.
        Toast.makeText(this, "You can use this to hide tasker actions that you don't plan on using\n\nNOTE: A restart may be required for tasker to notice a difference in state", Toast.LENGTH_SHORT).show();
        // Each lookup is cast straight to Switch, so the layout must hold a Switch under every one
        // of these ids or onCreate throws a ClassCastException. A missing id gives null, which
        // fails later when a listener is set.
        View view = findViewById(R.id.bottom_sheet_switch);
        this.bottomSheetSwitch = (Switch) view;
        view = findViewById(R.id.dialog_sheet_switch);
        this.dialogSheetSwitch = (Switch) view;
        view = findViewById(R.id.share_switch);
        this.shareSwitch = (Switch) view;
        view = findViewById(R.id.dismiss_switch);
        this.dismissSwitch = (Switch) view;
        view = findViewById(R.id.grid_sheet_switch);
        this.gridSheetSwitch = (Switch) view;
        view = findViewById(R.id.list_sheet_switch);
        this.listSheetSwitch = (Switch) view;
        view = findViewById(R.id.photo_sheet_switch);
        this.photoSheetSwitch = (Switch) view;
        view = findViewById(R.id.snackbar_switch);
        this.snackbarSwitch = (Switch) view;
        view = findViewById(R.id.double_snackbar_switch);
        this.doubleSnackbarSwitch = (Switch) view;
        view = findViewById(R.id.no_snackbar_switch);
        this.noSnackbarSwitch = (Switch) view;
        view = findViewById(R.id.switch_sheet_switch);
        this.switchSheetSwitch = (Switch) view;
        // Listener indexes run 1 to 9 in this order, with 0 for the switch sheet and 10 for the
        // list sheet. They must match
        // the cases in ComponentToggleListener, not the enabled array indexes used in onStart.
        Switch toggle = this.bottomSheetSwitch;
        toggle.setOnCheckedChangeListener(new ComponentToggleListener(1, this));
        toggle = this.dialogSheetSwitch;
        toggle.setOnCheckedChangeListener(new ComponentToggleListener(2, this));
        toggle = this.shareSwitch;
        toggle.setOnCheckedChangeListener(new ComponentToggleListener(3, this));
        toggle = this.dismissSwitch;
        toggle.setOnCheckedChangeListener(new ComponentToggleListener(4, this));
        toggle = this.gridSheetSwitch;
        toggle.setOnCheckedChangeListener(new ComponentToggleListener(5, this));
        toggle = this.photoSheetSwitch;
        toggle.setOnCheckedChangeListener(new ComponentToggleListener(6, this));
        toggle = this.snackbarSwitch;
        toggle.setOnCheckedChangeListener(new ComponentToggleListener(7, this));
        toggle = this.doubleSnackbarSwitch;
        toggle.setOnCheckedChangeListener(new ComponentToggleListener(8, this));
        toggle = this.noSnackbarSwitch;
        toggle.setOnCheckedChangeListener(new ComponentToggleListener(9, this));
        toggle = this.switchSheetSwitch;
        // The switch sheet is wired last but gets index 0, the first case in
        // ComponentToggleListener.
        toggle.setOnCheckedChangeListener(new ComponentToggleListener(0, this));
        toggle = this.listSheetSwitch;
        // The list sheet gets index 10, whose case toggles SelriZoEditActivity.
        toggle.setOnCheckedChangeListener(new ComponentToggleListener(10, this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before any setChecked call. setChecked fires onCheckedChanged whenever it
        // changes a switch's state, and the listeners would otherwise rewrite each component with
        // the value just read.
        this.listenerActive = false;
        // Indexed by switch position in the setChecked block below, not by listener index.
        boolean[] enabled = new boolean[11];
        // A component in its enabled (1) or default (0) state counts as enabled
        int state = MessageUtils.getComponentEnabledState(this, BottomSheetEditActivity.class, getPackageManager());
        // Any other state, such as 2 for disabled, leaves the entry false and the switch unticked.
        enabled[0] = state == 1 || state == 0;
        state = MessageUtils.getComponentEnabledState(this, DialogSheetEditActivity.class, getPackageManager());
        enabled[1] = state == 1 || state == 0;
        state = MessageUtils.getComponentEnabledState(this, ShareMenuEditActivity.class, getPackageManager());
        enabled[2] = state == 1 || state == 0;
        state = MessageUtils.getComponentEnabledState(this, DismissEditActivity.class, getPackageManager());
        enabled[3] = state == 1 || state == 0;
        state = MessageUtils.getComponentEnabledState(this, GridSheetEditActivity.class, getPackageManager());
        enabled[4] = state == 1 || state == 0;
        // Slot 5 holds the custom sheet's SelriZoEditActivity and is applied to the list sheet
        // switch, matching listener index 10. For example, a disabled SelriZoEditActivity gives
        // enabled[5] = false and leaves listSheetSwitch unticked.
        state = MessageUtils.getComponentEnabledState(this, SelriZoEditActivity.class, getPackageManager());
        enabled[5] = state == 1 || state == 0;
        state = MessageUtils.getComponentEnabledState(this, PhotoSheetEditActivity.class, getPackageManager());
        enabled[6] = state == 1 || state == 0;
        state = MessageUtils.getComponentEnabledState(this, EditActivity.class, getPackageManager());
        enabled[7] = state == 1 || state == 0;
        state = MessageUtils.getComponentEnabledState(this, DoubleSnackbarEditActivity.class, getPackageManager());
        enabled[8] = state == 1 || state == 0;
        state = MessageUtils.getComponentEnabledState(this, NoButEditActivity.class, getPackageManager());
        enabled[9] = state == 1 || state == 0;
        // Slot 10 is the switch sheet, which listens with index 0, so array slots and listener
        // indexes differ for several switches.
        state = MessageUtils.getComponentEnabledState(this, SwitchSheetEditActivity.class, getPackageManager());
        enabled[10] = state == 1 || state == 0;
        Switch toggle = this.bottomSheetSwitch;
        toggle.setChecked(enabled[0]);
        toggle = this.dialogSheetSwitch;
        toggle.setChecked(enabled[1]);
        toggle = this.shareSwitch;
        toggle.setChecked(enabled[2]);
        toggle = this.dismissSwitch;
        toggle.setChecked(enabled[3]);
        toggle = this.gridSheetSwitch;
        toggle.setChecked(enabled[4]);
        toggle = this.listSheetSwitch;
        toggle.setChecked(enabled[5]);
        toggle = this.photoSheetSwitch;
        toggle.setChecked(enabled[6]);
        toggle = this.snackbarSwitch;
        toggle.setChecked(enabled[7]);
        toggle = this.doubleSnackbarSwitch;
        toggle.setChecked(enabled[8]);
        toggle = this.noSnackbarSwitch;
        toggle.setChecked(enabled[9]);
        toggle = this.switchSheetSwitch;
        toggle.setChecked(enabled[10]);
        // Set back only after all eleven switches are set, so from here on a change comes from the
        // user and is written through.
        this.listenerActive = true;
    }

    /**
     * These switch fields, like the two above, are null until onCreate assigns them, so onStart
     * relies on onCreate having run first.
     */
    public Switch dialogSheetSwitch;
    public Switch dismissSwitch;
    public Switch doubleSnackbarSwitch;
    public Switch gridSheetSwitch;
    public Switch listSheetSwitch;
    public Switch photoSheetSwitch;
    public Switch shareSwitch;
    public Switch snackbarSwitch;
    public Switch switchSheetSwitch;
}
