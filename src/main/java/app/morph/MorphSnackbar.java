package app.morph;

import android.view.View;
import android.view.ViewGroup;

import c.e.a.c.z.n;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Forwards parent, content and listener to the base bar and adds no behaviour of its own.
 */
public final class MorphSnackbar extends BaseTransientBottomBar<MorphSnackbar> {

    public MorphSnackbar(ViewGroup parent, View content, n listener, i.j.b.c_2 callback) {
        super(parent, content, listener);
    }
}
