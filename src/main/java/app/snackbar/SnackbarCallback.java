package app.snackbar;

import com.google.android.material.snackbar.Snackbar;
import com.solvonex.mowen.sceneplugin.snackbar.NoButService;

/**
 * Reports how a Snackbar was dismissed back to the NoButService it was created with.
 */
public final class SnackbarCallback extends Snackbar.Callback {
    /**
     * Called when a {@link Snackbar} is dismissed
     *
     * @param snackbar the dismissed snackbar
     * @param event how the snackbar was dismissed
     */
    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        // A snackbar that a later start replaced leaves the overlay and the service to the newer one
        if (count != service.getCount()) {
            return;
        }

        // The reset runs on every dismissal of the latest snackbar. Only a swipe or a timeout then
        // sets a command; other events keep whatever the reset left.
        service.resetState();

        //Records how the snackbar was dismissed
        switch (event) {
            case DISMISS_EVENT_SWIPE:
                service.setCommand("Swipe");
                break;
            case DISMISS_EVENT_TIMEOUT:
                service.setCommand("Timeout");
                break;
            default: break;
        }
    }

    /**
     * Constructor
     *
     * @param service the service to pass through
     */
    public SnackbarCallback(NoButService service) {
        this.service = service;
        this.count = service.getCount();
    }

    public final NoButService service;
    /** The number of the start that showed the snackbar. */
    public final int count;
}
