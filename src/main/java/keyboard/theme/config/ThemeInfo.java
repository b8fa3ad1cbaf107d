/*
 * Holds a theme's descriptive metadata parsed from its config JSON: type, description, author,
 * contact, tip, version numbers, supported screens, origin and text color. parse reads each field
 * with a default, saves the trimmed description to the shared key-value store, and fills the
 * four-slot screens array from either a JSON array or a string. equals and hashCode compare only
 * some of the fields, so instances that differ only in contact, origin, text color or screens
 * count as equal. parse is overridden without calling the base version, so it leaves valuesMap and
 * mBasePath untouched.
 */
package keyboard.theme.config;

import android.text.TextUtils;

import app.storage.KeyValueStore;
import app.ime.skin.ValueParser;
import app.skin.theme.model.AttributeParser;
import keyboard.theme.base.ResourceBase;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题基本信息配置
 */
@SuppressWarnings("serial")
public class ThemeInfo extends ResourceBase implements AttributeParser, Serializable {
    public static final String TAG = "theme_info";
    /**
     * 皮肤标准版本3.5
     */
    public static final double VERSION_3_5 = 3.5d;
    public static final long serialVersionUID = 4272483994378253294L;
    /**
     * 主题类型
     */
    public String mThemeType;
    /**
     * 主题介绍
     */
    public String mThemeInfo;
    /**
     * 主题作者
     */
    public String mThemeAuthor;
    /**
     * 作者联系方式
     */
    public String mThemeContact;
    /**
     * 主题提示
     */
    public String mThemeTip;
    /**
     * 主题版本
     */
    public double mThemeVersion;

    /**
     * 主题主ID标识
     */
    public String mThemeId;

    /**
     * 主题所属的版本号
     */
    public String mThemeOwnerVersion;
    /**
     * 标识主题是哪套皮肤规范
     */
    public String mSkinStandardVersion;
    /**
     * 支持的屏幕类型
     */
    public int[] mThemeSupportScreens = {0, 0, 0, 0};

    /**
     * 主题来源
     */
    public int mThemeOrigin;

    /**
     * 主题文字颜色。如果有这个字段，说明是beyond版本的皮肤
     */
    public String mThemeTextColor;

    public ThemeInfo() {
    }

    public String getmSkinStandardVersion() {
        return mSkinStandardVersion;
    }

    public String getmThemeAuthor() {
        return mThemeAuthor;
    }

    public String getmThemeContact() {
        return mThemeContact;
    }

    public String getmThemeId() {
        return mThemeId;
    }

    public String getmThemeInfo() {
        return mThemeInfo;
    }

    public int getmThemeOrigin() {
        return mThemeOrigin;
    }

    public String getmThemeOwnerVersion() {
        return mThemeOwnerVersion;
    }

    public int[] getmThemeSupportScreens() {
        return mThemeSupportScreens;
    }

    public String getmThemeTextColor() {
        return mThemeTextColor;
    }

    public String getmThemeTip() {
        return mThemeTip;
    }

    public String getmThemeType() {
        return mThemeType;
    }

    public double getmThemeVersion() {
        return mThemeVersion;
    }

    /**
     * Any non-empty theme_text_color marks the beyond variant. parse sets the field to "" when the
     * key is absent, so the result is then false.
     */
    public boolean isByeondVersion() {
        return !TextUtils.isEmpty(mThemeTextColor);
    }

    @Override
    public void parse(String basePath, JSONObject js) {
        if (js == null) {
            return;
        }
        try {
            // Fields are read in this order. If a later step throws, the fields already assigned
            // keep their new values and the rest keep their previous ones.
            mThemeOrigin = js.optInt("theme_origin", 0);
            mThemeType = js.optString("theme_type", "");
            mThemeInfo = js.optString("theme_info", "");
            // The trimmed description is written under CP_THEME_INFO on every parse of a non-null
            // object, replacing whatever the previous parse stored.
            KeyValueStore.instance.store.setString("CP_THEME_INFO", mThemeInfo.trim());
            mThemeAuthor = js.optString("theme_author", "");
            mThemeContact = js.optString("theme_contact", "");
            mThemeTip = js.optString("theme_tip", "");
            mThemeVersion = js.optDouble("theme_version", 0.0d);
            mThemeId = js.optString("theme_id", "");
            mThemeTextColor = js.optString("theme_text_color", "");
            mThemeOwnerVersion = js.optString("theme_owner_version", "");
            // Defaults to "3.0" when absent, whereas the other strings default to "".
            mSkinStandardVersion = js.optString("skin_standard_version", "3.0");
            JSONArray screens = js.optJSONArray("theme_support_screens");
            if(screens != null){
                // Copies at most four entries, each run through ValueParser.parseDimension with
                // fallback 0. A six-element array fills slots 0 to 3 and ignores the rest.
                for (int i = 0, mThemeSupportScreensLength = mThemeSupportScreens.length, keyboardScreenNum = Math.min(mThemeSupportScreensLength, screens.length()); i < keyboardScreenNum; i++) {
                    int value = ValueParser.parseDimension(screens.optString(i), 0);
                    mThemeSupportScreens[i] = value;
                }
                // Slots past the parsed ones repeat the last parsed value: a two-element array
                // giving a and b fills the array as {a, b, b, b}. An empty JSON array gives 0 here
                // and leaves the array as it was.
                int screenIndex = Math.min(mThemeSupportScreens.length, screens.length());
                if(screenIndex > 0){
                    Arrays.fill(mThemeSupportScreens, screenIndex, mThemeSupportScreens.length, mThemeSupportScreens[screenIndex - 1]);
                }
            } else {
                // Covers a non-array value, whose string form is parsed into the existing array in
                // place. The array is reused across parse calls, so an absent key keeps whatever
                // the slots already held.
                String screensStr = js.optString("theme_support_screens");
                if(!TextUtils.isEmpty(screensStr)){
                    ValueParser.parseIntArray(mThemeSupportScreens, screensStr);
                }
            }

        } catch (Exception e) {
        }
    }

    public void setmSkinStandardVersion(String mSkinStandardVersion) {
        this.mSkinStandardVersion = mSkinStandardVersion;
    }

    public void setmThemeAuthor(String mThemeAuthor) {
        this.mThemeAuthor = mThemeAuthor;
    }

    public void setmThemeContact(String mThemeContact) {
        this.mThemeContact = mThemeContact;
    }

    public void setmThemeId(String mThemeId) {
        this.mThemeId = mThemeId;
    }

    public void setmThemeInfo(String mThemeInfo) {
        this.mThemeInfo = mThemeInfo;
    }

    public void setmThemeOrigin(int mThemeOrigin) {
        this.mThemeOrigin = mThemeOrigin;
    }

    public void setmThemeOwnerVersion(String mThemeOwnerVersion) {
        this.mThemeOwnerVersion = mThemeOwnerVersion;
    }

    public void setmThemeSupportScreens(int[] mThemeSupportScreens) {
        this.mThemeSupportScreens = mThemeSupportScreens;
    }

    public void setmThemeTextColor(String mThemeTextColor) {
        this.mThemeTextColor = mThemeTextColor;
    }

    public void setmThemeTip(String mThemeTip) {
        this.mThemeTip = mThemeTip;
    }

    public void setmThemeType(String mThemeType) {
        this.mThemeType = mThemeType;
    }

    public void setmThemeVersion(double mThemeVersion) {
        this.mThemeVersion = mThemeVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a subclass instance never equals a ThemeInfo.
        if (o == null || ThemeInfo.class != o.getClass()) return false;
        ThemeInfo themeInfo = (ThemeInfo) o;
        // mThemeVersion is boxed to Double here, so 0.0 and -0.0 compare unequal while NaN equals
        // NaN.
        return Objects.equals(mThemeType, themeInfo.mThemeType) &&
                Objects.equals(mThemeInfo, themeInfo.mThemeInfo) &&
                Objects.equals(mThemeAuthor, themeInfo.mThemeAuthor) &&
                Objects.equals(mThemeTip, themeInfo.mThemeTip) &&
                Objects.equals(mThemeVersion, themeInfo.mThemeVersion) &&
                Objects.equals(mThemeId, themeInfo.mThemeId) &&
                Objects.equals(mThemeOwnerVersion, themeInfo.mThemeOwnerVersion) &&
                Objects.equals(mSkinStandardVersion, themeInfo.mSkinStandardVersion);
    }

    @Override
    public int hashCode() {

        // Hashes exactly the eight fields that equals compares, so equal instances always get
        // equal hashes.
        return Objects.hash(mThemeType, mThemeInfo, mThemeAuthor, mThemeTip, mThemeVersion, mThemeId, mThemeOwnerVersion, mSkinStandardVersion);
    }
}
