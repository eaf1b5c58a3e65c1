/*
 * Packs a long list of display options into an Android Bundle, one key per argument, for a
 * receiver that reads them back by key. Both methods work the same way. They reject any null
 * String argument through Kotlin's parameter checks, create an empty Bundle, store the app's
 * version code, then put each argument under its fixed key. createExtendedBundle writes every key
 * that createBundle writes, with the same argument-to-key mapping, and adds five more, so a reader
 * of the short form can also read the extended one. Nothing is kept between calls, and each call
 * returns a new Bundle.
 */
package app.bundle;

import android.content.Context;
import android.os.Bundle;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Has only static factory methods and holds no fields, so calls never affect one another.
 */
public final class BundleBuilder {
    /**
     * Builds a Bundle of 29 entries: the version code plus one entry per argument other than
     * context. The order of the puts does not matter for lookup, since each key appears once.
     */
    public static final Bundle createBundle(Context context, String type, String message, String button, String length, String command, String longCommand, String color, String bColor, boolean fab, String fabIcon, String fabColor, String fabCommand, String separator, boolean name_field_enabled, String hint, String dividerColor, String fieldColor, boolean align_left, boolean real_background, boolean show_cancel, String editText, String titleColor, String imeCommand, int field_type, boolean real_fab, boolean show_third_button, boolean fab_persistent, boolean three_dot_menu) {
        // Every String argument is checked before any work, so a null fails at once, names the
        // parameter, and builds no Bundle. The boolean flags and field_type are primitives and
        // need no check.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(button, "button");
        Intrinsics.checkNotNullParameter(length, "length");
        Intrinsics.checkNotNullParameter(command, "command");
        Intrinsics.checkNotNullParameter(longCommand, "longCommand");
        Intrinsics.checkNotNullParameter(color, "color");
        Intrinsics.checkNotNullParameter(bColor, "bColor");
        Intrinsics.checkNotNullParameter(fabIcon, "fabIcon");
        Intrinsics.checkNotNullParameter(fabColor, "fabColor");
        Intrinsics.checkNotNullParameter(fabCommand, "fabCommand");
        Intrinsics.checkNotNullParameter(separator, "separator");
        Intrinsics.checkNotNullParameter(hint, "hint");
        Intrinsics.checkNotNullParameter(dividerColor, "dividerColor");
        Intrinsics.checkNotNullParameter(fieldColor, "fieldColor");
        Intrinsics.checkNotNullParameter(editText, "editText");
        Intrinsics.checkNotNullParameter(titleColor, "titleColor");
        Intrinsics.checkNotNullParameter(imeCommand, "imeCommand");
        Bundle bundle = new Bundle();
        // The version code is fetched through AppUtils from the context on every call. Its key
        // uses a different prefix from the other entries, so a reader must match that key exactly.
        bundle.putInt("com.yourcompany.yourcondition.extra.INT_VERSION_CODE", AppUtils.getVersionCode(context));
        bundle.putString("com.yourcompany.yourapp.extra.STRING_TYPE", type);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_MESSAGE", message);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_BUTTON", button);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_LENGTH", length);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_COMMAND", command);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_LONGCOMMAND", longCommand);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_COLOR", color);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_BCOLOR", bColor);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_FAB", fab);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_FAB_ICON", fabIcon);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_FAB_COLOR", fabColor);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_FAB_COMMAND", fabCommand);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_SEPARATOR", separator);
        // name_field_enabled goes under the EDIT_ENABLED key; a reader uses the key, not the
        // argument name.
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_EDIT_ENABLED", name_field_enabled);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_EDIT_HINT", hint);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_DIVIDER_COLOR", dividerColor);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_FIELD_COLOR", fieldColor);
        // Argument and key names differ here: align_left is stored under the IMMERSIVE key and
        // show_cancel under the PERSISTENT key.
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_IMMERSIVE", align_left);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL", real_background);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT", show_cancel);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_TITLE_COLOR", titleColor);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_FIELD_TEXT", editText);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_IME_COMMAND", imeCommand);
        // field_type is stored as an int with no range check, so any int value reaches the reader
        // unchanged.
        bundle.putInt("com.yourcompany.yourapp.extra.INT_EDIT_TYPE", field_type);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL_FAB", real_fab);
        // show_third_button, fab_persistent and three_dot_menu go under the PERSISTENT_TWO,
        // PERSISTENT_THREE and PERSISTENT_FOUR keys, in that order.
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_TWO", show_third_button);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_THREE", fab_persistent);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_FOUR", three_dot_menu);
        return bundle;
    }

    /**
     * Builds a Bundle of 34 entries: the same 29 that createBundle writes, plus multiple_lines,
     * navColor, spinner, single_fab_icon and default_spinner_item.
     */
    public static final Bundle createExtendedBundle(Context context, String type, String message, String button, String length, String command, String longCommand, String color, String bColor, boolean fab, String fabIcon, String fabColor, String fabCommand, String separator, boolean name_field_enabled, String hint, String dividerColor, String fieldColor, boolean align_left, boolean real_background, boolean multiple_lines, boolean show_cancel, String editText, String titleColor, String imeCommand, int field_type, boolean real_fab, boolean show_third_button, boolean fab_persistent, boolean three_dot_menu, String navColor, String spinner, int default_spinner_item, boolean single_fab_icon) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(button, "button");
        Intrinsics.checkNotNullParameter(length, "length");
        Intrinsics.checkNotNullParameter(command, "command");
        Intrinsics.checkNotNullParameter(longCommand, "longCommand");
        Intrinsics.checkNotNullParameter(color, "color");
        Intrinsics.checkNotNullParameter(bColor, "bColor");
        Intrinsics.checkNotNullParameter(fabIcon, "fabIcon");
        Intrinsics.checkNotNullParameter(fabColor, "fabColor");
        Intrinsics.checkNotNullParameter(fabCommand, "fabCommand");
        Intrinsics.checkNotNullParameter(separator, "separator");
        Intrinsics.checkNotNullParameter(hint, "hint");
        Intrinsics.checkNotNullParameter(dividerColor, "dividerColor");
        Intrinsics.checkNotNullParameter(fieldColor, "fieldColor");
        Intrinsics.checkNotNullParameter(editText, "editText");
        Intrinsics.checkNotNullParameter(titleColor, "titleColor");
        Intrinsics.checkNotNullParameter(imeCommand, "imeCommand");
        // navColor and spinner join the null checks. default_spinner_item and single_fab_icon are
        // primitives and go unchecked.
        Intrinsics.checkNotNullParameter(navColor, "navColor");
        Intrinsics.checkNotNullParameter(spinner, "spinner");
        Bundle bundle = new Bundle();
        bundle.putInt("com.yourcompany.yourcondition.extra.INT_VERSION_CODE", AppUtils.getVersionCode(context));
        bundle.putString("com.yourcompany.yourapp.extra.STRING_TYPE", type);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_MESSAGE", message);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_BUTTON", button);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_LENGTH", length);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_COMMAND", command);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_LONGCOMMAND", longCommand);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_COLOR", color);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_BCOLOR", bColor);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_FAB", fab);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_FAB_ICON", fabIcon);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_FAB_COLOR", fabColor);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_FAB_COMMAND", fabCommand);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_SEPARATOR", separator);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_EDIT_ENABLED", name_field_enabled);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_EDIT_HINT", hint);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_DIVIDER_COLOR", dividerColor);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_FIELD_COLOR", fieldColor);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_IMMERSIVE", align_left);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL", real_background);
        // multiple_lines is stored under a REVERSE key that has a different prefix from its
        // neighbours. A reader must use that exact key to find it.
        bundle.putBoolean("com.example.maker.snackbar.extra.BOOLEAN_REVERSE", multiple_lines);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT", show_cancel);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_TITLE_COLOR", titleColor);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_FIELD_TEXT", editText);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_IME_COMMAND", imeCommand);
        bundle.putInt("com.yourcompany.yourapp.extra.INT_EDIT_TYPE", field_type);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL_FAB", real_fab);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_TWO", show_third_button);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_THREE", fab_persistent);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_FOUR", three_dot_menu);
        bundle.putString("com.yourcompany.yourapp.extra.STRING_NAVIGATION_COLOR", navColor);
        // The spinner items go in as one String, exactly as given; any splitting into separate
        // items is left to the reader.
        bundle.putString("com.yourcompany.yourapp.extra.STRING_SPINNER_ITEMS", spinner);
        bundle.putBoolean("com.yourcompany.yourapp.extra.BOOLEAN_SINGLE_ICON", single_fab_icon);
        // default_spinner_item is not checked against the spinner items, so a reader must handle
        // an index outside them. Its key also uses its own prefix.
        bundle.putInt("com.example.maker.sceneplugin.extra.INT_DEFAULT_SPINNER", default_spinner_item);
        return bundle;
    }
}
