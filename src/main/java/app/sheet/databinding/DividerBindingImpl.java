/*
 * Binds a one-view divider layout with no data variables: the constructor maps the single root
 * view, registers the binding on it and schedules one pass, and each pass just clears the dirty
 * flag.
 */
package app.sheet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solvonex.mowen.sceneplugin.R;

import androidx.databinding.DataBindingComponent;

public class DividerBindingImpl extends DividerBinding {

    public long dirtyFlags = -1L;

    public DividerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Slot 0 is the root, and the root is also the divider view, so no id table is needed.
        super(bindingComponent, root, 0, (View) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]);
        this.divider.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
