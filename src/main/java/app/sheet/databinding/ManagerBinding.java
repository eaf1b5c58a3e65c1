/*
 * Abstract binding for the manager screen that exposes its recycler list, root constraint layout,
 * floating action button and toolbar, so callers can reach these views through the binding.
 */
package app.sheet.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ManagerBinding extends ViewDataBinding {

    public final RecyclerView iconScrollview;

    public final ConstraintLayout manager;

    public final FloatingActionButton managerFab;

    public final Toolbar toolbar;

    /**
     * Arguments are matched by position, so reordering these parameters needs the same change in
     * the super call of ManagerBindingImpl.
     */
    public ManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                          AppBarLayout appbar, RecyclerView iconScrollview, ConstraintLayout manager,
                          FloatingActionButton managerFab, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconScrollview = iconScrollview;
        this.manager = manager;
        this.managerFab = managerFab;
        this.toolbar = toolbar;
    }
}
