/*
 * Wraps the material bottom-bar base so a custom content view can be shown with a caller-supplied
 * animation callback.
 */
package app.morph;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class MorphSnackbar extends BaseTransientBottomBar<MorphSnackbar> {

    public MorphSnackbar(ViewGroup parent, View content, com.google.android.material.snackbar.ContentViewCallback listener) {
        super(parent, content, listener);
    }
}
