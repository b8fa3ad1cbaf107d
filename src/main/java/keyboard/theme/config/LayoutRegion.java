package keyboard.theme.config;

/**
 * The keyboard regions a theme can style and lay out on their own, one per keyboard present type.
 * A region's name prefixes its style ids ("REGION*styleId", see ImeUtils.joinWithStar) and keys its
 * entry in keyboard_layout_config.
 */
public enum LayoutRegion {
    KEYBOARD(1),
    NUMBER(2),
    VOICE(3),
    STROKE(4),
    FULL_HANDWRITING(5),
    HALF_HANDWRITING(6);

    public final int presentType;

    LayoutRegion(int presentType) {
        this.presentType = presentType;
    }

    /**
     * The region of a present type, or null when the present has no region of its own.
     */
    public static LayoutRegion getRegion(int presentType) {
        for (LayoutRegion region : values()) {
            if (region.presentType == presentType) {
                return region;
            }
        }
        return null;
    }
}
