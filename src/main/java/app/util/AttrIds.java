package app.util;

/**
 * These ids are fixed numbers, so they stop matching if the attribute resources are renumbered.
 */
public final class AttrIds {
    // Theme attribute resource ids
    public static final int[] themeAttrs = {2130968740, 2130968741, 2130968742, 2130968743};
}
