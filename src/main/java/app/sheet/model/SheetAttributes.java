/*
 * Holds one sheet entry's display and behavior settings as public mutable fields, with value-based
 * equals and hashCode over all fourteen of them. DIFF_CALLBACK builds on these: a RecyclerView
 * differ treats two entries as the same item by type and text, and as unchanged only when equals
 * holds. The bindings in app.sheet.databinding read text, icon, textColor and isChecked straight
 * from the fields.
 */
package app.sheet.model;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

public final class SheetAttributes {

    public int type, textColor, dividerColor, dpi, width;
    public String text, icon, onCommand, offCommand;
    public float density;
    public boolean enabled, persistent, isChecked, initialized;

    /**
     * Defaults are type -1, width 200, every other number zero, empty strings for all four text
     * fields, and every flag false.
     */
    public SheetAttributes() {
        this(-1, "", "", 0,
                0, 0f, 0,
                false, false, false, false,
                "", "", 200);
    }

    /**
     * The parameter order differs from the field declarations; for example, persistent comes
     * before enabled here. A null in any of the four strings throws NullPointerException naming
     * that parameter.
     */
    public SheetAttributes(final int type, final String text, final String icon,
                           final int textColor, final int dividerColor, float density, final int dpi,
                           boolean persistent, final boolean enabled, final boolean isChecked, final boolean initialized,
                           String onCommand, String offCommand, final int width) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(icon, "icon");
        Intrinsics.checkNotNullParameter(onCommand, "onCommand");
        Intrinsics.checkNotNullParameter(offCommand, "offCommand");
        this.type = type;
        this.text = text;
        this.icon = icon;
        this.textColor = textColor;
        this.dividerColor = dividerColor;
        this.density = density;
        this.dpi = dpi;
        this.persistent = persistent;
        this.enabled = enabled;
        this.isChecked = isChecked;
        this.initialized = initialized;
        this.onCommand = onCommand;
        this.offCommand = offCommand;
        this.width = width;
    }

    /**
     * The setter rejects null, but the field is public, so a direct write of null skips this
     * check; equals and hashCode both handle a null string.
     */
    public final void setText(String text) {
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.text = text;
    }

    public final void setIcon(String icon) {
        Intrinsics.checkNotNullParameter(icon, "<set-?>");
        this.icon = icon;
    }

    /**
     * areContentsTheSame compares every field through equals, while areItemsTheSame compares
     * only type and text. An item that changes only its icon passes areItemsTheSame but fails
     * areContentsTheSame.
     */
    public static final DiffUtil.ItemCallback<SheetAttributes> DIFF_CALLBACK = new DiffUtil.ItemCallback<SheetAttributes>() {
        @Override
        public boolean areContentsTheSame(final SheetAttributes oldItem, final SheetAttributes newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Delegates to equals, so a difference in any field, down to density, counts as
            // changed content.
            return Intrinsics.areEqual(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(final SheetAttributes oldItem, final SheetAttributes newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Because text is part of the identity, editing an entry's text makes the differ
            // report a removal plus an insertion rather than a change to the same row.
            return oldItem.type == newItem.type && Intrinsics.areEqual(oldItem.text, newItem.text);
        }
    };

    @Override
    public final boolean equals(final Object obj) {
        // The same instance returns true at once; any object that is not a SheetAttributes, null
        // included, gives false.
        if (this != obj) {
            if (obj instanceof SheetAttributes) {
                final SheetAttributes other = (SheetAttributes) obj;
                // Density goes through Float.compare, so NaN equals NaN and 0.0f differs from
                // -0.0f, which matches floatToIntBits in hashCode.
                if (type == other.type && Intrinsics.areEqual(text, other.text) && Intrinsics.areEqual(icon, other.icon) && textColor == other.textColor && dividerColor == other.dividerColor && Float.compare(density, other.density) == 0 && dpi == other.dpi && persistent == other.persistent && enabled == other.enabled && isChecked == other.isChecked && initialized == other.initialized && Intrinsics.areEqual(onCommand, other.onCommand) && Intrinsics.areEqual(offCommand, other.offCommand) && width == other.width) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Folds each field in with the multiply-by-31 scheme, in the same order as equals; null
        // strings count as 0 and booleans as 1 or 0, so equal objects produce equal hashes.
        int result = type;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + textColor;
        result = 31 * result + dividerColor;
        result = 31 * result + Float.floatToIntBits(density);
        result = 31 * result + dpi;
        result = 31 * result + (persistent ? 1 : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (isChecked ? 1 : 0);
        result = 31 * result + (initialized ? 1 : 0);
        result = 31 * result + (onCommand != null ? onCommand.hashCode() : 0);
        result = 31 * result + (offCommand != null ? offCommand.hashCode() : 0);
        return 31 * result + width;
    }

    @Override
    public final String toString() {
        return "SheetAttributes(type=" + type + ", text=" + text + ", icon=" + icon + ", textColor=" + textColor + ", dividerColor=" + dividerColor + ", density=" + density + ", dpi=" + dpi + ", persistent=" + persistent + ", enabled=" + enabled + ", isChecked=" + isChecked + ", initialized=" + initialized + ", onCommand=" + onCommand + ", offCommand=" + offCommand + ", width=" + width + ")";
    }
}
