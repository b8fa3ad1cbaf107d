/*
 * Reads the style properties of a skin element out of the inherited valuesMap and turns them, on
 * each call, into ints, arrays, file paths or drawables. Each accessor checks whether its key is
 * present, casts the stored value and, for colors and dimensions, passes it through ValueParser;
 * when the key is absent it returns a fixed fallback or the caller's def argument. Image and font
 * entries are stored as names that the inherited prefix helpers join to mBasePath, and drawables
 * are loaded through MediaCache together with mStyleId. The text color and color filter reads
 * first ask SkinModuleLocator about the current theme, which can replace the style's own value.
 */
package app.component.attribute;

import android.graphics.drawable.Drawable;

import app.ime.skin.SkinModuleLocator;
import app.ime.base.KeyboardApp;
import app.ime.skin.ValueParser;
import app.skin.bootstrap.SkinModuleImpl;
import app.skin.theme.model.AttributeParser;
import app.util.TextUtil;
import app.util3.SettingUtils;
import keyboard.theme.base.ResourceBase;
import media.cache.MediaCache;

import com.vivo.ai.ime.api.R;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * Nothing is cached in fields: every accessor re-reads valuesMap and reparses, so repeated calls
 * repeat the parsing and, for drawables, the MediaCache lookup.
 */
@Deprecated
public class StyleAttribute extends ResourceBase implements AttributeParser, Serializable {
    /**
     * Fixes the serialized form's identity; changing it makes instances serialized under the old
     * value fail to deserialize.
     */
    public static final long serialVersionUID = 3221432165665754381L;
    public static final String TAG = "style";
    /**
     * Scale-type codes for background-scale-type; of these, this class itself uses only
     * BG_ORIGIN_TYPE, as the fallback of getBackgroundScaleType.
     */
    public static final int BG_ORIGIN_TYPE = 0;
    public static final int BG_FIT_TOP = 1;
    public static final int BG_FIT_XY = 2;
    public static final int BG_CENTER = 3;
    public static final int BG_CENTER_CROP = 4;
    /**
     * Keys looked up in valuesMap; each accessor below reads a single one of them, so changing a
     * string here changes which skin entry is read.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_MARGIN = "margin";
    public static final String KEY_PADDING = "padding";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_STROKE_WIDTH = "stroke-width";
    public static final String KEY_STROKE_COLOR = "stroke-color";
    public static final String KEY_BG_COLOR = "background-color";
    public static final String KEY_BG_COLOR_PRESS = "background-color-press";
    public static final String KEY_BG_COLOR_DISABLE = "background-color-disable";
    public static final String KEY_BG_COLOR_CHECKED = "background-color-checked";
    public static final String KEY_BG_COLOR_SELECTED = "background-color-selected";
    public static final String KEY_BG_IMAGE = "background-image";
    public static final String KEY_BG_IMAGE_PRESS = "background-image-press";
    public static final String KEY_BG_IMG_DISABLE = "background-image-disable";
    public static final String KEY_BG_IMG_CHECKED = "background-image-checked";
    public static final String KEY_BG_IMG_SELECTED = "background-image-selected";
    public static final String KEY_BORDER_RADIUS = "border-radius";
    public static final String KEY_BG_SHADOW_COLOR = "shadow-color";
    public static final String KEY_BG_SRC = "src";
    public static final String KEY_BG_SRC_PRESS = "src-press";
    public static final String KEY_SRC_DISABLE = "src-disable";
    public static final String KEY_SRC_CHECKED = "src-checked";
    public static final String KEY_SRC_SELECTED = "src-selected";
    public static final String KEY_FRONT_IMAGE_SCALE_TYPE = "front-scale-type";
    public static final String KEY_FRONT_IMAGE = "front-image";
    public static final String KEY_FRONT_IMAGE_PRESS = "front-image-press";
    public static final String KEY_FRONT_COLOR = "front-color";
    public static final String KEY_FRONT_COLOR_PRESS = "front-color-press";
    public static final String KEY_FONT_FAMILY = "font-family";
    public static final String KEY_TEXT_COLOR = "text-color";
    public static final String KEY_TEXT_COLOR_PRESS = "text-color-press";
    public static final String KEY_BG_SCALE_TYPE = "background-scale-type";
    public static final String KEY_COLOR_FILTER = "color-filter";
    public static final String KEY_ALPHA = "alpha";
    public static final String KEY_BRIGHT = "bright";
    public static final String KEY_TEXT_SIZE = "text-size";
    public static final String TEXT = "text";
    public static final String RP = "rp";
    /**
     * Fallback of the color getters that take no def argument; it is public and not final, so
     * reassigning it changes the fallback for every instance.
     */
    public static int DEFAULT_COLOR = Integer.MIN_VALUE;
    /**
     * Not initialized, so it holds 0 and is what getKeyFrontImageScaleType returns when
     * front-scale-type is absent; the ORIGIN and FIX_X_Y codes that follow are 1 and 2.
     */
    public static int FRONT_IMAGE_SCALE_TYPE;
    public static int FRONT_IMAGE_ORIGIN_TYPE = 1;
    public static int FRONT_IMAGE_FIX_X_Y_TYPE = 2;

    /**
     * Passed with every drawable load to MediaCache.loadDrawableWithStyle; this class never
     * assigns it, so it is null until a caller does.
     */
    public String mStyleId;

    /**
     * Returns an empty string when no type is set; a stored value that is not a String makes the
     * cast throw ClassCastException.
     */
    public String getKeyType() {
        if (valuesMap.containsKey(KEY_TYPE)) {
            return (String) valuesMap.get(KEY_TYPE);
        }
        return "";
    }

    /**
     * Sets nothing; every accessor dereferences valuesMap, so it must hold the parsed values
     * before any getter is called.
     */
    public StyleAttribute() {
    }

    /**
     * Always returns four slots, starting at zero, so a missing key or a null array yields {0, 0,
     * 0, 0} rather than null, unlike getPadding.
     */
    public int[] getMargin() {
        final int[] margin = new int[]{0, 0, 0, 0};
        if (valuesMap.containsKey(KEY_MARGIN)) {
            JSONArray jsonArray = (JSONArray) valuesMap.get(KEY_MARGIN);
            if (jsonArray != null) {
                // The loop writes slot i directly, so the array must hold at most four entries; a
                // shorter array, say of one entry, fills only slot 0 and leaves the other three at
                // 0.
                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                    // Each entry is read as a string, parsed as a dimension with 0 as the fallback
                    // for an unparsable entry, then scaled and rounded to a whole number.
                    margin[i] = ValueParser.scaleRound(ValueParser.parseDimension(jsonArray.optString(i), 0));
                }
            }
        }
        return margin;
    }


    /**
     * Lets callers tell an absent padding, for which getPadding returns null, from an explicit
     * one.
     */
    public boolean hasPadding() {
        return valuesMap.containsKey(KEY_PADDING);
    }

    /**
     * Returns null when the key is absent, but a four-zero array when the key is present with a
     * null value; the same four-entry limit as getMargin applies.
     */
    public int[] getPadding() {
        if (!valuesMap.containsKey(KEY_PADDING)) {
            return null;
        }
        final int[] padding = new int[]{0, 0, 0, 0};
        JSONArray jsonArray = (JSONArray) valuesMap.get(KEY_PADDING);
        if (jsonArray != null) {
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                padding[i] = ValueParser.scaleRound(ValueParser.parseDimension(jsonArray.optString(i), 0));
            }
        }
        return padding;
    }

    /**
     * Returns -1 when no width is set; the value must already be stored as an Integer, not parsed
     * here, or the cast throws.
     */
    public int getWidth() {
        if (valuesMap.containsKey(KEY_WIDTH)) {
            return (Integer) valuesMap.get(KEY_WIDTH);
        }
        return -1;
    }

    /**
     * Same lookup as getWidth, with the caller's def in place of -1.
     */
    public int getWidth(int def) {
        if (valuesMap.containsKey(KEY_WIDTH)) {
            return (Integer) valuesMap.get(KEY_WIDTH);
        }
        return def;
    }

    /**
     * Returns -1 when no height is set; like getWidth, the stored value must be an Integer.
     */
    public int getHeight() {
        if (valuesMap.containsKey(KEY_HEIGHT)) {
            return (Integer) valuesMap.get(KEY_HEIGHT);
        }
        return -1;
    }

    public int getHeight(int def) {
        if (valuesMap.containsKey(KEY_HEIGHT)) {
            return (Integer) valuesMap.get(KEY_HEIGHT);
        }
        return def;
    }

    /**
     * 按键边框的厚度
     */
    public int getStrokeWidth() {
        // Falls back to 0 and expects an Integer already in the map, not a dimension string.
        if (valuesMap.containsKey(KEY_STROKE_WIDTH)) {
            return (Integer) valuesMap.get(KEY_STROKE_WIDTH);
        } else {
            return 0;
        }
    }

    /**
     * 按键边框的颜色
     */
    public int getStrokeColor() {
        // The stroke color is stored as a string and parsed on every call.
        if (valuesMap.containsKey(KEY_STROKE_COLOR)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_STROKE_COLOR));
        } else {
            return DEFAULT_COLOR;
        }
    }

    public int getStrokeColor(int def) {
        if (valuesMap.containsKey(KEY_STROKE_COLOR)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_STROKE_COLOR));
        } else {
            return def;
        }
    }

    /**
     * Checks only that a shadow color key exists; the color itself comes from getKeyBgShadowColor.
     */
    public boolean hasShadow() {
        return valuesMap.containsKey(KEY_BG_SHADOW_COLOR);
    }

    /**
     * Each color getter pairs a no-argument form that falls back to DEFAULT_COLOR with, for most
     * keys, a def form that differs only in the fallback.
     */
    public int getBackgroundColor() {
        if (valuesMap.containsKey(KEY_BG_COLOR)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_BG_COLOR));
        } else {
            return DEFAULT_COLOR;
        }
    }

    public int getBackgroundColor(int def) {
        if (valuesMap.containsKey(KEY_BG_COLOR)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_BG_COLOR));
        } else {
            return def;
        }
    }

    public int getBackgroundColorPress() {
        if (valuesMap.containsKey(KEY_BG_COLOR_PRESS)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_BG_COLOR_PRESS));
        } else {
            return DEFAULT_COLOR;
        }
    }

    public int getBackgroundColorPress(int def) {
        if (valuesMap.containsKey(KEY_BG_COLOR_PRESS)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_BG_COLOR_PRESS));
        } else {
            return def;
        }
    }

    public int getBackgroundDisableColor() {
        if (valuesMap.containsKey(KEY_BG_COLOR_DISABLE)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_BG_COLOR_DISABLE));
        } else {
            return DEFAULT_COLOR;
        }
    }

    public int getBackgroundDisableColor(int def) {
        if (valuesMap.containsKey(KEY_BG_COLOR_DISABLE)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_BG_COLOR_DISABLE));
        } else {
            return def;
        }
    }

    /**
     * Checked and selected colors have no def overload, so callers always get DEFAULT_COLOR when
     * these keys are absent.
     */
    public int getBackgroundCheckedColor() {
        if (valuesMap.containsKey(KEY_BG_COLOR_CHECKED)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_BG_COLOR_CHECKED));
        } else {
            return DEFAULT_COLOR;
        }
    }

    public int getBackgroundSelectedColor() {
        if (valuesMap.containsKey(KEY_BG_COLOR_SELECTED)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_BG_COLOR_SELECTED));
        } else {
            return DEFAULT_COLOR;
        }
    }

    /**
     * Resolves the stored image name against mBasePath and loads it with mStyleId; without the key
     * it returns the transparent resource drawable rather than an image of its own.
     */
    public Drawable getBackgroundImage() {
        if (valuesMap.containsKey(KEY_BG_IMAGE)) {
            String drawablePath = getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_BG_IMAGE));
            return MediaCache.instance.loadDrawableWithStyle(drawablePath, mStyleId);
        } else {
            return MediaCache.instance.getResourceDrawable(R.drawable.transparent);
        }
    }

    /**
     * Here def is a drawable resource id loaded through MediaCache when no background image is
     * set, not a color.
     */
    public Drawable getBackgroundImage(int def) {
        if (valuesMap.containsKey(KEY_BG_IMAGE)) {
            String drawablePath = getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_BG_IMAGE));
            return MediaCache.instance.loadDrawableWithStyle(drawablePath, mStyleId);
        } else {
            return MediaCache.instance.getResourceDrawable(def);
        }
    }

    /**
     * Gives the same resolved path that getBackgroundImage loads, or an empty string when the key
     * is absent.
     */
    public String getBackgroundImagePath() {
        if (valuesMap.containsKey(KEY_BG_IMAGE)) {
            return getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_BG_IMAGE));
        } else {
            return "";
        }
    }

    /**
     * Despite the name, returns the resolved path string, not a Drawable, and an empty string when
     * absent.
     */
    public String getBackgroundImagePress() {
        if (valuesMap.containsKey(KEY_BG_IMAGE_PRESS)) {
            return getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_BG_IMAGE_PRESS));
        } else {
            return "";
        }
    }

    /**
     * Loads the disabled-state image the same way as getBackgroundImage, falling back to the
     * transparent drawable.
     */
    public Drawable getBackgroundDisableImage() {
        if (valuesMap.containsKey(KEY_BG_IMG_DISABLE)) {
            String drawablePath = getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_BG_IMG_DISABLE));
            return MediaCache.instance.loadDrawableWithStyle(drawablePath, mStyleId);
        } else {
            return MediaCache.instance.getResourceDrawable(R.drawable.transparent);
        }
    }

    /**
     * The state path getters below all return the resolved path or an empty string; they never
     * load the image.
     */
    public String getBackgroundImageDisablePath() {
        if (valuesMap.containsKey(KEY_BG_IMG_DISABLE)) {
            return getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_BG_IMG_DISABLE));
        } else {
            return "";
        }
    }

    public String getBackgroundImageCheckedPath() {
        if (valuesMap.containsKey(KEY_BG_IMG_CHECKED)) {
            return getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_BG_IMG_CHECKED));
        } else {
            return "";
        }
    }

    public String getBackgroundImageSelectedPath() {
        if (valuesMap.containsKey(KEY_BG_IMG_SELECTED)) {
            return getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_BG_IMG_SELECTED));
        } else {
            return "";
        }
    }

    /**
     * Parsed like getMargin, so each corner holds a rounded whole value widened to float, zeros
     * when absent, and at most four entries are allowed.
     */
    public float[] getRoundRadius() {
        final float[] radius = new float[]{0, 0, 0, 0};
        if (valuesMap.containsKey(KEY_BORDER_RADIUS)) {
            JSONArray jsonArray = (JSONArray) valuesMap.get(KEY_BORDER_RADIUS);
            if (jsonArray != null) {
                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                    radius[i] = ValueParser.scaleRound(ValueParser.parseDimension(jsonArray.optString(i), 0));
                }
            }
        }
        return radius;
    }

    /**
     * The shadow color falls back to DEFAULT_COLOR; hasShadow reports whether it is set.
     */
    public int getKeyBgShadowColor() {
        if (valuesMap.containsKey(KEY_BG_SHADOW_COLOR)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_BG_SHADOW_COLOR));
        } else {
            return DEFAULT_COLOR;
        }
    }

    /**
     * Loads the src image with mStyleId, or the transparent drawable when src is absent.
     */
    public Drawable getSrcDrawable() {
        if (valuesMap.containsKey(KEY_BG_SRC)) {
            String drawablePath = getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_BG_SRC));
            return MediaCache.instance.loadDrawableWithStyle(drawablePath, mStyleId);
        } else {
            return MediaCache.instance.getResourceDrawable(R.drawable.transparent);
        }
    }

    /**
     * Same as getSrcDrawable for the pressed state; there is no drawable form for disabled,
     * checked or selected src, only paths.
     */
    public Drawable getSrcPressDrawable() {
        if (valuesMap.containsKey(KEY_BG_SRC_PRESS)) {
            String drawablePath = getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_BG_SRC_PRESS));
            return MediaCache.instance.loadDrawableWithStyle(drawablePath, mStyleId);
        } else {
            return MediaCache.instance.getResourceDrawable(R.drawable.transparent);
        }
    }

    /**
     * Resolved src path, or an empty string when absent; toString reports this path rather than
     * loading the drawable.
     */
    public String getmSrcPath() {
        if (valuesMap.containsKey(KEY_BG_SRC)) {
            return getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_BG_SRC));
        } else {
            return "";
        }
    }

    public String getmSrcPressPath() {
        if (valuesMap.containsKey(KEY_BG_SRC_PRESS)) {
            return getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_BG_SRC_PRESS));
        } else {
            return "";
        }
    }

    public String getmSrcDisablePath() {
        if (valuesMap.containsKey(KEY_SRC_DISABLE)) {
            return getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_SRC_DISABLE));
        } else {
            return "";
        }
    }

    public String getSrcCheckedPath() {
        if (valuesMap.containsKey(KEY_SRC_CHECKED)) {
            return getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_SRC_CHECKED));
        } else {
            return "";
        }
    }

    public String getSrcSelectedPath() {
        if (valuesMap.containsKey(KEY_SRC_SELECTED)) {
            return getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_SRC_SELECTED));
        } else {
            return "";
        }
    }

    /**
     * The front images are returned only as resolved paths; loading them is left to the caller.
     */
    public String getFrontImage() {
        if (valuesMap.containsKey(KEY_FRONT_IMAGE)) {
            return getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_FRONT_IMAGE));
        } else {
            return "";
        }
    }

    public String getFrontImagePress() {
        if (valuesMap.containsKey(KEY_FRONT_IMAGE_PRESS)) {
            return getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_FRONT_IMAGE_PRESS));
        } else {
            return "";
        }
    }

    /**
     * Unboxes the stored Integer; absent keys yield FRONT_IMAGE_SCALE_TYPE, which is 0 unless
     * reassigned.
     */
    public int getKeyFrontImageScaleType() {
        if (valuesMap.containsKey(KEY_FRONT_IMAGE_SCALE_TYPE)) {
            return (int) valuesMap.get(KEY_FRONT_IMAGE_SCALE_TYPE);
        } else {
            return FRONT_IMAGE_SCALE_TYPE;
        }
    }

    public int getFrontColor() {
        if (valuesMap.containsKey(KEY_FRONT_COLOR)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_FRONT_COLOR));
        } else {
            return DEFAULT_COLOR;
        }
    }

    public int getFrontColor(int def) {
        if (valuesMap.containsKey(KEY_FRONT_COLOR)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_FRONT_COLOR));
        } else {
            return def;
        }
    }

    public int getFrontColorPress() {
        if (valuesMap.containsKey(KEY_FRONT_COLOR_PRESS)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_FRONT_COLOR_PRESS));
        } else {
            return DEFAULT_COLOR;
        }
    }

    public int getFrontColorPress(int def) {
        if (valuesMap.containsKey(KEY_FRONT_COLOR_PRESS)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_FRONT_COLOR_PRESS));
        } else {
            return def;
        }
    }

    /**
     * Uses the font prefix helper instead of the image one, so font names resolve against
     * mBasePath with their own prefix.
     */
    public String getFontFamilyPath() {
        if (valuesMap.containsKey(KEY_FONT_FAMILY)) {
            return getFontPrefixPath(mBasePath, (String) valuesMap.get(KEY_FONT_FAMILY));
        } else {
            return "";
        }
    }

    /**
     * The theme override below needs all three conditions: a custom theme, the custom skin page
     * flag off, and a current theme info reporting isByeondVersion.
     */
    public int getmTextColor() {
        KeyboardApp.requireInstance();
        boolean showOnCustomSkinPage = SettingUtils.showOnCustomSkinPage;
        boolean byeondVersion = false;
        // byeondVersion can only become true when theme info is present, which is why the override
        // below may call getmThemeTextColor on it without its own null check.
        if (((SkinModuleImpl) SkinModuleLocator.get()).loadCurrentThemeInfo() != null) {
            byeondVersion = ((SkinModuleImpl) SkinModuleLocator.get()).loadCurrentThemeInfo().isByeondVersion();
        }
        // a custom theme of the newer format overrides the style's own text color
        if (((SkinModuleImpl) SkinModuleLocator.get()).isCustomTheme() && !showOnCustomSkinPage && byeondVersion) {
            // Example: with a custom theme of that kind and the flag off, this returns the theme's
            // text color even when the style sets text-color.
            return ValueParser.parseColor(((SkinModuleImpl) SkinModuleLocator.get()).loadCurrentThemeInfo().getmThemeTextColor());
        }
        if (valuesMap.containsKey(KEY_TEXT_COLOR)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_TEXT_COLOR));
        } else {
            return DEFAULT_COLOR;
        }
    }

    /**
     * Applies the same override as getmTextColor and returns the theme's plain text color, not a
     * pressed variant, so both states match under such a theme.
     */
    public int getmTextColorPress() {
        boolean byeondVersion = false;
        if (((SkinModuleImpl) SkinModuleLocator.get()).loadCurrentThemeInfo() != null) {
            byeondVersion = ((SkinModuleImpl) SkinModuleLocator.get()).loadCurrentThemeInfo().isByeondVersion();
        }
        KeyboardApp.requireInstance();
        boolean showOnCustomSkinPage = SettingUtils.showOnCustomSkinPage;

        if (((SkinModuleImpl) SkinModuleLocator.get()).isCustomTheme() && !showOnCustomSkinPage && byeondVersion) {
            return ValueParser.parseColor(((SkinModuleImpl) SkinModuleLocator.get()).loadCurrentThemeInfo().getmThemeTextColor());
        }
        if (valuesMap.containsKey(KEY_TEXT_COLOR_PRESS)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_TEXT_COLOR_PRESS));
        } else {
            return DEFAULT_COLOR;
        }
    }

    /**
     * Unboxes the stored code, falling back to BG_ORIGIN_TYPE, which is 0.
     */
    public int getBackgroundScaleType() {
        if (valuesMap.containsKey(KEY_BG_SCALE_TYPE)) {
            return (int) valuesMap.get(KEY_BG_SCALE_TYPE);
        } else {
            return BG_ORIGIN_TYPE;
        }
    }

    /**
     * Returns 0 when no text size is set; the value is stored as an Integer, not a dimension
     * string.
     */
    public int getTextSize() {
        if (valuesMap.containsKey(KEY_TEXT_SIZE)) {
            return (int) valuesMap.get(KEY_TEXT_SIZE);
        } else {
            return 0;
        }
    }

    /**
     * Under the same theme conditions as getmTextColor, the filter becomes the theme text color
     * instead of the style's color-filter.
     */
    public int getColorFilter() {
        KeyboardApp.requireInstance();
        boolean showOnCustomSkinPage = SettingUtils.showOnCustomSkinPage;
        boolean byeondVersion = false;
        if (((SkinModuleImpl) SkinModuleLocator.get()).loadCurrentThemeInfo() != null) {
            byeondVersion = ((SkinModuleImpl) SkinModuleLocator.get()).loadCurrentThemeInfo().isByeondVersion();
        }
        if (((SkinModuleImpl) SkinModuleLocator.get()).isCustomTheme() && !showOnCustomSkinPage && byeondVersion) {
            return ValueParser.parseColor(((SkinModuleImpl) SkinModuleLocator.get()).loadCurrentThemeInfo().getmThemeTextColor());
        }
        if (valuesMap.containsKey(KEY_COLOR_FILTER)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_COLOR_FILTER));
        } else {
            return DEFAULT_COLOR;
        }
    }

    /**
     * Unlike the no-argument form, this overload skips the theme override and reads only the
     * style's own value or def.
     */
    public int getColorFilter(int def) {
        if (valuesMap.containsKey(KEY_COLOR_FILTER)) {
            return ValueParser.parseColor((String) valuesMap.get(KEY_COLOR_FILTER));
        } else {
            return def;
        }
    }

    /**
     * Returns 255 when alpha is absent; the stored value must be an Integer.
     */
    public int getAlpha() {
        if (valuesMap.containsKey(KEY_ALPHA)) {
            return (int) valuesMap.get(KEY_ALPHA);
        } else {
            return 255;
        }
    }


    public int getAlpha(int def) {
        if (valuesMap.containsKey(KEY_ALPHA)) {
            return (int) valuesMap.get(KEY_ALPHA);
        } else {
            return def;
        }
    }

    /**
     * Returns 50 when bright is absent; the def overload below replaces that fallback.
     */
    public int getBright() {
        if (valuesMap.containsKey(KEY_BRIGHT)) {
            return (int) valuesMap.get(KEY_BRIGHT);
        } else {
            return 50;
        }
    }

    public int getBright(int def) {
        if (valuesMap.containsKey(KEY_BRIGHT)) {
            return (int) valuesMap.get(KEY_BRIGHT);
        } else {
            return def;
        }
    }

    /**
     * Returns null when absent, unlike the path getters, which return an empty string.
     */
    public String getText() {
        if (valuesMap.containsKey(TEXT)) {
            return (String) valuesMap.get(TEXT);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        // Builds the text by calling the getters, so it reparses every value and runs the theme
        // checks of getmTextColor, getmTextColorPress and getColorFilter; padding prints as null
        // when unset, and image fields show paths, so no drawable is loaded.
        return TextUtil.newBuilder("StyleAttribute{mMargin=")
                .append(Arrays.toString(getMargin()))
                .append(", mPadding=")
                .append(Arrays.toString(getPadding()))
                .append(", mWidth=")
                .append(getWidth())
                .append(", mHeight=")
                .append(getHeight())
                .append(", mBackgroundColor=")
                .append(getBackgroundColor())
                .append(", mBackgroundColorPress=")
                .append(getBackgroundColorPress())
                .append(", mBackgroundDisableColor=")
                .append(getBackgroundDisableColor())
                .append(", mBackgroundCheckedColor=")
                .append(getBackgroundCheckedColor())
                .append(", mBackgroundSelectedColor=")
                .append(getBackgroundSelectedColor())
                .append(", mBackgroundImage='")
                .append(getBackgroundImagePath()).append('\'')
                .append(", mBackgroundImagePress='")
                .append(getBackgroundImagePress()).append('\'')
                .append(", mBackgroundImageDisablePath=")
                .append(getBackgroundImageDisablePath())
                .append(", mBackgroundImageCheckedPath=")
                .append(getBackgroundImageCheckedPath())
                .append(", mBackgroundImageSelectedPath=")
                .append(getBackgroundImageSelectedPath())
                .append(", mSrc=")
                .append(getmSrcPath())
                .append(", mFrontImage='")
                .append(getFrontImage()).append('\'')
                .append(", mFrontColor=")
                .append(getFrontColor())
                .append(", mFontFamilyPath='")
                .append(getFontFamilyPath()).append('\'')
                .append(", mTextColor='")
                .append(getmTextColor()).append('\'')
                .append(", mTextColorPress='")
                .append(getmTextColorPress()).append('\'')
                .append(", mRoundRadius='")
                .append(Arrays.toString(getRoundRadius())).append('\'')
                .append(", mStrokeColor='")
                .append(getStrokeColor()).append('\'')
                .append(", mstrokeWidth='")
                .append(getStrokeWidth()).append('\'')
                .append(", mColorFilter='")
                .append(getColorFilter()).append('\'')
                .append('}')
                .toString();
    }
}
