/*
 * Static string-building helpers for log and UI messages. Most concatenate their arguments using
 * Java string conversion, so a null argument prints as "null" and objects print through toString.
 * Some append into a caller's StringBuilder, mutating it, and then return or log its contents. One
 * passes its result to a StringCallback, and two do small non-text tasks.
 */
package util.text;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.callback.StringCallback;

import com.solvonex.mowen.sceneplugin.ui.DisablerActivity;

import org.xmlpull.v1.XmlPullParser;

public class MessageUtils {

    /**
     * Maps value into a new range: subtract offset, multiply by scale, then add scaleOffset, e.g.
     * (5 - 1) * 2 + 3 = 11.
     */
    public static float scaleAndOffset(float value, float offset, float scale, float scaleOffset) {
        return (value - offset) * scale + scaleOffset;
    }

    /**
     * Returns one of PackageManager's component enabled-state constants for activityClass within
     * the given activity's package.
     */
    public static int getComponentEnabledState(DisablerActivity context, Class activityClass, PackageManager packageManager) {
        return packageManager.getComponentEnabledSetting(new ComponentName(context, activityClass));
    }

    public static StringBuilder startBuilder(String beforeValue) {
        return new StringBuilder().append(beforeValue);
    }

    public static StringBuilder buildMessage(final String beforeValue, final int value, final String afterValue) {
        return new StringBuilder().append(beforeValue).append(value).append(afterValue);
    }

    public static void sendMessage(final String messageToSend, String value, StringCallback handler) {
        handler.onText(messageToSend + value);
    }

    /**
     * Appends to the caller's builder, so calling this twice with the same builder repeats the
     * fragment in the second log line.
     */
    public static void logFragment(final StringBuilder messageBuilder, final Fragment fragment, final String tag) {
        messageBuilder.append(fragment);
        Log.d(tag, messageBuilder.toString());
    }

    public static String appendViewState(RecyclerView view, StringBuilder builder) {
        builder.append(view);
        return builder.toString();
    }

    public static String concatInt(String text, int position) {
        return text + position;
    }

    public static String concatUri(String input, Uri uri) {
        return input + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

        /**
         * Mutates message, so the returned string also includes whatever the builder already held.
         */
        public static String appendAll(final StringBuilder message, final String previous, final String value) {
        message.append(previous);
        message.append(value);
        return message.toString();
    }

    /**
     * The parser's position description comes first, then the caller's text, both after any
     * existing builder contents.
     */
    public static String describeParser(XmlPullParser parser, StringBuilder message, final String positionDescription) {
        message.append(parser.getPositionDescription());
        message.append(positionDescription);
        return message.toString();
    }
}
