/*
 * Renders a SheetAttributes item into one Switch. setItem or setVariable stores the item, sets bit
 * 1 and schedules executeBindings(). That pass reads the text, checked state and text color and
 * applies all three to the same view, which is also the root of the layout.
 */
package app.sheet.databinding;

import android.text.Spanned;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.sheet.model.SheetAttributes;
import c.a.a.a.text.HtmlKt;
import com.solvonex.mowen.sceneplugin.BR;
import com.solvonex.mowen.sceneplugin.R;
import androidx.databinding.DataBindingComponent;
import kotlin.jvm.internal.Intrinsics;

public class SwitchBindingImpl extends SwitchBinding {

    public long dirtyFlags = -1L;

    public SwitchBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, (Switch) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]);
        this.switchView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Bit 2 marks the first apply and bit 1 marks a new item, and mask 3 in
            // executeBindings() covers both.
            this.dirtyFlags = 2L;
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
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags in one locked step means a setItem that arrives during
            // the pass leaves its bit for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        int textColor = 0;
        boolean isChecked = false;
        String textString = null;
        SheetAttributes item = this.item;
        Spanned htmlSpannedText = null;

        long dirtyFlagsAnd = dirtyFlags & 3L;
        if (dirtyFlagsAnd != 0L) {
            // With a null item, checked becomes false, text null and color 0, so the switch is
            // unchecked and its text is set from a null input while its color is kept.
            if (item != null) {
                // read item.text
                textString = item.text;
                // read item.isChecked
                isChecked = item.isChecked;
                // read item.textColor
                textColor = item.textColor;
            }

            htmlSpannedText = HtmlKt.toSpanned(getRoot().getContext(), textString);
        }

        if (dirtyFlagsAnd != 0L) {
            CompoundButton checkable = this.switchView;
            // setChecked is called only when the state differs, and when it is called, any
            // OnCheckedChangeListener on the switch fires for binding updates as well as for taps.
            if (checkable.isChecked() != isChecked) {
                checkable.setChecked(isChecked);
            }
            // Switch is a TextView, so its label goes through the TextView adapter.
            TextViewBindingAdapter.setText(this.switchView, htmlSpannedText);
            // setCustomTextColor
            Switch switchView = this.switchView;
            Integer textColorInteger = textColor;
            Intrinsics.checkNotNullParameter(switchView, "$this$setCustomTextColor");
            // A color of 0 counts as unset and leaves the current color, so the fully transparent
            // ARGB value 0 cannot be set this way.
            if (textColorInteger != null && textColorInteger.intValue() != 0) {
                try {
                    switchView.setTextColor(textColorInteger.intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setItem(SheetAttributes item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.item);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets the flags to 2 instead of OR-ing; bit 2 alone still passes mask 3, so the
            // whole item is applied again.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.item == variableId) {
            setItem((SheetAttributes) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
