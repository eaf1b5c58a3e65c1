package app.sheet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solvonex.mowen.sceneplugin.R;

import e.k.DataBindingComponent;

public class DividerBindingImpl extends DividerBinding {

    public long dirtyFlags = -1L;

    public DividerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // There is only one slot, and the root is the divider view.
        super(bindingComponent, root, 0, (View) ViewDataBinding.g(bindingComponent, root, 1, null)[0]);
        this.divider.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        i();
    }

    @Override
    public boolean d() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void b() {
        // No variables are bound, so applying only clears the flags.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}
