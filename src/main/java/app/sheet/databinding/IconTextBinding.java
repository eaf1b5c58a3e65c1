/*
 * Abstract binding for a row that shows an icon and text from a SheetAttributes item; the
 * subclass's setItem stores the item in the public field and schedules a pass that reads it.
 */
package app.sheet.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.sheet.model.SheetAttributes;

public abstract class IconTextBinding extends ViewDataBinding {

    public final ImageView iconView;

    public final TextView textView;

    public abstract void setItem(SheetAttributes item);

    public SheetAttributes item;

    public IconTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
                           ImageView iconView, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.textView = textView;
    }
}
