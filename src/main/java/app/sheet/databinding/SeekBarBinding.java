/*
 * Abstract binding for a single seek bar driven by an ItemModel; setItem in the subclass stores
 * the item in the public field and schedules a pass.
 */
package app.sheet.databinding;

import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.ViewDataBinding;

import app.selrizo.ItemModel;

public abstract class SeekBarBinding extends ViewDataBinding {

    public final SeekBar seekBar;

    public abstract void setItem(ItemModel item);

    public ItemModel item;

    public SeekBarBinding(Object _bindingComponent, View _root, int _localFieldCount, SeekBar seekBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.seekBar = seekBar;
    }
}
