package c.a.a.a.text;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import app.ui.color.DrawableImageGetter;

import kotlin.text.StringsKt;

public final class HtmlKt {
    public static final Spanned toSpanned(Context context, String text) {
        // Only HTML with images needs an image getter
        if (StringsKt.contains(text, "<img", false)) {
            // API 24 added the overloads taking flags. Older versions use the one-argument forms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, new DrawableImageGetter(context), null);
            } else {
                return Html.fromHtml(text, new DrawableImageGetter(context), null);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }
}
