/*
 * Binds the app-bar layout without any data variables. The public constructor maps the view tree
 * once, and the private one casts the mapped views, tags the root with this binding and schedules
 * a first pass. The dirty-flag word decides whether a pass is pending, and executeBindings() only
 * clears it because no values are bound.
 */
package app.sheet.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.solvonex.mowen.sceneplugin.R;

import androidx.databinding.DataBindingComponent;

public class AppBarBindingImpl extends AppBarBinding {

    /**
     * Maps view ids to slots in the mapBindings result; slot 0 holds the root layout, which the
     * private constructor reads as a ConstraintLayout.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.appbar, 1);
        VIEW_IDS.put(R.id.toolbar, 2);
    }

    public long dirtyFlags = -1L;

    public final ConstraintLayout rootLayout;

    public AppBarBindingImpl(DataBindingComponent bindingComponent, View root) {
        // A size of 3 is the highest slot used (2) plus one, so adding an id to VIEW_IDS means
        // raising this count as well.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, VIEW_IDS));
    }

    // Views are mapped once and handed on to the super constructor
    private AppBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1],
                (Toolbar) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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
