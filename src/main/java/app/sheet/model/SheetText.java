/*
 * Mutable holder for a sheet's title, subtitle, hint and count, which start empty or zero; the two
 * setters reject null, while hint and count are assigned directly.
 */
package app.sheet.model;

import kotlin.jvm.internal.Intrinsics;

public final class SheetText {

    public String title = "";
    public String subtitle = "";
    public String hint = "";
    public int count = 0;

    public final void setTitle(final String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final void setSubtitle(final String subtitle) {
        Intrinsics.checkNotNullParameter(subtitle, "<set-?>");
        this.subtitle = subtitle;
    }
}
