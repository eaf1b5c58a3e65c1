/*
 * Abstract binding for a single switch row whose label, color and checked state come from a
 * SheetAttributes item set through setItem in the subclass.
 */
package app.sheet.databinding;

import android.view.View;
import android.widget.Switch;

import androidx.databinding.ViewDataBinding;

import app.sheet.model.SheetAttributes;

public abstract class SwitchBinding extends ViewDataBinding {

    public final Switch switchView;

    public abstract void setItem(SheetAttributes item);

    public SheetAttributes item;

    public SwitchBinding(Object _bindingComponent, View _root, int _localFieldCount, Switch switchView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.switchView = switchView;
    }
}
