/*
 * Renders a SheetAttributes item into an icon view and a text view. setItem or setVariable records
 * the item and sets a dirty bit, and requestRebind() schedules executeBindings(). That pass takes
 * and clears the flags under the lock, then reads text, color and icon from the item and pushes
 * them into the views. The lock guards only the flag word; the item field is read outside it.
 */
package app.sheet.databinding;

import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.sheet.model.SheetAttributes;
import c.a.a.a.text.HtmlKt;
import app.snackbar.util.SnackbarUtilsKt;
import com.solvonex.mowen.sceneplugin.BR;
import com.solvonex.mowen.sceneplugin.R;
import androidx.databinding.DataBindingComponent;
import kotlin.jvm.internal.Intrinsics;

public class IconTextBindingImpl extends IconTextBinding {

    public long dirtyFlags = -1L;

    public final ConstraintLayout rootLayout;

    public IconTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
    }

    // Views are mapped once and handed on to the super constructor
    private IconTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1],
                (TextView) bindings[2]);
        this.iconView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Bit 2 marks the first apply and bit 1 marks a new item, and executeBindings() acts on
            // either through mask 3.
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
            // Copying and clearing the flags in one locked step means a setItem that arrives
            // during the pass sets a fresh bit and triggers a later pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        int textColor = 0;
        String textString = null;
        SheetAttributes item = this.item;
        String iconString = null;
        Spanned htmlSpannedText = null;

        long dirtyFlagsAnd = dirtyFlags & 3L;
        if (dirtyFlagsAnd != 0L) {
            // A null item leaves text null, color 0 and icon null, so the text view is set from a
            // null input while color and icon are left as they are.
            if (item != null) {
                // read item.text
                textString = item.text;
                // read item.textColor
                textColor = item.textColor;
                // read item.icon
                iconString = item.icon;
            }

            htmlSpannedText = HtmlKt.toSpanned(getRoot().getContext(), textString);
        }

        if (dirtyFlagsAnd != 0L) {
            // setSnackbarIcon
            ImageView iconView = this.iconView;
            Intrinsics.checkNotNullParameter(iconView, "$this$setSnackbarIcon");
            // The icon changes only when iconString is non-null and SnackbarUtilsKt.isIconNotSet
            // returns false; otherwise the view keeps the icon it already shows.
            if (iconString != null && !SnackbarUtilsKt.isIconNotSet(iconString)) {
                SnackbarUtilsKt.setSnackbarIcon(iconView, iconString, true);
            }
            TextViewBindingAdapter.setText(this.textView, htmlSpannedText);
            // setCustomTextColor
            TextView textView = this.textView;
            Integer textColorInteger = textColor;
            Intrinsics.checkNotNullParameter(textView, "$this$setCustomTextColor");
            // A color of 0 counts as unset and the view keeps its current text color, so the ARGB
            // value 0, which is fully transparent, cannot be applied this way.
            if (textColorInteger != null && textColorInteger.intValue() != 0) {
                try {
                    textView.setTextColor(textColorInteger.intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setItem(SheetAttributes item) {
        // The item is stored before the flag is set, so the pass scheduled below reads the new
        // item; notifyPropertyChanged informs observers of BR.item.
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
            // Overwrites the flags with 2 instead of OR-ing, which drops a pending bit 1, but 2
            // still passes mask 3, so the item is applied again anyway.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.item is accepted, and any other id returns false; a value of the wrong type
        // throws ClassCastException at the cast.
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
