/*
 * Resolves image sources for Html text by trying, in order, an installed package name, a URI
 * through the content resolver and a file path, and stops at the first that yields a drawable.
 * Each result gets bounds, since a drawable with empty bounds draws nothing in the text. It
 * returns null when no way works.
 */
package app.ui.color;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;

import java.io.IOException;
import java.io.InputStream;

public final class DrawableImageGetter implements Html.ImageGetter {

    public final Context mContext;

    public DrawableImageGetter(Context context) {
        this.mContext = context;
    }

    @Override
    public final Drawable getDrawable(String source) {
        Drawable d = null;
        // The loop ends as soon as d is set, so a later way runs only after the earlier ones have
        // failed.
        for (int i = 0; d == null && i < 4; i++)
            switch (i) {
                case 0:
                    //try to find the icon of an installed app
                    try {
                        d = mContext
                                .getPackageManager()
                                .getApplicationIcon(source);
                    } catch (PackageManager.NameNotFoundException e) {
                        // An unknown package is expected when the source is a URI or path; d stays
                        // null and the next way is tried.
                        e.printStackTrace();
                    }
                    // App icons are drawn in a fixed 100 by 100 pixel box rather than at their own
                    // size.
                    if (d != null)
                        d.setBounds(0, 0, 100, 100);
                    break;
                case 1:
                    //try to open the uri
                    try (InputStream stream = mContext.getContentResolver().openInputStream(Uri.parse(source))) {
                        d = Drawable.createFromStream(stream, source);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (d != null)
                        d.setBounds(
                                0,
                                0,
                                d.getIntrinsicWidth(),
                                d.getIntrinsicHeight());
                    break;
                default:
                    //try to load from a file path, at its own size like a URI
                    d = Drawable.createFromPath(source);
                    if (d != null)
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    break;
            }

        return d;
    }
}
