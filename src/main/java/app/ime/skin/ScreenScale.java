/*
 * Shared static screen metrics: a negative screenScale means unset, and designWidth is the
 * reference width for rp units.
 */
package app.ime.skin;

public final class ScreenScale {
    public static float screenScale = -1.0f;
    public static int screenWidth;
    public static int designWidth = 750;
}
