/*
 * Receives list reorder and swipe events as adapter positions from ItemTouchCallback.
 */
package app.ui.callback;

public interface ItemMoveListener {

    void onItemMoved(int from, int to);

    void onItemSwiped(int position);
}
