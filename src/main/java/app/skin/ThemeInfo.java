/*
 * Plain holder pairing a style id and type with its combination style.
 */
package app.skin;

import app.component.attribute.CombinationStyle;

public class ThemeInfo {
    public String styleId;
    public String styleType;
    public CombinationStyle descriptor;
}
