/*
 * Abstract binding for the sheet settings form, which exposes its switches, text inputs, type
 * spinner, number picker and a LinearLayout container as public final fields. The fields are
 * filled only through the constructor, so callers reach each control through this binding.
 */
package app.sheet.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class SheetSettingsBinding extends ViewDataBinding {

    /**
     * A Spinner, unlike spinnerDefault below.
     */
    public final Spinner advancedEditType;

    public final TextInputEditText dividerColorEnter;

    public final Switch editTextSwitch;

    public final TextInputEditText hintEnter;

    public final TextInputEditText imeCommandEnter;

    public final Switch immsersiveSwitch;

    public final Switch realFABSwitch;

    public final Switch realSwitch;

    public final Switch reverseSwitch;

    public final TextInputEditText separatorEnter;

    public final Switch singleIconSwitch;

    /**
     * Despite its name, this field is a NumberPicker, not a Spinner.
     */
    public final NumberPicker spinnerDefault;

    public final TextView spinnerDefaultTitle;

    public final TextInputEditText spinnerItems;

    /**
     * A LinearLayout, not an input view.
     */
    public final LinearLayout textField;

    public final TextInputEditText textFieldColorEnter;

    public final TextInputEditText textFieldTextEnter;

    public final TextInputEditText titleColorEnter;

    /**
     * Arguments are matched by position with the super call in SheetSettingsBindingImpl, where
     * each one comes from a numbered slot. With this many arguments, swapping two of the same
     * type, such as two Switch or two TextInputEditText arguments, still compiles but wires the
     * wrong control to the field.
     */
    public SheetSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                TextInputLayout SeparatorHeader, Spinner advancedEditType, TextInputEditText dividerColorEnter,
                                Switch editTextSwitch, TextInputEditText hintEnter, TextInputEditText imeCommandEnter,
                                Switch immsersiveSwitch, TextView persistentSwitch, Switch realFABSwitch, Switch realSwitch,
                                Switch reverseSwitch, TextInputEditText separatorEnter, Switch singleIconSwitch, NumberPicker spinnerDefault,
                                TextView spinnerDefaultTitle, TextInputEditText spinnerItems, LinearLayout textField,
                                TextInputEditText textFieldColorEnter, TextInputEditText textFieldTextEnter, TextInputEditText titleColorEnter,
                                Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.advancedEditType = advancedEditType;
        this.dividerColorEnter = dividerColorEnter;
        this.editTextSwitch = editTextSwitch;
        this.hintEnter = hintEnter;
        this.imeCommandEnter = imeCommandEnter;
        this.immsersiveSwitch = immsersiveSwitch;
        this.realFABSwitch = realFABSwitch;
        this.realSwitch = realSwitch;
        this.reverseSwitch = reverseSwitch;
        this.separatorEnter = separatorEnter;
        this.singleIconSwitch = singleIconSwitch;
        this.spinnerDefault = spinnerDefault;
        this.spinnerDefaultTitle = spinnerDefaultTitle;
        this.spinnerItems = spinnerItems;
        this.textField = textField;
        this.textFieldColorEnter = textFieldColorEnter;
        this.textFieldTextEnter = textFieldTextEnter;
        this.titleColorEnter = titleColorEnter;
    }
}
