/*
 * Implemented by view holders that react when ItemTouchCallback picks them up and lets them go.
 */
package app.ui.callback;

public interface SwipeableHolder {

    void onSelected();

    void onReleased();
}
