/*
 * Binds the sheet settings screen, a ScrollView root with twenty-one identified child views and no
 * data variables. The public constructor maps the tree into 22 slots by view id. The private one
 * casts each slot to its widget type, passes them to SheetSettingsBinding, keeps the root and
 * registers the binding on it. A pass simply clears the dirty flag.
 */
package app.sheet.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solvonex.mowen.sceneplugin.R;

import androidx.databinding.DataBindingComponent;

public class SheetSettingsBindingImpl extends SheetSettingsBinding {

    /**
     * Each id takes the slot given by its value, and the private constructor must read that same
     * slot for the same view.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.toolbar, 1);
        VIEW_IDS.put(R.id.SeparatorHeader, 2);
        VIEW_IDS.put(R.id.separatorEnter, 3);
        VIEW_IDS.put(R.id.single_icon_switch, 4);
        VIEW_IDS.put(R.id.immsersiveSwitch, 5);
        VIEW_IDS.put(R.id.realSwitch, 6);
        VIEW_IDS.put(R.id.realFABSwitch, 7);
        VIEW_IDS.put(R.id.reverseSwitch, 8);
        VIEW_IDS.put(R.id.persistentSwitch, 9);
        VIEW_IDS.put(R.id.titleColorEnter, 10);
        VIEW_IDS.put(R.id.dividerColorEnter, 11);
        VIEW_IDS.put(R.id.editTextSwitch, 12);
        VIEW_IDS.put(R.id.text_field, 13);
        VIEW_IDS.put(R.id.hintEnter, 14);
        VIEW_IDS.put(R.id.textFieldColorEnter, 15);
        VIEW_IDS.put(R.id.textFieldTextEnter, 16);
        VIEW_IDS.put(R.id.imeCommandEnter, 17);
        VIEW_IDS.put(R.id.advanced_edit_type, 18);
        VIEW_IDS.put(R.id.spinner_items, 19);
        VIEW_IDS.put(R.id.spinner_default_title, 20);
        VIEW_IDS.put(R.id.spinner_default, 21);
    }

    public long dirtyFlags = -1L;

    public final ScrollView mboundView0;

    public SheetSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 22 is root slot 0 plus ids 1 to 21, so a new id needs both a VIEW_IDS entry and a larger
        // count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, VIEW_IDS));
    }

    // Views are mapped once and handed on to the super constructor
    private SheetSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are listed in the order of the super constructor's parameters, not in slot order;
        // for example, the spinner at slot 18 comes second because advancedEditType is the second
        // view parameter.
        super(bindingComponent, root, 0, (TextInputLayout) bindings[2],
                (Spinner) bindings[18], (TextInputEditText) bindings[11],
                (Switch) bindings[12], (TextInputEditText) bindings[14],
                (TextInputEditText) bindings[17], (Switch) bindings[5],
                (TextView) bindings[9], (Switch) bindings[7],
                (Switch) bindings[6], (Switch) bindings[8],
                (TextInputEditText) bindings[3], (Switch) bindings[4],
                (NumberPicker) bindings[21], (TextView) bindings[20],
                (TextInputEditText) bindings[19], (LinearLayout) bindings[13],
                (TextInputEditText) bindings[15], (TextInputEditText) bindings[16],
                (TextInputEditText) bindings[10], (Toolbar) bindings[1]);
        // Slot 0 is the root, and it is kept here as a ScrollView because the abstract class has
        // no field for it.
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Tagging the root with R.id.dataBinding lets DataBindingUtil.getBinding find this binding
        // from the view.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Marks the binding dirty before requestRebind() runs.
            this.dirtyFlags = 1L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so a pass only marks the binding clean, after which
        // hasPendingBindings() returns false.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout has no variables, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
