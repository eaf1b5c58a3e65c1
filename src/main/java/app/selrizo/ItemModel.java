/*
 * Holds one item's data and carries it between components as a Parcel. The data is a type number,
 * display and command strings, progress and max kept as text, a checked state as text, enabled and
 * hidden flags, and a level. CREATOR and writeToParcel must read and write the fields in the same
 * order, and any null string read back becomes empty. DIFF_CALLBACK lets a RecyclerView list
 * adapter match items by number and text, then compare their contents through equals. The mask
 * constructor fills in defaults, and getMaxValue and getProgressValue turn the stored text into
 * ints.
 */
package app.selrizo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.Objects;

public final class ItemModel implements Parcelable {
    /**
     * Rebuilds an item in the exact order writeToParcel uses: number, eight strings, the enabled
     * byte, the hidden byte, then level.
     */
    public static final Parcelable.Creator<ItemModel> CREATOR = new Parcelable.Creator<ItemModel>() {
        @Override
        public ItemModel createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            int number = in.readInt();
            // A null string becomes "", so the twelve-argument constructor's non-null checks
            // always pass for parcel data.
            String text = Objects.toString(in.readString(), "");
            String icon = Objects.toString(in.readString(), "");
            String command = Objects.toString(in.readString(), "");
            String auxCommand = Objects.toString(in.readString(), "");
            String textColor = Objects.toString(in.readString(), "");
            String progress = Objects.toString(in.readString(), "");
            String max = Objects.toString(in.readString(), "");
            String checked = Objects.toString(in.readString(), "");
            // The bytes are read as enabled then hidden, and any nonzero byte counts as true.
            // selected is not in the parcel, so the rebuilt item starts with selected false.
            return new ItemModel(number, text, icon, command, auxCommand, textColor, progress, max, checked, in.readByte() != 0, in.readByte() != 0, in.readInt());
        }

        @Override
        public ItemModel[] newArray(int size) {
            return new ItemModel[size];
        }
    };
    public static final DiffUtil.ItemCallback<ItemModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<ItemModel>() {
        @Override
        public boolean areContentsTheSame(ItemModel oldItem, ItemModel newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Relies on equals, which skips selected, so toggling selected alone is never treated
            // as a content change.
            return Intrinsics.areEqual(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(ItemModel oldItem, ItemModel newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // This looks only at number and text, so a change to any other field still counts as a
            // match here.
            return oldItem.number == newItem.number && Intrinsics.areEqual(oldItem.text, newItem.text);
        }
    };
    /**
     * The fields are public and mutable. progress, max and checked hold text, not numbers or
     * booleans.
     */
    public String auxCommand;
    public String checked;
    public String command;
    public boolean enabled;
    public boolean hidden;
    public String icon;
    /**
     * level is -1 when the mask constructor fills it with its default.
     */
    public int level;
    public String max;
    public int number;
    public String progress;
    /**
     * selected is left out of equals, hashCode, toString and the parcel, and every constructor
     * sets it to false.
     */
    public boolean selected;
    public String text;
    public String textColor;

    /**
     * Mask 4095 has all twelve low bits set, so every argument is replaced: number 0, strings "",
     * progress and max "0", checked "false", flags false, level -1.
     */
    public ItemModel() {
        this(0, null, null, null, null, null, null, null, null, false, false, 0, 4095);
    }

    /**
     * An item of the given type with every other field at its default.
     */
    public ItemModel(int number) {
        // Mask 4094 clears only bit 1, so the given number is kept while the nulls become defaults
        // before the null checks run.
        this(number, null, null, null, null, null, null, null, null, false, false, 0, 4094);
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public ItemModel(int number, String text, String icon, String command, String auxCommand, String textColor, String progress, String max, String checked, boolean enabled, boolean hidden, int level, int mask) {
        // Defaults are swapped in before the call to the twelve-argument constructor. A null
        // passed with its bit clear therefore still fails that constructor's check.
        this((mask & 1) != 0 ? 0 : number, (mask & 2) != 0 ? "" : text, (mask & 4) != 0 ? "" : icon, (mask & 8) != 0 ? "" : command, (mask & 16) != 0 ? "" : auxCommand, (mask & 32) != 0 ? "" : textColor, (mask & 64) != 0 ? "0" : progress, (mask & 128) != 0 ? "0" : max, (mask & 256) != 0 ? "false" : checked, (mask & 512) != 0 ? false : enabled, (mask & 1024) != 0 ? false : hidden, (mask & 2048) != 0 ? -1 : level);
    }

    /**
     * Parses max as a decimal int. For example, "12" gives 12, while "", "abc" or a value past the
     * int range makes toIntOrNull return null, which maps to 0.
     */
    public final int getMaxValue() {
        Integer value = StringsKt.toIntOrNull(this.max);
        if (value != null) {
            return value.intValue();
        }
        return 0;
    }

    /**
     * Same parsing as getMaxValue, applied to progress: non-numeric or out-of-range text gives 0.
     */
    public final int getProgressValue() {
        Integer value = StringsKt.toIntOrNull(this.progress);
        if (value != null) {
            return value.intValue();
        }
        return 0;
    }

    public final void setAuxCommand(String auxCommand) {
        Intrinsics.checkNotNullParameter(auxCommand, "<set-?>");
        this.auxCommand = auxCommand;
    }

    public final void setChecked(String checked) {
        Intrinsics.checkNotNullParameter(checked, "<set-?>");
        this.checked = checked;
    }

    public final void setCommand(String command) {
        Intrinsics.checkNotNullParameter(command, "<set-?>");
        this.command = command;
    }

    public final void setIcon(String icon) {
        Intrinsics.checkNotNullParameter(icon, "<set-?>");
        this.icon = icon;
    }

    /**
     * Takes text rather than an int, unlike setMaxValue, and does not check that the text is
     * numeric.
     */
    public final void setProgressValue(String progressValue) {
        Intrinsics.checkNotNullParameter(progressValue, "<set-?>");
        this.progress = progressValue;
    }

    /**
     * Stores the int as decimal text, so setMaxValue(50) followed by getMaxValue() returns 50.
     */
    public final void setMaxValue(int maxValue) {
        this.max = String.valueOf(maxValue);
    }

    /**
     * The primary constructor; the other constructors pass through here. Every String must be
     * non-null, and selected always starts false.
     */
    public ItemModel(int number, String text, String icon, String command, String auxCommand, String textColor, String progressValue, String maxValue, String checked, boolean enabled, boolean hidden, int level) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(icon, "icon");
        Intrinsics.checkNotNullParameter(command, "command");
        Intrinsics.checkNotNullParameter(auxCommand, "auxCommand");
        Intrinsics.checkNotNullParameter(textColor, "textColor");
        Intrinsics.checkNotNullParameter(progressValue, "progressValue");
        Intrinsics.checkNotNullParameter(maxValue, "maxValue");
        Intrinsics.checkNotNullParameter(checked, "checked");
        this.number = number;
        this.text = text;
        this.icon = icon;
        this.command = command;
        this.auxCommand = auxCommand;
        this.textColor = textColor;
        this.progress = progressValue;
        this.max = maxValue;
        this.checked = checked;
        this.enabled = enabled;
        this.hidden = hidden;
        this.level = level;
        this.selected = false;
    }

    public final void setText(String text) {
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.text = text;
    }

    public final void setTextColor(String textColor) {
        Intrinsics.checkNotNullParameter(textColor, "<set-?>");
        this.textColor = textColor;
    }

    /**
     * Returns 0 because the parcel holds only ints, strings and bytes, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares every field except selected. Two objects of another type, or a null, are never
     * equal to an item.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ItemModel) {
                ItemModel itemModel = (ItemModel) other;
                if (this.number == itemModel.number && Intrinsics.areEqual(this.text, itemModel.text) && Intrinsics.areEqual(this.icon, itemModel.icon) && Intrinsics.areEqual(this.command, itemModel.command) && Intrinsics.areEqual(this.auxCommand, itemModel.auxCommand) && Intrinsics.areEqual(this.textColor, itemModel.textColor) && Intrinsics.areEqual(this.progress, itemModel.progress) && Intrinsics.areEqual(this.max, itemModel.max) && Intrinsics.areEqual(this.checked, itemModel.checked) && this.enabled == itemModel.enabled && this.hidden == itemModel.hidden && this.level == itemModel.level) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in equals order with a multiplier of 31. Null strings add 0 and
        // booleans add 1 or 0, and level is added last without a further multiply. selected is
        // left out, so equal items always hash alike.
        int i = this.number * 31;
        String text = this.text;
        int hashCode = (i + (text != null ? text.hashCode() : 0)) * 31;
        String icon = this.icon;
        int hashCode2 = (hashCode + (icon != null ? icon.hashCode() : 0)) * 31;
        String command = this.command;
        int hashCode3 = (hashCode2 + (command != null ? command.hashCode() : 0)) * 31;
        String auxCommand = this.auxCommand;
        int hashCode4 = (hashCode3 + (auxCommand != null ? auxCommand.hashCode() : 0)) * 31;
        String textColor = this.textColor;
        int hashCode5 = (hashCode4 + (textColor != null ? textColor.hashCode() : 0)) * 31;
        String progress = this.progress;
        int hashCode6 = (hashCode5 + (progress != null ? progress.hashCode() : 0)) * 31;
        String max = this.max;
        int hashCode7 = (hashCode6 + (max != null ? max.hashCode() : 0)) * 31;
        String checked = this.checked;
        int hashCode8 = (hashCode7 + (checked != null ? checked.hashCode() : 0)) * 31;
        int hashCode9 = (hashCode8 + (this.enabled ? 1 : 0)) * 31;
        return ((hashCode9 + (this.hidden ? 1 : 0)) * 31) + this.level;
    }

    @Override
    public String toString() {
        // Joins fields with semicolons in an order unlike the parcel: enabled before checked, and
        // textColor last. hidden and selected are left out.
        return this.number + ";" + this.text + ";" + this.icon + ";" + this.command + ";" + this.auxCommand + ";" + this.enabled + ";" + this.checked + ";" + this.progress + ";" + this.max + ";" + this.level + ";" + this.textColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The write order must match createFromParcel step for step, or every later field would be
        // read into the wrong slot.
        dest.writeInt(this.number);
        dest.writeString(this.text);
        dest.writeString(this.icon);
        dest.writeString(this.command);
        dest.writeString(this.auxCommand);
        dest.writeString(this.textColor);
        dest.writeString(this.progress);
        dest.writeString(this.max);
        dest.writeString(this.checked);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeInt(this.level);
    }
}
