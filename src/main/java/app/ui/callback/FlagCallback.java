/*
 * Reports that a flag was turned on or off, along with the flag value.
 */
package app.ui.callback;

public interface FlagCallback {

    void onStateChanged(boolean on, int flag);
}
