/*
 * A single-method callback that delivers a name string.
 */
package app.ui.callback;

public interface TextCallback {

    void onName(String name);
}
