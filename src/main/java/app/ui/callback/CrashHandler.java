/*
 * Uncaught-exception handler that passes each crash first to a listener, then to
 * CrashReporter.defaultHandler.
 */
package app.ui.callback;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final CrashReporter.CrashListener listener;

    public CrashHandler(CrashReporter.CrashListener listener) {
        this.listener = listener;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        listener.onCrash(ex);
        // This runs after the listener so the default crash handling still follows.
        CrashReporter.defaultHandler.uncaughtException(thread, ex);
    }
}
