/*
 * Holds the area settings of a style in the base class valuesMap. It exposes only the type, which
 * reads as the empty string when absent.
 */
package app.component.attribute;

import app.skin.theme.model.AttributeParser;
import keyboard.theme.base.ResourceBase;

public class AreaAttribute extends ResourceBase implements AttributeParser {

    public static final String TAG = "area";

    public String mStyleId;

    public static final String ATTRIBUTE_TYPE = "type";

    public String getType() {
        if (valuesMap.containsKey(ATTRIBUTE_TYPE)) {
            return (String) valuesMap.get(ATTRIBUTE_TYPE);
        }
        return "";
    }
}
