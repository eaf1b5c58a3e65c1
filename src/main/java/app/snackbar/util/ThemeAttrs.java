/*
 * Holds two fixed attribute id arrays; getThemeBoolean passes colorAttrIds to
 * obtainStyledAttributes and reads entries by position.
 */
package app.snackbar.util;

public final class ThemeAttrs {
    public static final int [] themeAttrIds = new int[]{2130968667, 2130968668, 2130968669};
    public static final int [] colorAttrIds = new int[]{2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164};
}
