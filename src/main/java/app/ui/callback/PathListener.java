/*
 * Receives a path string; PathRunnable makes this call when it runs.
 */
package app.ui.callback;

public interface PathListener {
    void onPath(String path);
}
