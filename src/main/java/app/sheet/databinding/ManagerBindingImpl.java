/*
 * Binds the manager screen without data variables. The view tree is mapped once into five slots,
 * the typed views are handed to ManagerBinding, and the root is registered with this binding. A
 * pass only clears the dirty flag, since nothing is bound to data.
 */
package app.sheet.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvonex.mowen.sceneplugin.R;

import androidx.databinding.DataBindingComponent;

public class ManagerBindingImpl extends ManagerBinding {

    /**
     * Slots 1 to 4 come from these view ids; slot 0 is the root, which the private constructor
     * casts to ConstraintLayout and exposes as manager.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.appbar, 1);
        VIEW_IDS.put(R.id.toolbar, 2);
        VIEW_IDS.put(R.id.icon_scrollview, 3);
        VIEW_IDS.put(R.id.managerFab, 4);
    }

    public long dirtyFlags = -1L;

    public ManagerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus the four ids in VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, VIEW_IDS));
    }

    // Views are mapped once and handed on to the super constructor
    private ManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the view type found at that layout position, so a layout change
        // that alters a view's type surfaces here as a ClassCastException.
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1],
                (RecyclerView) bindings[3], (ConstraintLayout) bindings[0],
                (FloatingActionButton) bindings[4], (Toolbar) bindings[2]);
        this.manager.setTag(null);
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
