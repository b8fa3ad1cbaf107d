/*
 * Two Boolean constants, the second aliasing the first, both false.
 */
package app.config.defaults;

public final class DefaultFlags {
    public static final Boolean OFF_PRIMARY = false;
    public static final Boolean OFF_SECONDARY = OFF_PRIMARY;
}
