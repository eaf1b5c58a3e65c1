/*
 * Defers a PathListener call by holding the listener and a path, so the call can be posted as a
 * Runnable and made later on the thread that runs it.
 */
package app.ui.color;

import app.ui.callback.PathListener;

public final class PathRunnable implements Runnable {

    public final PathListener listener;
    public final String path;

    public PathRunnable(PathListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    public final void run() {
        listener.onPath(path);
    }
}
