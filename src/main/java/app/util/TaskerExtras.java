/*
 * Reads typed values from a plugin host's extras Bundle and tests bits of the host capability
 * flags it carries. getExtra returns a value only when its class equals the expected class
 * exactly. A null value or a type mismatch logs a warning and yields null, while a missing key or
 * a null Bundle yields null silently.
 */
package app.util;

import android.os.Bundle;
import android.util.Log;

public class TaskerExtras {

    public static Object getExtra(Bundle extras, String name, Class<?> expectedExtraClass, String errorPrefix) {
        if (extras == null || !extras.containsKey(name))
            return null;

        Object value = extras.get(name);
        String errorMsg;

        if (value == null)
            errorMsg = errorPrefix + ": " + name + ": null value";
        else {
            Class actualExtraClass = value.getClass();
            if (actualExtraClass == expectedExtraClass)
                return value;

            errorMsg = errorPrefix + ": " + name + ": expected " +
                    expectedExtraClass.getName() + ", got " + actualExtraClass.getName();
        }

        Log.w("TaskerPlugin", errorMsg);

        return null;
    }

    public static boolean hostSupports(Bundle extras, int featureBit) {
        final String name = "net.dinglisch.android.tasker.extras.HOST_CAPABILITIES";
        Integer val = (Integer) getExtra(extras, name, Integer.class, "hostSupports");
        // For example, capabilities 18 with featureBit 16 give 18 & 16 = 16, so the result is
        // true. A missing or mistyped extra gives false.
        return (val != null && (val & featureBit) > 0);
    }

    public static boolean hostSupportsVariables(Bundle extras) {
        return hostSupports(extras, 16);
    }


}
