package app.skin.parse;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.component.attribute.AnimationAttribute;
import app.component.attribute.AreaAttribute;
import app.component.attribute.CombinationStyle;
import app.component.attribute.ComponentAttribute;
import app.component.attribute.SoundAttribute;
import app.component.attribute.StyleAttribute;
import app.util3.AppLog;
import c.n.a.a.u.e.log.Logger;
import app.util.TextUtil;
import media.cache.MediaCache;

import com.vivo.ai.ime.skin.ModuleApp;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each top-level key of the JSON is a style id. Its value holds component attributes plus optional
 * style, sound, animation and area sections.
 */
public class CombinationStyleParser implements StyleMarker, StyleParser, Serializable {
    public String mBasePath;
    public Map<String, CombinationStyle> mCombinationStyleMap;

    public CombinationStyleParser() {
        this.mBasePath = "";
        this.mCombinationStyleMap = new ArrayMap();
    }

    /**
     * 检查组合风格皮肤
     */
    public boolean checkData() {
        return false;
    }

    public Map<String, CombinationStyle> getCombinationStyleMap() {
        return this.mCombinationStyleMap;
    }

    @Override
    public void startParse(final String str, final ParseSource fromSource, final ParseCallback callback) {
        // An empty or null path fires onFailure with that same value and parses nothing.
        if (TextUtils.isEmpty(str)) {
            if (callback != null) {
                callback.onFailure(str);
                return;
            }
            return;
        }
        // The base path is two levels up, or three if the result contains "config". For example,
        // "/sdcard/skin/config/kb/style.json" gives "/sdcard/skin/config", then "/sdcard/skin".
        // The path needs at least two directory levels; otherwise a parent is null and the next
        // step throws.
        this.mBasePath = new File(str).getParent();
        mBasePath = new File(mBasePath).getParent();
        if (this.mBasePath.contains("config")) {
            this.mBasePath = new File(this.mBasePath).getParent();
        }
        // If the read returns null, neither callback fires. Only JSONException is caught; other
        // exceptions propagate.
        switch (fromSource) {
            case ASSETS:
                try {
                    final byte[] read = MediaCache.instance.readAssetBytes(ModuleApp.Companion.getApp(), str);
                    if (AppLog.isLogEnabled()) {
                        Logger.debug("KeyBoardStyleParse", "path =" + str);
                    }
                    if (read != null) {
                        // The bytes are decoded with the platform default charset.
                        final String s = new String(read);
                        if (AppLog.isLogEnabled()) {
                            Logger.debug("KeyBoardStyleParse", "content =" + s);
                        }
                        final JSONObject jsonObject = new JSONObject(s);
                        // The "//" key is dropped so a comment entry is not parsed as a style.
                        jsonObject.remove("//");
                        // A bad entry throws partway through. Entries parsed before it stay in the
                        // map, and onFailure fires instead of onSuccess.
                        parseStyles(jsonObject);
                        if (callback != null) {
                            callback.onSuccess(str);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(str);
                    }
                }
                break;
            case SDCARD:
                try {
                    final byte[] sdcardFile = MediaCache.instance.readSdcardFile(ModuleApp.Companion.getApp(), str);
                    if (AppLog.isLogEnabled()) {
                        Logger.debug("KeyBoardStyleParse", "path =" + str);
                    }
                    if (sdcardFile != null) {
                        final String s2 = new String(sdcardFile);
                        if (AppLog.isLogEnabled()) {
                            Logger.debug("KeyBoardStyleParse", "content =" + s2);
                        }
                        final JSONObject jsonObject = new JSONObject(s2);
                        jsonObject.remove("//");
                        parseStyles(jsonObject);
                        if (callback != null) {
                            callback.onSuccess(str);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(str);
                    }
                    return;
                }
                break;
        }
    }

    public final void parseStyles(final JSONObject jsonObject) throws JSONException {
        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            final String s = keys.next();
            // getString returns the nested object as JSON text, which is parsed again below. A
            // value that is not an object throws JSONException.
            final String string = jsonObject.getString(s);
            if (AppLog.isLogEnabled()) {
                Logger.debug("KeyBoardStyleParse", "key =" + s);
                Logger.debug("KeyBoardStyleParse", "value =" + string);
            }
            final JSONObject jsonObject2 = new JSONObject(string);
            final CombinationStyle combinationStyle = new CombinationStyle();
            if (AppLog.isLogEnabled()) {
                TextUtil.logDebugPair("parseComponentAttribute key=", s, "KeyBoardStyleParse");
            }
            // The component attribute is parsed from the whole entry and is always set. The
            // sections below are set only when their key is present.
            final ComponentAttribute softKeyAttribute = new ComponentAttribute();
            softKeyAttribute.mStyleId = s;
            softKeyAttribute.parse(this.mBasePath, jsonObject2);
            combinationStyle.setmSoftKeyAttribute(softKeyAttribute);
            if (jsonObject2.has("style")) {
                final JSONObject object = jsonObject2.getJSONObject("style");
                if (AppLog.isLogEnabled()) {
                    TextUtil.logDebugPair("parseComponentStyle key=", s, "KeyBoardStyleParse");
                }
                final StyleAttribute styleAttribute = new StyleAttribute();
                styleAttribute.mStyleId = s;
                styleAttribute.parse(this.mBasePath, object);
                combinationStyle.setmStyleAttribute(styleAttribute);
            }
            if (jsonObject2.has("sound")) {
                final JSONObject object2 = jsonObject2.getJSONObject("sound");
                final SoundAttribute soundAttribute = new SoundAttribute();
                soundAttribute.mStyleId = s;
                soundAttribute.parse(this.mBasePath, object2);
                combinationStyle.setmSoundAttribute(soundAttribute);
            }
            if (jsonObject2.has("animation")) {
                final JSONObject object3 = jsonObject2.getJSONObject("animation");
                final AnimationAttribute animationAttribute = new AnimationAttribute();
                animationAttribute.mStyleId = s;
                animationAttribute.parse(this.mBasePath, object3);
                combinationStyle.setmAnimationAttribute(animationAttribute);
            }
            if (jsonObject2.has("area")) {
                final JSONObject object4 = jsonObject2.getJSONObject("area");
                final AreaAttribute areaAttribute = new AreaAttribute();
                areaAttribute.mStyleId = s;
                areaAttribute.parse(this.mBasePath, object4);
                combinationStyle.setmAreaAttribute(areaAttribute);
            }
            // The map is never cleared here. Parsing another file adds to it, and a repeated id
            // replaces the earlier style.
            this.mCombinationStyleMap.put(s, combinationStyle);
        }
    }

    public boolean hasComponet(String str) {
        return this.mCombinationStyleMap != null && this.mCombinationStyleMap.containsKey(str);
    }

    /**
     * This checks that the id was parsed and that its entry had an animation section.
     */
    public boolean hasAnimation(String str) {
        return this.mCombinationStyleMap != null && this.mCombinationStyleMap.containsKey(str)
                && this.mCombinationStyleMap.get(str).getmAnimationAttribute() != null;
    }

    public boolean hasArea(String str) {
        return this.mCombinationStyleMap != null && this.mCombinationStyleMap.containsKey(str)
                && this.mCombinationStyleMap.get(str).getmAreaAttribute() != null;
    }

    public boolean hasSound(String str) {
        return this.mCombinationStyleMap != null && this.mCombinationStyleMap.containsKey(str)
                && this.mCombinationStyleMap.get(str).getmSoundAttribute() != null;
    }

    public boolean hasStyle(String str) {
        return this.mCombinationStyleMap != null && this.mCombinationStyleMap.containsKey(str)
                && this.mCombinationStyleMap.get(str).getmStyleAttribute() != null;
    }

    public ComponentAttribute getAttribute(final String s) {
        if (this.mCombinationStyleMap.size() > 0) {
            // The caller must pass an id present in the map. Only an empty map returns null here.
            return this.mCombinationStyleMap.get(s).getmSoftKeyAttribute();
        }
        return null;
    }

    public AnimationAttribute getAnimation(final String s) {
        if (this.mCombinationStyleMap.size() > 0) {
            return this.mCombinationStyleMap.get(s).getmAnimationAttribute();
        }
        return null;
    }

    public AreaAttribute getArea(final String s) {
        if (this.mCombinationStyleMap.size() > 0) {
            return this.mCombinationStyleMap.get(s).getmAreaAttribute();
        }
        return null;
    }

    public SoundAttribute getSound(final String s) {
        if (this.mCombinationStyleMap.size() > 0) {
            return this.mCombinationStyleMap.get(s).getmSoundAttribute();
        }
        return null;
    }

    public StyleAttribute getStyle(final String s) {
        // Unlike the other getters, an unknown id returns null here.
        if (this.mCombinationStyleMap.size() > 0 && this.mCombinationStyleMap.containsKey(s)) {
            return this.mCombinationStyleMap.get(s).getmStyleAttribute();
        }
        return null;
    }
}
