/*
 * Holds a sound entry's attributes in the inherited valuesMap; getType returns the stored type, or
 * an empty string when absent.
 */
package app.component.attribute;

import app.skin.theme.model.AttributeParser;
import keyboard.theme.base.ResourceBase;

import java.io.Serializable;

public class SoundAttribute extends ResourceBase implements AttributeParser, Serializable {
    public static final long serialVersionUID = -5364301006748954889L;
    public static final String TAG = "sound";
    public String mStyleId;

    public String getType() {
        return valuesMap.containsKey("type") ? (String) valuesMap.get("type") : "";
    }

    /**
     * Prefixes the stored path with the media path derived from mBasePath; an absent path yields
     * an empty string.
     */
    public String getPath() {
        return valuesMap.containsKey("path")
                ? getMediaPrefixPath(mBasePath) + valuesMap.get("path") : "";
    }
}
