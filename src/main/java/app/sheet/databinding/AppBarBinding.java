/*
 * Abstract binding for an app-bar layout that exposes only its toolbar; the concrete subclass maps
 * the views and passes them into this constructor.
 */
package app.sheet.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarBinding extends ViewDataBinding {

    public final Toolbar toolbar;

    public AppBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
                         AppBarLayout appbar, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
    }
}
