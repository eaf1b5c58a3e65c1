/*
 * Chooses which plug-in host to talk to by probing the package manager for installed packages.
 */
package plugin.host;

import android.content.pm.PackageManager;

/**
 * The plug-in hosts this app works with.
 */
public final class HostPackages {
    /**
     * Array order is the fallback preference: the first installed entry wins when several hosts
     * are present.
     */
    private static final String[] HOSTS = {"net.dinglisch.android.taskerm", "net.dinglisch.android.tasker",
            "com.twofortyfouram.locale"};

    /**
     * The given package when it is installed, else the first installed host, else null.
     */
    public static String getHostPackage(PackageManager packageManager, String preferred) {
        // A null or uninstalled preferred package falls back to the list; a null return means no
        // known host is installed.
        if (preferred != null && isInstalled(packageManager, preferred)) {
            return preferred;
        }
        for (String host : HOSTS) {
            if (isInstalled(packageManager, host)) {
                return host;
            }
        }
        return null;
    }

    private static boolean isInstalled(PackageManager packageManager, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether NameNotFoundException is thrown
            // matters here.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
