/*
 * Turns each switch on the disabler screen into a package-manager change that enables or disables
 * one of the plugin's edit activities. DisablerActivity creates one listener per switch, with a
 * fixed index and itself as the activity. On each check change the listener picks the edit
 * activity by that index and writes its enabled state. Every write is skipped while the activity's
 * listenerActive flag is false. DisablerActivity clears that flag while it sets the switches from
 * stored state in onStart, so only the user's changes reach the package manager.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.ComponentName;
import android.widget.CompoundButton;

public final class ComponentToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Picks the target activity. 0 is the switch sheet, 1 to 9 follow the order in which
     * DisablerActivity registers its switches, and 10 is the list (custom) sheet. Changing a case here means changing that
     * registration too.
     */
    public final int index;
    /**
     * Held as Object and cast to DisablerActivity on every event, so anything else passed to the
     * constructor fails with a ClassCastException once its switch changes. The listener also reads
     * that activity's listenerActive flag each time.
     */
    public final Object activity;

    /**
     * Each case follows one pattern. It returns at once when listenerActive is false; otherwise it
     * builds a ComponentName for the chosen edit activity and calls setComponentEnabledSetting
     * with state 1 (enabled) when checked or 2 (disabled) when not, always with flag 1. For
     * example, unticking the dismiss switch (index 4) disables DismissEditActivity. Enabling
     * writes the explicit enabled state rather than the default state 0, which onStart also counts
     * as on.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ComponentName componentName;
        switch (this.index) {
            // Index 0 is registered last in onCreate, after 1 to 9, but it is still the switch
            // sheet's case. The order of the cases does not matter as long as each index keeps its
            // activity.
            case 0:
                // The guard stops the setChecked calls in DisablerActivity.onStart from writing
                // back the same states they have just read.
                if (((DisablerActivity) this.activity).listenerActive) {
                    if (isChecked) {
                        // State 1 is PackageManager's enabled state, and the last argument 1 is
                        // its don't-kill-app flag, so the change applies without stopping this
                        // process.
                        componentName = new ComponentName(((DisablerActivity) this.activity), SwitchSheetEditActivity.class);
                        ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                        return;
                    }
                    // Unchecked maps to state 2, the disabled state, with the same don't-kill-app
                    // flag.
                    componentName = new ComponentName(((DisablerActivity) this.activity), SwitchSheetEditActivity.class);
                    ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 2, 1);
                    return;
                }
                return;
            case 1:
                if (((DisablerActivity) this.activity).listenerActive) {
                    if (isChecked) {
                        componentName = new ComponentName(((DisablerActivity) this.activity), BottomSheetEditActivity.class);
                        ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                        return;
                    }
                    componentName = new ComponentName(((DisablerActivity) this.activity), BottomSheetEditActivity.class);
                    ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 2, 1);
                    return;
                }
                return;
            case 2:
                if (((DisablerActivity) this.activity).listenerActive) {
                    if (isChecked) {
                        componentName = new ComponentName(((DisablerActivity) this.activity), DialogSheetEditActivity.class);
                        ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                        return;
                    }
                    componentName = new ComponentName(((DisablerActivity) this.activity), DialogSheetEditActivity.class);
                    ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 2, 1);
                    return;
                }
                return;
            case 3:
                if (((DisablerActivity) this.activity).listenerActive) {
                    if (isChecked) {
                        componentName = new ComponentName(((DisablerActivity) this.activity), ShareMenuEditActivity.class);
                        ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                        return;
                    }
                    componentName = new ComponentName(((DisablerActivity) this.activity), ShareMenuEditActivity.class);
                    ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 2, 1);
                    return;
                }
                return;
            case 4:
                if (((DisablerActivity) this.activity).listenerActive) {
                    if (isChecked) {
                        componentName = new ComponentName(((DisablerActivity) this.activity), DismissEditActivity.class);
                        ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                        return;
                    }
                    componentName = new ComponentName(((DisablerActivity) this.activity), DismissEditActivity.class);
                    ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 2, 1);
                    return;
                }
                return;
            case 5:
                if (((DisablerActivity) this.activity).listenerActive) {
                    if (isChecked) {
                        componentName = new ComponentName(((DisablerActivity) this.activity), GridSheetEditActivity.class);
                        ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                        return;
                    }
                    componentName = new ComponentName(((DisablerActivity) this.activity), GridSheetEditActivity.class);
                    ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 2, 1);
                    return;
                }
                return;
            case 6:
                if (((DisablerActivity) this.activity).listenerActive) {
                    if (isChecked) {
                        componentName = new ComponentName(((DisablerActivity) this.activity), PhotoSheetEditActivity.class);
                        ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                        return;
                    }
                    componentName = new ComponentName(((DisablerActivity) this.activity), PhotoSheetEditActivity.class);
                    ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 2, 1);
                    return;
                }
                return;
            case 7:
                if (((DisablerActivity) this.activity).listenerActive) {
                    if (isChecked) {
                        // Index 7 belongs to the snackbar switch, whose edit screen is
                        // EditActivity.
                        componentName = new ComponentName(((DisablerActivity) this.activity), EditActivity.class);
                        ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                        return;
                    }
                    componentName = new ComponentName(((DisablerActivity) this.activity), EditActivity.class);
                    ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 2, 1);
                    return;
                }
                return;
            case 8:
                if (((DisablerActivity) this.activity).listenerActive) {
                    if (isChecked) {
                        // Index 8 toggles DoubleSnackbarEditActivity for the double-snackbar
                        // switch.
                        componentName = new ComponentName(((DisablerActivity) this.activity), DoubleSnackbarEditActivity.class);
                        ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                        return;
                    }
                    componentName = new ComponentName(((DisablerActivity) this.activity), DoubleSnackbarEditActivity.class);
                    ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 2, 1);
                    return;
                }
                return;
            case 9:
                if (((DisablerActivity) this.activity).listenerActive) {
                    if (isChecked) {
                        // Index 9 belongs to the no-snackbar switch and toggles NoButEditActivity.
                        componentName = new ComponentName(((DisablerActivity) this.activity), NoButEditActivity.class);
                        ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                        return;
                    }
                    componentName = new ComponentName(((DisablerActivity) this.activity), NoButEditActivity.class);
                    ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, 2, 1);
                    return;
                }
                return;
            // The list sheet switch stands for the custom sheet's edit screen.
            case 10:
                // Same guard and same state values as the other cases, written as one call with
                // isChecked choosing 1 or 2.
                if (((DisablerActivity) this.activity).listenerActive) {
                    componentName = new ComponentName(((DisablerActivity) this.activity), SelriZoEditActivity.class);
                    ((DisablerActivity) this.activity).getPackageManager().setComponentEnabledSetting(componentName, isChecked ? 1 : 2, 1);
                }
                return;
            default:
                // Any index outside 0 to 10 reaches this branch, and throwing null raises a
                // NullPointerException inside the switch's callback.
                throw null;
        }
    }

    /**
     * Stores both values as given. The index is not checked here, so an out-of-range value only
     * shows up on the first check change.
     */
    public ComponentToggleListener(int index, Object activity) {
        this.index = index;
        this.activity = activity;
    }
}
