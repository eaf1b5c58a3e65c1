/*
 * Shared holder for the crash listener type and for the handler that CrashHandler passes crashes
 * on to.
 */
package app.ui.callback;

public final class CrashReporter {

    public interface CrashListener<T> {

        void onCrash(T throwable);
    }

    public static final CrashReporter instance = new CrashReporter
            ();
    public static Thread.UncaughtExceptionHandler defaultHandler;
}
