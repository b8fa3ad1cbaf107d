/*
 * Wraps one skin component's JSON attributes. parse records the base path, copies every top-level
 * key of the JSON object into the inherited valuesMap, and then builds mIconStatusMap from the
 * icon_status object. The getters read valuesMap by key on demand and cast the stored value to the
 * type they expect. When a key is absent they fall back to an empty string, a default size or a
 * default color. Icon getters resolve file names against mBasePath, so parse must run before them.
 * Label color getters first consult the current skin module and may return the theme's text color
 * instead.
 */
package app.component.attribute;

import android.util.ArrayMap;

import app.ime.base.KeyboardApp;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.ValueParser;
import app.skin.theme.model.AttributeParser;
import app.util.TextUtil;
import app.util3.SettingUtils;
import keyboard.theme.base.ResourceBase;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件属性
 */
public class ComponentAttribute extends ResourceBase implements AttributeParser, Serializable {
    public static final long serialVersionUID = 4412722581994568972L;
    /**
     * Keys below name entries in the component's JSON object; the getters look them up by these
     * exact strings.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";
    public static final String KEY_LABEL = "label";
    public static final String KEY_LABEL_COLOR = "label-color";
    public static final String KEY_LABEL_COLOR_PRESS = "label-color-press";
    public static final String KEY_LABEL_SIZE = "label-size";
    public static final String KEY_LABEL_PRIMARY = "label_primary";
    public static final String KEY_LABEL_PRIMARY_COLOR = "label_primary-color";
    public static final String KEY_LABEL_PRIMARY_COLOR_PRESS = "label_primary-color-press";
    public static final String KEY_LABEL_PRIMARY_SIZE = "label_primary-size";
    public static final String KEY_LABEL_SECONDARY = "label_secondary";
    public static final String KEY_LABEL_SECONDARY_COLOR = "label_secondary-color";
    public static final String KEY_LABEL_SECONDARY_COLOR_PRESS = "label_secondary-color-press";
    public static final String KEY_LABEL_SECONDARY_SIZE = "label_secondary-size";
    public static final String KEY_HINT = "hint";
    public static final String KEY_ICON = "icon";
    public static final String KEY_SECOND_ICON = "second_icon";
    public static final String KEY_THIRD_ICON = "third_icon";
    public static final String KEY_ICON_PRESS = "icon-press";
    public static final String KEY_SECOND_ICON_PRESS = "second_icon-press";
    public static final String KEY_THIRD_ICON_PRESS = "third_icon-press";
    /** 兼容属性*/
    public static final String KEY_COMPATIBLE_ICON = "compatible_icon";
    public static final String KEY_COMPATIBLE_SECOND_ICON = "compatible_second_icon";

    /** 图片样式，原图*/
    public static int ICON_IMAGE_ORIGIN_TYPE = 1;
    /** 图片样式，X轴和Y轴保持不变*/
    public static int ICON_IMAGE_FIX_X_Y_TYPE = 2;
    /** 图片样式，X轴保持不变*/
    public static int ICON_IMAGE_FIX_X_TYPE = 3;
    /** 默认图片样式*/
    public static int ICON_IMAGE_SCALE_TYPE;
    /**
     * When this key is absent, getKeyIconImageScaleType returns ICON_IMAGE_SCALE_TYPE, which holds
     * 0 unless other code assigns it, and 0 is none of the three styles 1 to 3 above.
     */
    public static final String KEY_ICON_IMAGE_SCALE_TYPE = "icon-scale-type";

    /**
     * Read by getIcon_popup as stored, without the base-path prefix that getIcon adds.
     */
    public static final String KEY_POPUP_ICON = "icon_popup";
    /**
     * Holds a JSON object keyed by label; parseIconStatus turns each entry into an IconStatus.
     */
    public static final String KEY_ICON_STATUS = "icon_status";
    public static final String KEY_ENABLE_DEFAULT_ATTRIBUTE = "enable";
    public static final String KEY_MARGIN = "margin";
    public static final String KEY_PADDING = "padding";
    /** 组件的样式id*/
    public String mStyleId;

    /**
     * Per-label icon override parsed from icon_status; a field stays null when its JSON entry is
     * missing.
     */
    public static class IconStatus {
        public String label;
        public String icon;
        public String secondIcon;

        @Override
        public String toString() {
            return TextUtil.newBuilder("IconStatus{")
                    .append("label='").append(label).append('\'')
                    .append(", icon='").append(icon).append('\'')
                    .append(", secondIcon='").append(secondIcon).append('\'')
                    .append('}').toString();
        }
    }

    /**
     * Filled by parseIconStatus and read by getIconStatus; it is never cleared, so a second parse
     * adds to or replaces its entries.
     */
    public Map<String, IconStatus> mIconStatusMap = new ArrayMap<>();
    /**
     * String getters like this return an empty string when the key is absent; a present value is
     * cast to String, so a non-string value under the key throws ClassCastException.
     */
    public String getId() {
        return valuesMap.containsKey(KEY_ID) ? (String) valuesMap.get(KEY_ID) : "";
    }

    public String getType() {
        return valuesMap.containsKey(KEY_TYPE) ? (String) valuesMap.get(KEY_TYPE) : "";
    }

    public String getTitle() {
        return valuesMap.containsKey(KEY_TITLE) ? (String) valuesMap.get(KEY_TITLE) : "";
    }

    public String getHint() {
        return valuesMap.containsKey(KEY_HINT) ? (String) valuesMap.get(KEY_HINT) : "";
    }

    /**
     * False when the key is absent; a present value must be a Boolean, otherwise the cast throws.
     */
    public boolean isEnable() {
        return valuesMap.containsKey(KEY_ENABLE_DEFAULT_ATTRIBUTE) && (Boolean) valuesMap
                .get(KEY_ENABLE_DEFAULT_ATTRIBUTE);
    }

    /**
     * Returns the stored Integer for icon-scale-type, else the shared static default.
     */
    public int getKeyIconImageScaleType()
    {
        if (valuesMap.containsKey(KEY_ICON_IMAGE_SCALE_TYPE)) {
            return (Integer) (valuesMap.get(KEY_ICON_IMAGE_SCALE_TYPE));
        }
        return ICON_IMAGE_SCALE_TYPE;
    }

    /**
     * Overwrites any label stored by parse, so later getLabel and hasLabel calls see this value.
     */
    public void setLabel(String label) {
        valuesMap.put(KEY_LABEL, label);
    }

    public String getLabel() {
        return valuesMap.containsKey(KEY_LABEL) ? (String) valuesMap.get(KEY_LABEL) : "";
    }

    /**
     * Opaque black, returned when a primary or secondary label color is not set.
     */
    public int DEFAULT_COLOR = ValueParser.parseColor("#FF000000");

    /**
     * The theme's text color wins when all three conditions hold: the skin module reports a custom
     * theme, SettingUtils.showOnCustomSkinPage is false, and the current theme info exists and its
     * isByeondVersion is true. Because && short-circuits, the second loadCurrentThemeInfo call
     * runs only after isVipPack found it non-null. Otherwise label-color is parsed, or black is
     * returned when it is absent.
     */
    public int getLabelColor() {
        KeyboardApp.getInstance();
        boolean showCustomSkinPage = SettingUtils.showOnCustomSkinPage;
        boolean isVipPack = SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo() == null ? false
                : SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo().isByeondVersion();
        if (SkinModuleLocator.holder.getSkinModule().isCustomTheme() && !showCustomSkinPage && isVipPack) {
            return ValueParser.parseColor(
                    SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo().getmThemeTextColor());
        }
        return valuesMap.containsKey(KEY_LABEL_COLOR) ?
                ValueParser.parseColor((String) valuesMap.get(KEY_LABEL_COLOR)) : ValueParser.parseColor("#FF000000");
    }

    /**
     * Uses the same theme override as getLabelColor. Without label-color-press it falls back to
     * getLabelColor, so a skin that sets only label-color gets that color for the pressed state
     * too.
     */
    public int getLabelColorPress() {
        boolean isVipPack = SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo() == null ? false
                : SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo().isByeondVersion();
        KeyboardApp.getInstance();
        boolean showCustomSkinPage = SettingUtils.showOnCustomSkinPage;
        if (SkinModuleLocator.holder.getSkinModule().isCustomTheme() && !showCustomSkinPage && isVipPack) {
            return ValueParser.parseColor(
                    SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo().getmThemeTextColor());
        }
        return valuesMap.containsKey(KEY_LABEL_COLOR_PRESS) ?
                ValueParser.parseColor((String) valuesMap.get(KEY_LABEL_COLOR_PRESS)) : getLabelColor();
    }

    /**
     * Defaults for the secondary and primary label sizes when their keys are absent.
     */
    public int DEFAULT_SECONDARY_SIZE = 10;
    public int DEFAULT_PRIMARY_SIZE = 30;

    /**
     * Falls back to 10 when label-size is missing, the same number as DEFAULT_SECONDARY_SIZE but
     * written as a literal.
     */
    public int getLabelSize() {
        return valuesMap.containsKey(KEY_LABEL_SIZE)
                ? (Integer)valuesMap.get(KEY_LABEL_SIZE) : 10;
    }

    public String getLabel_primary() {
        return valuesMap.containsKey(KEY_LABEL_PRIMARY) ? (String) valuesMap.get(KEY_LABEL_PRIMARY) : "";
    }

    public int getLabel_primarySize() {
        return valuesMap.containsKey(KEY_LABEL_PRIMARY_SIZE) ?
                (Integer) valuesMap.get(KEY_LABEL_PRIMARY_SIZE) : DEFAULT_PRIMARY_SIZE;
    }

    /**
     * Uses the same theme override as getLabelColor, but when the key is absent it returns
     * DEFAULT_COLOR rather than calling another getter.
     */
    public int getLabel_primaryColor() {
        boolean isVipPack = SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo() == null ? false
                : SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo().isByeondVersion();
        KeyboardApp.getInstance();
        boolean showCustomSkinPage = SettingUtils.showOnCustomSkinPage;
        if (SkinModuleLocator.holder.getSkinModule().isCustomTheme() && !showCustomSkinPage && isVipPack) {
            return ValueParser.parseColor(
                    SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo().getmThemeTextColor());
        }
        return valuesMap.containsKey(KEY_LABEL_PRIMARY_COLOR) ?
                ValueParser.parseColor((String) valuesMap.get(KEY_LABEL_PRIMARY_COLOR)) : DEFAULT_COLOR;

    }

    /**
     * Unlike getLabelColorPress, a missing press color falls back to DEFAULT_COLOR, not to the
     * unpressed primary color.
     */
    public int getLabel_primaryColorPress() {
        boolean isVipPack = SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo() == null ? false
                : SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo().isByeondVersion();
        KeyboardApp.getInstance();
        boolean showCustomSkinPage = SettingUtils.showOnCustomSkinPage;
        if (SkinModuleLocator.holder.getSkinModule().isCustomTheme() && !showCustomSkinPage && isVipPack) {
            return ValueParser.parseColor(
                    SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo().getmThemeTextColor());
        }
        return valuesMap.containsKey(KEY_LABEL_PRIMARY_COLOR_PRESS) ?
                ValueParser.parseColor((String) valuesMap.get(KEY_LABEL_PRIMARY_COLOR_PRESS)) : DEFAULT_COLOR;
    }

    public boolean hasLabel_primary() {
        return valuesMap.containsKey(KEY_LABEL_PRIMARY);
    }

    public String getLabel_secondary() {
        return valuesMap.containsKey(KEY_LABEL_SECONDARY) ? (String) valuesMap.get(KEY_LABEL_SECONDARY) : "";
    }

    public int getLabel_secondarySize() {
        return valuesMap.containsKey(KEY_LABEL_SECONDARY_SIZE) ?
                (Integer) valuesMap.get(KEY_LABEL_SECONDARY_SIZE) : DEFAULT_SECONDARY_SIZE;
    }

    /**
     * Secondary counterpart of getLabel_primaryColor, with the same theme override and
     * DEFAULT_COLOR fallback.
     */
    public int getLabel_secondaryColor() {
        boolean isVipPack = SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo() == null ? false
                : SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo().isByeondVersion();
        KeyboardApp.getInstance();
        boolean showCustomSkinPage = SettingUtils.showOnCustomSkinPage;
        if (SkinModuleLocator.holder.getSkinModule().isCustomTheme() && !showCustomSkinPage && isVipPack) {
            return ValueParser.parseColor(
                    SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo().getmThemeTextColor());
        }
        return valuesMap.containsKey(KEY_LABEL_SECONDARY_COLOR) ?
                ValueParser.parseColor((String) valuesMap.get(KEY_LABEL_SECONDARY_COLOR)) : DEFAULT_COLOR;
    }

    /**
     * Also returns DEFAULT_COLOR, not the unpressed secondary color, when the press key is
     * missing.
     */
    public int getLabel_secondaryColorPress() {
        boolean isVipPack = SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo() == null ? false
                : SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo().isByeondVersion();
        KeyboardApp.getInstance();
        boolean showCustomSkinPage = SettingUtils.showOnCustomSkinPage;
        if (SkinModuleLocator.holder.getSkinModule().isCustomTheme() && !showCustomSkinPage && isVipPack) {
            return ValueParser.parseColor(
                    SkinModuleLocator.holder.getSkinModule().loadCurrentThemeInfo().getmThemeTextColor());
        }
        return valuesMap.containsKey(KEY_LABEL_SECONDARY_COLOR_PRESS) ?
                ValueParser.parseColor((String) valuesMap.get(KEY_LABEL_SECONDARY_COLOR_PRESS)) : DEFAULT_COLOR;
    }

    public boolean hasLabelSecondary() {
        return valuesMap.containsKey(KEY_LABEL_SECONDARY);
    }

    /**
     * Lets callers tell an explicit secondary color from the DEFAULT_COLOR fallback, which
     * getLabel_secondaryColor alone cannot show.
     */
    public boolean hasLabelSecondaryColor() {
        return valuesMap.containsKey(KEY_LABEL_SECONDARY_COLOR);
    }

    /**
     * Builds the path with getImagePrefixPath from mBasePath and the stored file name; an absent
     * key yields an empty string rather than a bare prefix.
     */
    public String getIcon() {
        return valuesMap.containsKey(KEY_ICON) ? getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_ICON)) : "";
    }

    public String getSecond_icon() {
        return valuesMap.containsKey(KEY_SECOND_ICON)
                ? getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_SECOND_ICON)) : "";
    }

    public String getmThird_icon() {
        return valuesMap.containsKey(KEY_THIRD_ICON)
                ? getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_THIRD_ICON)) : "";
    }

    public String getIconPress() {
        return valuesMap.containsKey(KEY_ICON_PRESS)
                ? getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_ICON_PRESS)) : "";
    }

    /**
     * The has-methods report whether a press icon is set at all, since the matching getter returns
     * the same empty string for an absent key.
     */
    public boolean hasIconPress() {
        return valuesMap.containsKey(KEY_ICON_PRESS);
    }

    public String getSecond_iconPress() {
        return valuesMap.containsKey(KEY_SECOND_ICON_PRESS) ?
                getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_SECOND_ICON_PRESS)) : "";
    }

    public boolean hasSecond_iconPress() {
        return valuesMap.containsKey(KEY_SECOND_ICON_PRESS);
    }

    public String getmThird_iconPress() {
        return valuesMap.containsKey(KEY_THIRD_ICON_PRESS)
                ? getImagePrefixPath(mBasePath, (String) valuesMap.get(KEY_THIRD_ICON_PRESS)) : "";
    }

    public boolean hasThird_iconPress() {
        return valuesMap.containsKey(KEY_THIRD_ICON_PRESS);
    }

    public boolean hasLabel() {
        return valuesMap.containsKey(KEY_LABEL);
    }

    /**
     * Compatible icon names are returned as stored, without the mBasePath prefix.
     */
    public String getCompatible_icon() {
        return valuesMap.containsKey(KEY_COMPATIBLE_ICON) ?  (String) valuesMap.get(KEY_COMPATIBLE_ICON) : "";
    }

    public String getCompatible_second_icon() {
        return valuesMap.containsKey(KEY_COMPATIBLE_SECOND_ICON) ?  (String) valuesMap.get(KEY_COMPATIBLE_SECOND_ICON) : "";
    }

    /**
     * Returns null when no icon_status entry exists for this label.
     */
    public IconStatus getIconStatus(String keyLabel) {
        if (mIconStatusMap.containsKey(keyLabel)) return mIconStatusMap.get(keyLabel);
        return null;
    }

    /**
     * Expects icon_status to hold a JSONObject. Each key maps to a nested object whose label, icon
     * and second_icon strings become one IconStatus. A JSONException in one entry is printed and
     * that entry is skipped, while the remaining entries are still parsed.
     */
    public void parseIconStatus() {
        if (valuesMap.containsKey(KEY_ICON_STATUS)) {
            Iterator<String> iterator;
            JSONObject iconStatusValue = (JSONObject)(valuesMap.get(KEY_ICON_STATUS));
            iterator = iconStatusValue.keys();

            while (iterator.hasNext()) {
                try {
                    JSONObject subjson;
                    String key = iterator.next();
                    subjson = iconStatusValue.optJSONObject(key);
                    IconStatus iconStatus = new IconStatus();
                    if (subjson.has("label")) {
                        String label = subjson.getString("label");
                        iconStatus.label = label;
                    }

                    if (subjson.has("icon")) {
                        String icon = subjson.getString("icon");
                        iconStatus.icon = icon;
                    }

                    if (subjson.has("icon-press")) {
                        String iconPress = subjson.getString("icon-press");
                    }

                    if (subjson.has("second_icon")) {
                        String secondIcon = subjson.getString("second_icon");
                        iconStatus.secondIcon = secondIcon;
                    }

                    if (subjson.has("second_icon-press")) {
                        String secondIconPress = subjson.getString("second_icon-press");
                    }
                    // Stored under the same label key as in the JSON, which is what getIconStatus
                    // looks up.
                    mIconStatusMap.put(key, iconStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getIcon_popup() {
        return valuesMap.containsKey(KEY_POPUP_ICON) ?  (String) valuesMap.get(KEY_POPUP_ICON) : "";
    }

    /**
     * 获取margin属性
     * @return
     */
    public double[] getMargin() {
        // Four slots start at 0 and the JSON values fill them from index 0 in order, so margin [4,
        // 8] gives {4.0, 8.0, 0, 0}; optDouble yields NaN for an entry that is not a number.
        double[] margin = new double[]{0, 0, 0, 0};
        if (valuesMap.containsKey(KEY_MARGIN)) {
            JSONArray array = (JSONArray)valuesMap.get(KEY_MARGIN);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    margin[i] = array.optDouble(i);
                }
            }
        }
        return margin;
    }

    /**
     * 获取padding属性
     */
    public void getPadding(int[] padding) {
        // Writes into the caller's array instead of returning one, and slots past the JSON array's
        // length keep the caller's values. Each entry is parsed as a dimension string with default
        // 0, then scaled and rounded by ValueParser. The padding array must have room for every
        // entry.
        if (valuesMap.containsKey(KEY_PADDING)) {
            JSONArray array = (JSONArray)valuesMap.get(KEY_PADDING);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    padding[i] = ValueParser.scaleRound(ValueParser.parseDimension(array.optString(i), 0));
                }
            }
        }
    }

    @Override
    public void parse(String basePath, JSONObject jsonObject) {
        // Set before any getter resolves icon paths against it.
        mBasePath = basePath;
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                // Values are stored as org.json returned them, so the getters' casts depend on the
                // JSON holding the expected kind under each key; a key already in valuesMap is
                // overwritten.
                valuesMap.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs only after every key is stored, because it reads icon_status from valuesMap.
        parseIconStatus();
    }

    @Override
    public String toString() {
        // Built through the getters, so icon fields show their prefixed paths and enable shows
        // false when absent.
        return TextUtil.newBuilder("ComponentAttribute{")
                .append("mId='").append(getId()).append('\'')
                .append(", mType='").append(getType()).append('\'')
                .append(", mTitle='").append(getTitle()).append('\'')
                .append(", mHint='").append(getHint()).append('\'')
                .append(", mEnable=").append(isEnable())
                .append(", mLabel='").append(getLabel()).append('\'')
                .append(", mLabel_secondary='").append(getLabel_secondary()).append('\'')
                .append(", mLabel_primary='").append(getLabel_primary()).append('\'')
                .append(", mIcon='").append(getIcon()).append('\'')
                .append(", mSecond_icon='").append(getSecond_icon()).append('\'')
                .append(", mThird_icon='").append(getmThird_icon()).append('\'')
                .append(", mCompatible_icon='").append(getCompatible_icon()).append('\'')
                .append(", mCompatible_second_icon='").append(getCompatible_second_icon()).append('\'')
                .append(", mIconStatusMap='").append(mIconStatusMap.toString()).append('\'')
                .append(", mIcon_popup='").append(getIcon_popup()).append('\'')
                .append(", mBasePath='").append(mBasePath).append('\'')
                .append('}').toString();
    }
}
