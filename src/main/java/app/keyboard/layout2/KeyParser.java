/*
 * Turns one key element of a layout XML, read through an XmlPullParser, into a SoftKey. The caller
 * builds a KeyAttrs for the element's size and behaviour flags. parseKey then reads the rest
 * through the typed readers and combines them with shared state: mSkbTemplate gives fallback icons
 * and base key types, mKeyWidth and mKeyGap give the left and top edge, and mSkbWidth gives the
 * scale. Images are loaded by file name from the current skin's base path. KeyAttrs must be built
 * before parseKey, because parseKey moves the parser on one event.
 */
package app.keyboard.layout2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ime.base.KeyboardApp;
import app.ime.skin.SkinModuleLocator;
import app.keyboard.layout.KeyAppearance;
import app.keyboard.layout.KeyboardLayout;
import app.keyboard.layout.SoftKey;
import app.skin.bootstrap.SkinModuleImpl;
import app.util3.DisplayUtils;
import app.util3.ImeLog;
import keyboard.theme.base.ImagePathUtil;
import media.cache.MediaCache;

import com.vivo.ai.ime.skin.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KeyParser {
    public static String[] EMPTY_ARRAY = new String[0];

    public KeyboardLayout mSkbTemplate;
    public Resources mResources;
    public Context mContext;

    /**
     * Event type returned by parser.next() in the last parseKey call that built a key.
     */
    public int mKeyboardType;
    /**
     * Used by parseKey as each key's left edge; parseKey never changes it.
     */
    public float mKeyWidth;
    public float mKeyGap;
    public int mSkbWidth;
    public boolean mIsLoaded;
    public int mSkbHeight;

    public KeyParser(Context context) {
        this.mKeyGap = 0f;
        this.mIsLoaded = false;
        this.mContext = context;
        this.mResources = this.mContext.getResources();
    }

    /**
     * A "dp" or "dip" suffix, in any case, is converted to pixels for the running app; other text
     * must be a decimal integer. So "12dp" gives dpToPx(12f) and "7" gives 7, while "1.5", "4px"
     * or an absent attribute give defValue.
     */
    public final int readDimensionOrInt(XmlPullParser parser, String attr, int defValue) {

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

    }

    /**
     * Literal decimal integers only, as in LegacyKeyParser; absent or unparseable text gives
     * defValue.
     */
    public final int readColorAttribute(XmlPullParser parser, String attr, int defValue) {
        String attrValue = parser.getAttributeValue(null, attr);
        try {
            return attrValue == null ? defValue : Integer.valueOf(attrValue);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public final String readStringAttribute(XmlPullParser parser, String attr) {
        return parser.getAttributeValue(null, attr);
    }

    /**
     * A "%p" suffix yields a fraction, so "25%p" gives 0.25; other text parses as a float, and
     * absent or unparseable text gives defValue.
     */
    public final float readFloatAttribute(XmlPullParser parser, String attr, float defValue) {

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

    /**
     * Only "true", in any case, gives true; any other present text gives false, so defValue
     * applies only when the attribute is absent.
     */
    public final boolean readBooleanAttribute(XmlPullParser parser, String attr, boolean defValue) {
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
     * An absent or empty name gives null whatever defValue is; a named image that fails to load
     * from the skin's base path is replaced by the transparent drawable.
     */
    public final Drawable readDrawableAttribute(XmlPullParser parser, String attr,
                                           Drawable defValue) {


        String fileName = parser.getAttributeValue(null, attr);
        ImeLog.debug("KeyboardBuilder", "getDrawable filename is fileName= " +fileName);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        SkinModuleImpl module = (SkinModuleImpl) SkinModuleLocator.INSTANCE.getSkinModule();
        String imagePath = ImagePathUtil.buildImagePath(module.loadLayoutConfig().getmBasePath(),fileName);
        Drawable d1 = MediaCache.instance.loadImage(imagePath);
        if (d1 == null) {
            return MediaCache.instance.getResourceDrawable(R.drawable.transparent);
        } else {
            return d1;
        }
    }

    /**
     * Empty or absent text gives defValue; other text is looked up as a resource name through the
     * media cache.
     */
    public final int readEnumAttribute(XmlPullParser parser, String attr, int defValue) {

        String stateName = parser.getAttributeValue(null, attr);
        if (TextUtils.isEmpty(stateName)) {
            return defValue;
        }

        return MediaCache.instance.getResourceId(stateName);
    }

    /**
     * Returns null, leaving the parser in place, when the key has no label and lacks template
     * icons or when its size is negative. Otherwise it advances the parser, marks mIsLoaded and
     * returns the built key.
     */
    public final SoftKey parseKey(XmlPullParser parser, KeyParser.KeyAttrs keyAttrs) throws IOException, XmlPullParserException {
        int keyCode = this.readDimensionOrInt(parser, "code", 0);
        int longPressCode = this.readDimensionOrInt(parser, "long_press_code", keyCode);
        String label = parser.getAttributeValue(null, "label");

        String secondaryLabel = parser.getAttributeValue(null, "label_secondary");
        String primaryLabel = parser.getAttributeValue(null, "label_primary");

        Drawable icon = this.readDrawableAttribute(parser, "icon", null);
        Drawable iconPopup = this.readDrawableAttribute(parser, "icon_popup", null);
        Drawable second_icon = this.readDrawableAttribute(parser, "second_icon", null);
        Drawable third_icon = this.readDrawableAttribute(parser, "third_icon", null);
        // The offsets map left to offsetX, right to offsetY, bottom to gapX and top to gapY.
        float offsetX = this.readFloatAttribute(parser, "touch_offset_left", 0f);
        float offsetY = this.readFloatAttribute(parser, "touch_offset_right", 0f);
        float gapX = this.readFloatAttribute(parser, "touch_offset_bottom", 0f);
        float gapY = this.readFloatAttribute(parser, "touch_offset_top", 0f);

        // With neither a label nor an icon attribute, the icon comes from the template by key
        // code, and the key is dropped unless both the main and the alternate template icons
        // exist.
        if (label == null && icon == null) {
            icon = this.mSkbTemplate.getIcon(keyCode);
            Drawable alt = this.mSkbTemplate.getAltIcon(keyCode);
            if (icon == null || alt == null) {
                return null;
            }
        }

        // Bounds start at the shared edges: mKeyWidth 0.1, width 0.2, mKeyGap 0.25 and height 0.25
        // give x 0.1 to 0.3 and y 0.25 to 0.5. A zero size still passes the checks below.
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

        String src = parser.getAttributeValue(null, "src");
        TextUtils.isEmpty(src);
        int styleId = 1;

        // The event type that follows the key's start event is kept in mKeyboardType.
        this.mKeyboardType = parser.next();
        this.mIsLoaded = true;
        SoftKey key = new SoftKey(keyCode);
        key.scaleWidth = key.scaleHeight = this.mSkbWidth;
        key.setLabel(label, keyAttrs.repeat, keyAttrs.preview, keyAttrs.enable, keyAttrs.boldText);
        key.secondaryLabel = secondaryLabel;
        key.primaryLabel = primaryLabel;
        // setKeyInfo gets the fixed int style 1; the string style from KeyAttrs is stored
        // separately below.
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
        // A pressed appearance makes the key's text bold.
        if (appearance != null && appearance.pressed) {
            key.setBold(true);
        }

        return key;
    }

    /**
     * Reads the current element's size and behaviour attributes once, at construction.
     */
    class KeyAttrs {
        public int keyType;
        public float width;
        public float height;
        public boolean repeat;
        public boolean preview;
        public boolean enable;
        public boolean boldText;
        public String styleId;
        public XmlPullParser parser;

        /**
         * These defaults are the fallbacks for absent attributes: no repeat, preview and enable
         * on, normal weight, and zero key type, width and height.
         */
        public KeyAttrs(XmlPullParser parser) {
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
         * Each attribute falls back to the given object's field. style_id has no fallback, so when
         * it is absent styleId ends up null rather than the empty default. Returns true only for a
         * non-negative key type with positive width and height.
         */
        public boolean loadAttributes(KeyParser.KeyAttrs keyAttrs) {
            this.keyType = KeyParser.this.readDimensionOrInt(parser, "key_type", keyAttrs.keyType);
            this.width = KeyParser.this.readFloatAttribute(parser, "width", keyAttrs.width);
            this.height = KeyParser.this.readFloatAttribute(parser, "height", keyAttrs.height);
            this.repeat = KeyParser.this.readBooleanAttribute(parser, "repeat", keyAttrs.repeat);
            this.preview = KeyParser.this.readBooleanAttribute(parser, "preview", keyAttrs.preview);
            this.enable = KeyParser.this.readBooleanAttribute(parser, "enable", keyAttrs.enable);
            this.boldText = KeyParser.this.readBooleanAttribute(parser, "bold_text", keyAttrs.boldText);
            this.styleId = KeyParser.this.readStringAttribute(parser, "style_id");
            return this.keyType >= 0 && !(this.width <= 0f) && !(this.height <= 0f);
        }
    }
}
