/*
 * Abstract binding for a layout whose only exposed view is the divider; the concrete subclass
 * supplies that view.
 */
package app.sheet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DividerBinding extends ViewDataBinding {

    public final View divider;

    public DividerBinding(Object _bindingComponent, View _root, int _localFieldCount, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
    }
}
