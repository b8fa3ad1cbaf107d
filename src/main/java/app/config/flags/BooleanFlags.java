/*
 * Boolean constants chained through aliases: every OFF_ name resolves to false and both ON_ names
 * resolve to true.
 */
package app.config.flags;

public final class BooleanFlags {
    public static final Boolean OFF_PRIMARY = false;
    public static final Boolean OFF_SECONDARY = OFF_PRIMARY;
    public static final Boolean OFF_TERTIARY = OFF_SECONDARY;
    public static final Boolean ON_PRIMARY = true;
    public static final Boolean ON_SECONDARY = ON_PRIMARY;
    /**
     * Declared after the ON_ constants but chained from OFF_TERTIARY, so it is still false.
     */
    public static final Boolean OFF_QUATERNARY = OFF_TERTIARY;
    public static final Boolean OFF_QUINARY = OFF_QUATERNARY;
}
