package app.morph;

import com.google.android.material.snackbar.ContentViewCallback;

/**
 * Both callbacks of ContentViewCallback have empty bodies, so calls through this listener have no
 * effect.
 */
public final class EmptyListener implements ContentViewCallback {

    @Override
    public void animateContentIn(int delay, int duration) {
        // Do nothing.
    }

    @Override
    public void animateContentOut(int delay, int duration) {
        // Do nothing.
    }

}
