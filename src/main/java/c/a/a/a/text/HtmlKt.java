package c.a.a.a.text;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import app.ui.color.DrawableImageGetter;

import kotlin.text.StringsKt;

public final class HtmlKt {
    public static final Spanned toSpanned(Context context, String text) {
        Spanned spanned;
        // Only HTML with images needs an image getter
        if (StringsKt.contains(text, "<img", false)) {
            // API 24 added the overloads taking flags; 0 is legacy mode. Older versions use the
            // one-argument forms.
            if (Build.VERSION.SDK_INT >= 24) {
                spanned = Html.fromHtml(text, 0, new DrawableImageGetter(context), null);
            } else {
                spanned = Html.fromHtml(text, new DrawableImageGetter(context), null);
            }
            return spanned;
        } else if (Build.VERSION.SDK_INT >= 24) {
            Spanned spannedText = Html.fromHtml(text, 0);
            return spannedText;
        } else {
            Spanned legacySpannedText = Html.fromHtml(text);
            return legacySpannedText;
        }
    }
}
