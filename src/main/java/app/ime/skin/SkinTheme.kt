/*
 * Empty type returned by StyleHandle.createTheme for a bound model.
 */
package app.ime.skin

interface SkinTheme {
}
