/*
 * Collects stateless static helpers for display and theme measurements, view backgrounds and
 * icons, photo saving, color and string parsing, and plug-in host extras. Theme lookups share one
 * path: resolveColor and setItemBackground go through resolveThemeAttr, and getThemeBoolean reads
 * ThemeAttrs.colorAttrIds by position. Both icon setters first test isIconSet. They then treat
 * text that matches isPackageName as an installed app whose icon comes from the PackageManager,
 * and fall back to Glide for anything else or for a failed lookup. The host-extra helpers read
 * capability bits through TaskerExtras.hostSupports and write or send the string-keyed extras the
 * host expects.
 */
package app.snackbar.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvonex.mowen.sceneplugin.R;

import androidx.appcompat.app.AppCompatDelegate;

import app.util.TaskerExtras;
import app.ui.callback.PathListener;
import app.ui.color.PathRunnable;
import c.a.a.a.text.HtmlKt;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class SnackbarUtilsKt {
    /**
     * Reads the density scale of the activity's default display into a fresh DisplayMetrics, where
     * 1.0 corresponds to 160 dpi, so 2.0 means two pixels per dp.
     */
    public static final float getDisplayDensity(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }

    /**
     * Computes the drawer width in pixels as the screen width minus one action bar height, capped
     * at material_drawer_width. Example: a 1080 px screen, a 168 px action bar and a 960 px cap
     * give min(912, 960) = 912.
     */
    public static int getDrawerWidth(Context context) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        TypedArray array = null;
        int actionBarSize;
        try {
            // The styled-attributes array must be recycled even when reading throws, hence the
            // finally block; an attribute the theme lacks reads as 0.
            array = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
            actionBarSize = array.getDimensionPixelSize(0, 0);
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
        // Fall back to the default action bar height when the theme doesn't define one
        if (actionBarSize == 0) {
            actionBarSize = context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        }
        return Math.min(widthPixels - actionBarSize, context.getResources().getDimensionPixelSize(R.dimen.material_drawer_width));
    }

    /**
     * Chooses a top inset from the platform status_bar_height dimen and the app's
     * tool_bar_top_padding. Example: padding 0 with force false gives 0; padding 24 with a
     * platform height of 63 gives 63; padding 24 with no platform dimen gives 24.
     */
    public static int getStatusBarHeight(Context context, boolean force) {
        int statusBarHeight;
        // getIdentifier returns 0 when the platform has no such dimen, so a non-positive id leaves
        // the height at 0.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(identifier);
        } else {
            statusBarHeight = 0;
        }
        int toolbarPadding = context.getResources().getDimensionPixelSize(R.dimen.tool_bar_top_padding);
        // A zero toolbar padding means no space is reserved, so 0 is returned unless force asks
        // for a height.
        if (toolbarPadding == 0 && !force) {
            return 0;
        }
        if (statusBarHeight == 0) {
            return toolbarPadding;
        }
        return statusBarHeight;
    }

    /**
     * Returns defaultValue when the theme leaves that entry without a value; the TypedArray is
     * recycled after the single read.
     */
    public static boolean getThemeBoolean(Context context, int index, boolean defaultValue) {
        // Here index is a position in ThemeAttrs.colorAttrIds, not an attribute id.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(ThemeAttrs.colorAttrIds);
        boolean value = attributes.getBoolean(index, defaultValue);
        attributes.recycle();
        return value;
    }

    /**
     * Both flag checks defer to TaskerExtras.hostSupports with a single bit, 2 here and 32 below.
     */
    public static boolean hasTaskerFlag2(Bundle bundle) {
        return TaskerExtras.hostSupports(bundle, 2);
    }

    public static boolean hasTaskerFlag32(Bundle bundle) {
        return TaskerExtras.hostSupports(bundle, 32);
    }

    /**
     * Null or an empty list gives an empty string. Example: [a, b, c] with ", " gives "a, b, c".
     */
    public static final String joinWithSeparator(ArrayList<?> list, String separator) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(list.get(0).toString());
        Iterator<?> it = list.iterator();
        // The first element is already in the builder
        it.next();
        while (it.hasNext()) {
            sb.append(separator);
            sb.append(it.next().toString());
        }
        return sb.toString();
    }

    /**
     * Returns the _data column of the first row matching uri, selection and selectionArgs, or null
     * when the cursor is null or empty. The cursor is closed on both the normal and the
     * exceptional path, and a failing query or a missing _data column propagates to the caller.
     */
    public static String queryDataPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        return path;
    }

    public static int resolveColor(Context context, int attr, int fallbackColorRes) {
        int resolveThemeAttr = resolveThemeAttr(context, attr);
        // A resolved value of 0 cannot be told apart from "unresolved", so a transparent theme
        // color also falls back to the resource fallbackColorRes.
        if (resolveThemeAttr != 0) {
            return resolveThemeAttr;
        }
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        // From API 23 the fallback color is resolved against the current theme, so theme-dependent
        // color resources get the right variant; older releases use the overload without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(fallbackColorRes, theme);
        }
        return resources.getColor(fallbackColorRes);
    }

    /**
     * Follows references while resolving, so an attribute that points at a color resource yields
     * the final data value; an unresolved attribute yields 0. For attributes that are not colors,
     * data holds whatever the TypedValue type stores.
     */
    public static int resolveThemeAttr(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return typedValue.data;
        }
        return 0;
    }

    public static void setWindowFlag(Activity activity, int mask, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (on) {
            // Only the bits in mask change. Setting 0x400 on flags 0x100 gives 0x500, and clearing it
            // gives 0x100 again.
            attributes.flags = mask | attributes.flags;
        } else {
            attributes.flags = (~mask) & attributes.flags;
        }
        // The changed flags only take effect because the edited LayoutParams are passed back to
        // the window here.
        window.setAttributes(attributes);
    }

    /**
     * Stores the timeout as an int extra. A negative value is dropped with a warning and nothing
     * is stored. A value above 3599000 is clamped to 3599000, except exactly 3600000, which passes
     * unchanged. Example: 4000000 becomes 3599000, while 3600000 and 1000 stay as they are.
     */
    public static void putRequestTimeout(Intent intent, int timeoutMs) {
        if (timeoutMs < 0) {
            Log.w("TaskerPlugin", "requestTimeoutMS: ignoring negative timeout (" + timeoutMs + ')');
            return;
        }
        if (timeoutMs > 3599000 && timeoutMs != 3600000) {
            Log.w("TaskerPlugin", "requestTimeoutMS: requested timeout " + timeoutMs + " exceeds maximum, setting to max (3599000)");
            timeoutMs = 3599000;
        }
        intent.putExtra("net.dinglisch.android.tasker.extras.REQUESTED_TIMEOUT", timeoutMs);
    }

    /**
     * Writes data to file, registers the file in the MediaStore images table, and then reports its
     * absolute path on the UI thread through pathListener.
     */
    public static final void savePhoto(byte[] data, Activity activity, PathListener pathListener, File file) {
        // A Snackbar folder under external storage is created when it is missing, and the log
        // shows whether mkdirs succeeded; the target file itself comes from the caller and need
        // not lie in this folder.
        File folder = new File(Environment.getExternalStorageDirectory(), "Snackbar");
        if (!folder.exists()) {
            Log.i("FileUtils", "Successfully created Snackbar folder: " + folder.mkdirs());
        }
        try {
            String absolutePath = file.getAbsolutePath();
            // try-with-resources closes the stream before the MediaStore insert reads the file.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(data);
                fileOutputStream.flush();
            }
            ContentValues contentValues = new ContentValues();
            // The title is the last path segment. Example: /storage/x/Snackbar/a.jpg splits into
            // [, storage, x, Snackbar, a.jpg], so the title is a.jpg.
            contentValues.put("title", StringsKt.split(absolutePath, new String[]{"/"}, false, 0).get(StringsKt.split(absolutePath, new String[]{"/"}, false, 0).size() - 1));
            contentValues.put("mime_type", "image/jpg");
            contentValues.put("_data", absolutePath);
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            activity.runOnUiThread(new PathRunnable(pathListener, absolutePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null or unset icon. A package-like string loads that installed app's
     * icon; when the lookup throws, for example because the package is not installed, the same
     * string goes to Glide instead.
     */
    public static final void setFabIcon(FloatingActionButton floatingActionButton, String icon) {
        RequestManager requestManager;
        if (!(icon == null || isIconNotSet(icon))) {
            if (isPackageName(icon)) {
                try {
                    Context context = floatingActionButton.getContext();
                    floatingActionButton.setImageDrawable(context.getPackageManager().getApplicationIcon(icon));
                    return;
                } catch (Exception e) {
                    requestManager = Glide.with(floatingActionButton.getContext());
                }
            } else {
                requestManager = Glide.with(floatingActionButton.getContext());
            }
            // Load the icon as an image path or URL
            requestManager.load(icon).into(floatingActionButton);
        }
    }

    /**
     * Uses the same icon rules as setFabIcon, but first makes the view visible when an icon is
     * set.
     */
    public static final void setSnackbarIcon(ImageView imageView, String icon, boolean hideWhenUnset) {
        RequestManager requestManager;
        if (isIconSet(icon)) {
            // With hideWhenUnset false, an unset icon leaves the visibility unchanged.
            imageView.setVisibility(View.VISIBLE);
            if (isPackageName(icon)) {
                try {
                    Context context = imageView.getContext();
                    imageView.setImageDrawable(context.getPackageManager().getApplicationIcon(icon));
                    return;
                } catch (Exception e) {
                    requestManager = Glide.with(imageView.getContext());
                }
            } else {
                requestManager = Glide.with(imageView.getContext());
            }
            // Load the icon as an image path or URL
            requestManager.load(icon).into(imageView);
        } else if (hideWhenUnset) {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the keys of the extras that may hold variables, joined by spaces, in bundle under
     * VARIABLE_REPLACE_KEYS, and only when the host supports this. Support comes from capability
     * bit 8 in the launching intent's extras, or failing that from the calling package name and
     * its version code.
     */
    public static final void setupVariables(Bundle bundle, Activity activity) {
        boolean supported = TaskerExtras.hostSupports(activity.getIntent().getExtras(), 8);
        int index = 0;
        if (!supported) {
            // Older Tasker versions support variable replacement from version code 81 on
            String packageName = activity.getCallingActivity().getPackageName();
            if (packageName.startsWith("net.dinglisch.android.tasker")) {
                PackageManager packageManager = activity.getPackageManager();
                // The value stays -1 when the package info cannot be read, and that counts as
                // unsupported.
                int versionCode = -1;
                if (packageManager != null) {
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                        if (packageInfo != null) {
                            versionCode = packageInfo.versionCode;
                        }
                    } catch (Exception e) {
                        Log.e("TaskerPlugin", "getPackageVersionCode: exception getting package info");
                    }
                }
                if (versionCode > 80) {
                    supported = true;
                } else {
                    supported = false;
                }
            } else {
                supported = false;
            }
        }
        if (supported) {
            String[] keys = {"com.yourcompany.yourapp.extra.STRING_MESSAGE",
                    "com.yourcompany.yourapp.extra.STRING_BUTTON", "com.yourcompany.yourapp.extra.STRING_COLOR",
                    "com.yourcompany.yourapp.extra.STRING_COMMAND", "com.yourcompany.yourapp.extra.STRING_BCOLOR",
                    "com.yourcompany.yourapp.extra.STRING_LENGTH", "com.yourcompany.yourapp.extra.STRING_FAB_COMMAND",
                    "com.yourcompany.yourapp.extra.STRING_FAB_ICON", "com.yourcompany.yourapp.extra.STRING_FAB_COLOR",
                    "com.yourcompany.yourapp.extra.STRING_EDIT_HINT",
                    "com.yourcompany.yourapp.extra.STRING_DIVIDER_COLOR",
                    "com.yourcompany.yourapp.extra.STRING_LONGCOMMAND",
                    "com.yourcompany.yourapp.extra.STRING_FIELD_COLOR",
                    "com.yourcompany.yourapp.extra.STRING_NAVIGATION_COLOR",
                    "com.yourcompany.yourapp.extra.STRING_FIELD_TEXT",
                    "com.yourcompany.yourapp.extra.STRING_TITLE_COLOR",
                    "com.yourcompany.yourapp.extra.STRING_IME_COMMAND"};
            // Tells Tasker which extras may contain variables to replace
            StringBuilder builder = new StringBuilder();
            // 17 is the length of keys. The bundle string is rewritten after each key, so after
            // the loop it holds every valid key joined by single spaces; a key containing a space
            // is skipped with a warning.
            for (; index < 17; index++) {
                String key = keys[index];
                if (key.contains(" ")) {
                    Log.w("TaskerPlugin", "setVariableReplaceKeys: ignoring bad keyName containing space: " + key);
                } else {
                    if (builder.length() > 0) {
                        builder.append(' ');
                    }
                    builder.append(key);
                }
                if (builder.length() > 0) {
                    bundle.putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS",
                            builder.toString());
                }
            }
        }
    }

    /**
     * Broadcasts the intent named by the COMPLETION_INTENT extra, carrying resultCode and the
     * variables bundle. Returns true only when the broadcast was sent; a missing extra, a failed
     * parse or a bad intent URI returns false, and the last two are logged.
     */
    public static boolean signalFinish(Context context, Intent intent, int resultCode, Bundle variables) {
        String completionUri;
        if (intent.hasExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT")) {
            completionUri = (String) TaskerExtras.getExtra(intent.getExtras(), "net.dinglisch.android.tasker.extras.COMPLETION_INTENT", String.class, "signalFinish");
        } else {
            completionUri = null;
        }
        if (completionUri != null) {
            Uri uri = null;
            try {
                uri = Uri.parse(completionUri);
            } catch (Exception e) {
                Log.w("TaskerPlugin", "signalFinish: couldn't parse " + completionUri);
            }
            if (uri != null) {
                try {
                    // URI_INTENT_SCHEME parses the "intent:" URI form. The result code and variables
                    // are attached before the broadcast.
                    Intent parseUri = Intent.parseUri(completionUri, Intent.URI_INTENT_SCHEME);
                    parseUri.putExtra("net.dinglisch.android.tasker.extras.RESULT_CODE", resultCode);
                    parseUri.putExtra("net.dinglisch.android.tasker.extras.VARIABLES", variables);
                    context.sendBroadcast(parseUri);
                    return true;
                } catch (URISyntaxException e2) {
                    Log.w("TaskerPlugin", "signalFinish: bad URI: " + uri);
                }
            }
        }
        return false;
    }

    /**
     * Builds a selectable background for view from a selected-state drawable and a touch feedback
     * drawable. Position 6 of ThemeAttrs.colorAttrIds chooses between two styles. One is a flat
     * color with the theme's selectableItemBackground. The other is an inset rounded rectangle
     * with a ripple of the same shape.
     */
    public static void setItemBackground(Context context, View view, int color, boolean animate) {
        Drawable drawable;
        Drawable drawable2;
        if (getThemeBoolean(context, 6, false)) {
            ColorDrawable colorDrawable = new ColorDrawable(color);
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            drawable2 = context.getDrawable(typedValue.resourceId);
            drawable = colorDrawable;
        } else {
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.material_drawer_item_corner_radius);
            int dimensionPixelSize2 = context.getResources().getDimensionPixelSize(R.dimen.material_drawer_item_background_padding_top_bottom);
            int dimensionPixelSize3 = context.getResources().getDimensionPixelSize(R.dimen.material_drawer_item_background_padding_start_end);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color);
            gradientDrawable.setCornerRadius((float) dimensionPixelSize);
            drawable = new InsetDrawable(gradientDrawable, dimensionPixelSize3, dimensionPixelSize2, dimensionPixelSize3, dimensionPixelSize2);
            // Ripple mask with the same shape as the selected background
            GradientDrawable maskDrawable = new GradientDrawable();
            // Only the alpha of a ripple mask matters, so any opaque color yields the full rounded
            // shape.
            maskDrawable.setColor(Color.BLACK);
            maskDrawable.setCornerRadius((float) dimensionPixelSize);
            InsetDrawable insetMask = new InsetDrawable(maskDrawable, dimensionPixelSize3, dimensionPixelSize2, dimensionPixelSize3, dimensionPixelSize2);
            // The ColorStateList with one empty state applies colorControlHighlight in every
            // state, and the null content leaves the ripple with nothing drawn beneath it.
            drawable2 = new RippleDrawable(new ColorStateList(new int[][]{new int[0]}, new int[]{resolveThemeAttr(context, R.attr.colorControlHighlight)}), null, insetMask);
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (animate) {
            // With animate, changes of selection cross-fade over the platform's short animation time.
            int integer = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
            stateListDrawable.setEnterFadeDuration(integer);
            stateListDrawable.setExitFadeDuration(integer);
        }
        // From API 23 the feedback drawable goes in the foreground, so it draws over the view, and
        // the background stays transparent while the view is not selected. Below API 23,
        // View.setForeground is not available, so the feedback drawable becomes the background for
        // the not-selected state instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
            // The empty catch-all state must follow the selected state, because StateListDrawable
            // uses the first entry that matches.
            stateListDrawable.addState(new int[0], new ColorDrawable(0));
            view.setBackground(stateListDrawable);
            view.setForeground(drawable2);
            return;
        }
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
        stateListDrawable.addState(new int[0], drawable2);
        view.setBackground(stateListDrawable);
    }

    /**
     * Applies the night mode stored under the theme preference and returns true only for Night
     * Mode; any other value, including the default Automatic Mode, selects time-based switching
     * and returns false.
     */
    public static final boolean activateTheme(Activity activity) {
        String string = PreferenceManager.getDefaultSharedPreferences(activity).getString("theme", "Automatic Mode");
        if ("Day Mode".equals(string)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            return false;
        } else if ("Night Mode".equals(string)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            return true;
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME);
        return false;
    }

    public static final boolean isIconNotSet(String icon) {
        return !isIconSet(icon);
    }

    public static final boolean isIconSet(String icon) {
        // Null, the literal Not Set and the empty string all count as unset.
        if (icon == null || "Not Set".equals(icon) || icon.length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Matches dot-separated segments, each a letter followed by letters, digits or underscores,
     * such as com.example.app; strings with slashes or colons fail, so paths and URLs go to Glide.
     */
    public static final boolean isPackageName(String text) {
        return Pattern.matches("^([A-Za-z][A-Za-z\\d_]*\\.)*[A-Za-z][A-Za-z\\d_]*$", text);
    }

    /**
     * 160 dpi is the baseline density, so on a 480 dpi screen 16 dp gives 480 / 160 * 16 = 48 px.
     */
    public static float dpToPx(float dp, Context context) {
        return ((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f * dp;
    }

    public static final int parseColorSafe(String color) {
        try {
            // Unparseable or null input yields opaque white (0xFFFFFFFF).
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    /**
     * Delegates to HtmlKt.toSpanned, passing the arguments in swapped order.
     */
    public static final Spanned toHtml(String html, Context context) {
        return HtmlKt.toSpanned(context, html);
    }

    public static ColorStateList createSelectedColorList(int color, int selectedColor) {
        // Order matters: the selected state comes first and gets selectedColor, and the empty
        // catch-all gets color.
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[0]}, new int[]{selectedColor, color});
    }

    public static List<String> splitToListWithDefault(String text, String separator, int flags) {
        // When bit 0 of flags is set, "," is used; otherwise the given separator.
        return splitToList(text, (flags & 1) != 0 ? "," : separator);
    }

    /**
     * Splits on the literal separator with no limit. Null gives an immutable empty list, and an
     * empty string gives a new mutable empty list rather than a list holding one empty string.
     * Other input keeps its empty pieces, so "a,,b" split on "," gives [a, , b].
     */
    public static final List<String> splitToList(String text, String separator) {
        if (text == null) {
            return CollectionsKt.emptyList();
        }
        List<String> list = StringsKt.split(text, new String[]{separator}, false, 0);
        if (list.size() != 1 || !"".equals(list.get(0))) {
            return list;
        }
        return new ArrayList();
    }
}
