/*
 * Drives a seek bar from an ItemModel. setItem marks the item dirty and schedules
 * executeBindings(), which reads the maximum, progress and level from the item and applies them as
 * range, position and tint. A null item resets max and progress to 0 and leaves the tint alone.
 */
package app.sheet.databinding;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.ViewDataBinding;

import app.selrizo.ItemModel;
import com.solvonex.mowen.sceneplugin.BR;
import com.solvonex.mowen.sceneplugin.R;
import androidx.databinding.DataBindingComponent;
import kotlin.jvm.internal.Intrinsics;

public class SeekBarBindingImpl extends SeekBarBinding {

    public long dirtyFlags = -1L;

    public SeekBarBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, (SeekBar) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]);
        this.seekBar.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Bit 2 marks the first apply, and setItem adds bit 1. Mask 3 in executeBindings()
            // covers both.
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
            // Taking and resetting the flags in one locked step means a setItem that races with
            // the pass sets a bit that triggers a later pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        int textColor = 0;
        ItemModel item = this.item;

        int maxVal = 0;
        int value = 0;
        long dirtyFlagsAnd = dirtyFlags & 3L;
        if (dirtyFlagsAnd != 0L) {
            if (item != null) {
                // read item.maxValue
                maxVal = item.getMaxValue();
                // read item.progressValue
                value = item.getProgressValue();
                // The item's level field serves as the tint color for the bar.
                textColor = item.level;
            }
        }

        if (dirtyFlagsAnd != 0L) {
            // Max is set before progress because ProgressBar clamps progress to its current range;
            // for example, going from max 100 to 200 with value 150, setting progress first would
            // leave it at 100.
            this.seekBar.setMax(maxVal);
            SeekBar seekBar = this.seekBar;
            // Progress is written only when it differs from what the bar already shows.
            if (value != seekBar.getProgress()) {
                seekBar.setProgress(value);
            }
            // setCustomTextColor tints the progress and the thumb
            Integer tintColor = textColor;
            Intrinsics.checkNotNullParameter(seekBar, "$this$setCustomTextColor");
            // A level of 0 means no tint, so the bar's current tint lists stay unchanged.
            if (tintColor != null && tintColor.intValue() != 0) {
                try {
                    // A single-color ColorStateList covers every state and is shared by both the
                    // progress and the thumb.
                    ColorStateList list = ColorStateList.valueOf(tintColor);
                    seekBar.setProgressTintList(list);
                    seekBar.setThumbTintList(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setItem(ItemModel item) {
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
            // Overwrites the flags instead of OR-ing, so a pending bit 1 is dropped, but 2 still
            // passes mask 3 and the item is read again.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.item == variableId) {
            setItem((ItemModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
