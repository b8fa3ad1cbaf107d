/*
 * Builds SoftKey objects from key elements of compiled XML resources, using the same steps and
 * shared state as KeyParser. Every reader except the boolean one first asks
 * getAttributeResourceValue for a resource reference. A non-zero id is resolved through Resources
 * as a string, color, dimension or drawable, and only otherwise is the literal text parsed.
 * Drawables come only from references. A LegacyKeyAttrs must be built while the parser sits on the
 * key element, because parseKey advances it.
 */
package app.keyboard.layout2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import app.ime.base.KeyboardApp;
import app.keyboard.layout.KeyAppearance;
import app.keyboard.layout.KeyboardLayout;
import app.keyboard.layout.SoftKey;
import app.util3.DisplayUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LegacyKeyParser {
    public static String[] EMPTY_ARRAY = new String[0];

    public KeyboardLayout mSkbTemplate;
    public Resources mResources;
    public Context mContext;

    public int mKeyboardType;
    /**
     * Left edge of each parsed key; parseKey reads it but never updates it.
     */
    public float mKeyWidth;
    /**
     * Top edge of each parsed key, 0 until a caller sets it.
     */
    public float mKeyGap;
    public int mSkbWidth;
    public boolean mIsLoaded;
    public int mSkbHeight;

    public LegacyKeyParser(Context context) {
        this.mKeyGap = 0f;
        this.mIsLoaded = false;
        this.mContext = context;
        this.mResources = this.mContext.getResources();
    }

    /**
     * A reference is read as a string resource and parsed outside the try, so a non-numeric string
     * throws NumberFormatException instead of giving defValue. For literal text, "8dip" converts 8
     * to pixels, "3" gives 3, and other or absent text gives defValue.
     */
    public final int readDimensionOrInt(XmlResourceParser parser, String attr, int defValue) {
        int resId = parser.getAttributeResourceValue(null, attr, 0);
        if (resId == 0) {
            String attrValue = parser.getAttributeValue(null, attr);
            if (attrValue == null) {
                return defValue;
            } else {
                try {
                    float value;
                    if (attrValue.toLowerCase().endsWith("dp")) {
                        value = Float.valueOf(attrValue.substring(0, attrValue.length() - "dp".length()));
                        return DisplayUtils.dpToPx(KeyboardApp.requireInstance(), value);
                    } else if (attrValue.toLowerCase().endsWith("dip")) {
                        value = Float.valueOf(attrValue.substring(0, attrValue.length() - "dip".length()));
                        return DisplayUtils.dpToPx(KeyboardApp.requireInstance(), value);
                    } else {
                        return Integer.valueOf(attrValue);
                    }
                } catch (NumberFormatException e) {
                    return defValue;
                }
            }
        } else {
            return Integer.parseInt(this.mContext.getResources().getString(resId));
        }
    }

    /**
     * A color reference resolves to its packed ARGB value through the app's resources; literal
     * text must be a decimal integer, else defValue.
     */
    public final int readColorAttribute(XmlResourceParser parser, String attr, int defValue) {
        int resId = parser.getAttributeResourceValue(null, attr, 0);
        if (resId == 0) {
            String attrValue = parser.getAttributeValue(null, attr);
            if (attrValue == null) {
                return defValue;
            } else {
                try {
                    return Integer.valueOf(attrValue);
                } catch (NumberFormatException e) {
                    return defValue;
                }
            }
        } else {
            return KeyboardApp.requireInstance().getResources().getColor(resId);
        }
    }

    /**
     * Gives the referenced string resource, else the literal text, else null when the attribute is
     * absent.
     */
    public final String readStringAttribute(XmlResourceParser parser, String attr) {
        int resId = parser.getAttributeResourceValue(null, attr, 0);
        return resId == 0 ? parser.getAttributeValue(null, attr) : this.mContext.getResources().getString(resId);
    }

    /**
     * A dimension reference comes back in pixels from getDimension. Literal "50%p" gives 0.5, a
     * plain number parses as is, and unparseable or absent text gives defValue.
     */
    public final float readFloatAttribute(XmlResourceParser parser, String attr, float defValue) {
        int resId = parser.getAttributeResourceValue(null, attr, 0);
        if (resId == 0) {
            String attrVal = parser.getAttributeValue(null, attr);
            if (attrVal == null) {
                return defValue;
            }

            try {
                if (attrVal.endsWith("%p")) {
                    float baseVal = Float.parseFloat(attrVal.substring(0, attrVal.length() - "%p".length()));
                    return baseVal / 100.0F;
                }

                return Float.parseFloat(attrVal);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }

        return (float) this.mContext.getResources().getDimension(resId);
    }

    /**
     * Reads only literal text, with no reference lookup: "true" in any case gives true, other text
     * gives false, and absence gives defValue.
     */
    public final boolean readBooleanAttribute(XmlResourceParser parser, String attr, boolean defValue) {
        String attrVal = parser.getAttributeValue(null, attr);
        if (attrVal == null) {
            return defValue;
        }

        try {
            return Boolean.parseBoolean(attrVal);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Only a drawable reference loads anything; literal text such as a file name, or no attribute,
     * gives defValue.
     */
    public final Drawable readDrawableAttribute(XmlResourceParser parser, String attr, Drawable defValue) {
        int resId = parser.getAttributeResourceValue(null, attr, 0);
        if (resId == 0) {
            return defValue;
        } else {
            Resources res = KeyboardApp.requireInstance().getResources();
            return res.getDrawable(resId);
        }
    }

    /**
     * Returns null without moving the parser for a key that has no label and missing template
     * icons, or a negative size. Otherwise it advances the parser one event and returns the key.
     */
    public final SoftKey parseKey(XmlResourceParser parser, LegacyKeyParser.LegacyKeyAttrs keyAttrs) throws IOException, XmlPullParserException {
        int keyCode = this.readDimensionOrInt(parser, "code", 0);
        int longPressCode = this.readDimensionOrInt(parser, "long_press_code", keyCode);
        String label = this.readStringAttribute(parser, "label");
        String secondaryLabel = this.readStringAttribute(parser, "label_secondary");
        String primaryLabel = this.readStringAttribute(parser, "label_primary");
        Drawable icon = this.readDrawableAttribute(parser, "icon", null);
        Drawable iconPopup = this.readDrawableAttribute(parser, "icon_popup", null);

        Drawable second_icon = this.readDrawableAttribute(parser, "second_icon", null);
        Drawable third_icon = this.readDrawableAttribute(parser, "third_icon", null);
        float offsetX = this.readFloatAttribute(parser, "touch_offset_left", 0f);
        float offsetY = this.readFloatAttribute(parser, "touch_offset_right", 0f);
        float gapX = this.readFloatAttribute(parser, "touch_offset_bottom", 0f);
        float gapY = this.readFloatAttribute(parser, "touch_offset_top", 0f);

        // With neither a label nor an icon reference, the template icon for the key code is used,
        // and both it and the alternate icon must exist or the key is dropped.
        if (label == null && icon == null) {
            icon = this.mSkbTemplate.getIcon(keyCode);
            Drawable alt = this.mSkbTemplate.getAltIcon(keyCode);
            if (icon == null || alt == null) {
                return null;
            }
        }

        // mKeyWidth 0.2, width 0.1, mKeyGap 0 and height 0.25 give bounds x 0.2 to 0.3 and y 0 to
        // 0.25; only a negative size is rejected.
        float floatX = this.mKeyWidth;
        float floatX2 = this.mKeyWidth + keyAttrs.width;
        float floatY = this.mKeyGap;
        float floatY2 = this.mKeyGap + keyAttrs.height;
        if (floatX2 - floatX < 0f) {
            return null;
        }

        if (floatY2 - floatY < 0f) {
            return null;
        }

        // A resource reference in src becomes the int style passed to setKeyInfo; without one it
        // is 0.
        int styleId = parser.getAttributeResourceValue(null, "src", 0);
        if (styleId == 0) {
            styleId = 0;
        }

        // The event type that follows the element's start event is kept in mKeyboardType.
        this.mKeyboardType = parser.next();
        this.mIsLoaded = true;
        SoftKey key = new SoftKey(keyCode);
        // Both scale values take mSkbWidth.
        key.scaleWidth = key.scaleHeight = this.mSkbWidth;
        key.setLabel(label, keyAttrs.repeat, keyAttrs.preview, keyAttrs.enable, keyAttrs.boldText);
        key.secondaryLabel = secondaryLabel;
        key.primaryLabel = primaryLabel;
        // The template's base key for this key type is combined with the icon and the src style
        // id.
        key.setKeyInfo(this.mSkbTemplate.getKey(keyAttrs.keyType), icon, styleId);
        key.styleId = keyAttrs.styleId;
        key.setFloatBounds(floatX, floatY, floatX2, floatY2);
        key.longPressKeyCode = longPressCode;
        key.secondaryIcon = second_icon;
        key.pressedIcon = third_icon;
        key.offsetX = offsetX;
        key.offsetY = offsetY;
        key.gapX = gapX;
        key.gapY = gapY;
        floatX += this.mKeyWidth;
        floatY += this.mKeyGap;
        KeyAppearance appearance = key.keyAppearance;
        // A pressed appearance switches the key to bold text.
        if (appearance != null && appearance.pressed) {
            key.setBold(true);
        }

        return key;
    }

    /**
     * Size and behaviour attributes of the current key element, read once at construction with the
     * reference-aware readers.
     */
    class LegacyKeyAttrs {
        public int keyType;
        public float width;
        public float height;
        public boolean repeat;
        public boolean preview;
        public boolean enable;
        public boolean boldText;
        public String styleId;
        public XmlResourceParser parser;

        /**
         * Starting values serve as fallbacks for absent attributes: no repeat, preview and enable
         * on, normal weight, and zero key type and size.
         */
        public LegacyKeyAttrs(XmlResourceParser parser) {
            this.enable = true;
            this.boldText = false;
            this.styleId = "";
            this.parser = parser;
            this.repeat = false;
            this.preview = true;
            this.enable = true;
            this.loadAttributes(this);
        }

        /**
         * Each field falls back to the given object's value, except styleId, which becomes null
         * when style_id is absent. Returns true only for a non-negative key type with positive
         * width and height.
         */
        public boolean loadAttributes(LegacyKeyParser.LegacyKeyAttrs keyAttrs) {
            this.keyType = LegacyKeyParser.this.readDimensionOrInt(parser, "key_type", keyAttrs.keyType);
            this.width = LegacyKeyParser.this.readFloatAttribute(parser, "width", keyAttrs.width);
            this.height = LegacyKeyParser.this.readFloatAttribute(parser, "height", keyAttrs.height);
            this.repeat = LegacyKeyParser.this.readBooleanAttribute(parser, "repeat", keyAttrs.repeat);
            this.preview = LegacyKeyParser.this.readBooleanAttribute(parser, "preview", keyAttrs.preview);
            this.enable = LegacyKeyParser.this.readBooleanAttribute(parser, "enable", keyAttrs.enable);
            this.boldText = LegacyKeyParser.this.readBooleanAttribute(parser, "bold_text", keyAttrs.boldText);
            this.styleId = LegacyKeyParser.this.readStringAttribute(parser, "style_id");
            return this.keyType >= 0 && !(this.width <= 0f) && !(this.height <= 0f);
        }
    }
}
