/*
 * A single-method callback that hands back a piece of text.
 */
package app.ui.callback;

public interface StringCallback {

    void onText(String text);
}
