/*
 * A callback for an action that carries no data.
 */
package app.ui.callback;

public interface VoidCallback {
    public void onAction();
}
