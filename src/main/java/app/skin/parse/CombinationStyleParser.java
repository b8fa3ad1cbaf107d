/*
 * Loads a skin's combination-style JSON, from assets or from sdcard storage, into a map from style
 * id to CombinationStyle, then answers queries against that map. startParse works out the skin
 * base directory from the file path, reads and decodes the bytes, drops the "//" key and hands the
 * object to parseStyles, reporting through the callback. parseStyles turns each top-level entry
 * into a component attribute plus optional style, sound, animation and area attributes, all parsed
 * against the same base directory. The has and get methods only read the map, so they give results
 * only after a parse has filled it.
 */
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

public class CombinationStyleParser implements StyleMarker, StyleParser, Serializable {
    public String mBasePath;
    /**
     * Filled by parseStyles; a later parse adds entries and overwrites those with the same id, but
     * does not remove ids left from an earlier file.
     */
    public Map<String, CombinationStyle> mCombinationStyleMap;

    public CombinationStyleParser() {
        this.mBasePath = "";
        this.mCombinationStyleMap = new ArrayMap();
    }

    /**
     * 检查组合风格皮肤
     */
    public boolean checkData() {
        // Returns false without looking at the parsed map.
        return false;
    }

    public Map<String, CombinationStyle> getCombinationStyleMap() {
        return this.mCombinationStyleMap;
    }

    @Override
    public void startParse(final String path, final ParseSource fromSource, final ParseCallback callback) {
        // A null or empty path goes straight to onFailure with that same path; with no callback
        // the call just returns.
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onFailure(path);
                return;
            }
            return;
        }
        // The base directory is two levels above the file, plus one more if that string contains
        // "config" anywhere. Example: /skins/a/config/style/x.json gives /skins/a/config/style,
        // then /skins/a/config, then /skins/a. Because contains checks the whole string,
        // /configs/a/b/x.json also climbs a third level, to /configs.
        this.mBasePath = new File(path).getParent();
        mBasePath = new File(mBasePath).getParent();
        if (this.mBasePath.contains("config")) {
            this.mBasePath = new File(this.mBasePath).getParent();
        }
        switch (fromSource) {
            case ASSETS:
                try {
                    // Only JSONException is caught; when the read returns null, neither onSuccess
                    // nor onFailure is called.
                    final byte[] read = MediaCache.instance.readAssetBytes(ModuleApp.Companion.getApp(), path);
                    if (AppLog.isLogEnabled()) {
                        Logger.debug("KeyBoardStyleParse", "path =" + path);
                    }
                    if (read != null) {
                        // The bytes are decoded with the platform default charset.
                        final String content = new String(read);
                        if (AppLog.isLogEnabled()) {
                            Logger.debug("KeyBoardStyleParse", "content =" + content);
                        }
                        final JSONObject jsonObject = new JSONObject(content);
                        // The "//" key is removed so that parseStyles does not treat it as a style
                        // entry.
                        jsonObject.remove("//");
                        parseStyles(jsonObject);
                        if (callback != null) {
                            callback.onSuccess(path);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // A JSONException from any entry inside parseStyles also lands here, after the
                    // entries before it have already been stored in the map.
                    if (callback != null) {
                        callback.onFailure(path);
                    }
                }
                break;
            case SDCARD:
                try {
                    final byte[] sdcardFile = MediaCache.instance.readSdcardFile(ModuleApp.Companion.getApp(), path);
                    if (AppLog.isLogEnabled()) {
                        Logger.debug("KeyBoardStyleParse", "path =" + path);
                    }
                    if (sdcardFile != null) {
                        final String content = new String(sdcardFile);
                        if (AppLog.isLogEnabled()) {
                            Logger.debug("KeyBoardStyleParse", "content =" + content);
                        }
                        final JSONObject jsonObject = new JSONObject(content);
                        jsonObject.remove("//");
                        parseStyles(jsonObject);
                        if (callback != null) {
                            callback.onSuccess(path);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(path);
                    }
                    return;
                }
                break;
        }
    }

    /**
     * getString returns the JSON text even for an object value, and that text is parsed again, so
     * every entry must be a JSON object. The component attribute is always built from the whole
     * entry; the style, sound, animation and area attributes are built only when their keys are
     * present, and getJSONObject throws if such a key holds something other than an object.
     */
    public final void parseStyles(final JSONObject jsonObject) throws JSONException {
        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            final String styleId = keys.next();
            final String value = jsonObject.getString(styleId);
            if (AppLog.isLogEnabled()) {
                Logger.debug("KeyBoardStyleParse", "key =" + styleId);
                Logger.debug("KeyBoardStyleParse", "value =" + value);
            }
            final JSONObject entryJson = new JSONObject(value);
            final CombinationStyle combinationStyle = new CombinationStyle();
            if (AppLog.isLogEnabled()) {
                TextUtil.logDebugPair("parseComponentAttribute key=", styleId, "KeyBoardStyleParse");
            }
            final ComponentAttribute softKeyAttribute = new ComponentAttribute();
            softKeyAttribute.mStyleId = styleId;
            softKeyAttribute.parse(this.mBasePath, entryJson);
            combinationStyle.setmSoftKeyAttribute(softKeyAttribute);
            if (entryJson.has("style")) {
                final JSONObject styleJson = entryJson.getJSONObject("style");
                if (AppLog.isLogEnabled()) {
                    TextUtil.logDebugPair("parseComponentStyle key=", styleId, "KeyBoardStyleParse");
                }
                final StyleAttribute styleAttribute = new StyleAttribute();
                styleAttribute.mStyleId = styleId;
                styleAttribute.parse(this.mBasePath, styleJson);
                combinationStyle.setmStyleAttribute(styleAttribute);
            }
            if (entryJson.has("sound")) {
                final JSONObject soundJson = entryJson.getJSONObject("sound");
                final SoundAttribute soundAttribute = new SoundAttribute();
                soundAttribute.mStyleId = styleId;
                soundAttribute.parse(this.mBasePath, soundJson);
                combinationStyle.setmSoundAttribute(soundAttribute);
            }
            if (entryJson.has("animation")) {
                final JSONObject animationJson = entryJson.getJSONObject("animation");
                final AnimationAttribute animationAttribute = new AnimationAttribute();
                animationAttribute.mStyleId = styleId;
                animationAttribute.parse(this.mBasePath, animationJson);
                combinationStyle.setmAnimationAttribute(animationAttribute);
            }
            if (entryJson.has("area")) {
                final JSONObject areaJson = entryJson.getJSONObject("area");
                final AreaAttribute areaAttribute = new AreaAttribute();
                areaAttribute.mStyleId = styleId;
                areaAttribute.parse(this.mBasePath, areaJson);
                combinationStyle.setmAreaAttribute(areaAttribute);
            }
            // The map is updated last, so an entry is stored only once all its sections have
            // parsed; a repeated id from a later file replaces the earlier style.
            this.mCombinationStyleMap.put(styleId, combinationStyle);
        }
    }

    public boolean hasComponet(String styleId) {
        // True for any parsed id, whatever optional sections its entry had.
        return this.mCombinationStyleMap != null && this.mCombinationStyleMap.containsKey(styleId);
    }

    /**
     * This checks that the id was parsed and that its entry had an animation section.
     */
    public boolean hasAnimation(String styleId) {
        // containsKey is checked before get, so the attribute getter never runs on a missing
        // entry.
        return this.mCombinationStyleMap != null && this.mCombinationStyleMap.containsKey(styleId)
                && this.mCombinationStyleMap.get(styleId).getmAnimationAttribute() != null;
    }

    public boolean hasArea(String styleId) {
        return this.mCombinationStyleMap != null && this.mCombinationStyleMap.containsKey(styleId)
                && this.mCombinationStyleMap.get(styleId).getmAreaAttribute() != null;
    }

    public boolean hasSound(String styleId) {
        return this.mCombinationStyleMap != null && this.mCombinationStyleMap.containsKey(styleId)
                && this.mCombinationStyleMap.get(styleId).getmSoundAttribute() != null;
    }

    public boolean hasStyle(String styleId) {
        return this.mCombinationStyleMap != null && this.mCombinationStyleMap.containsKey(styleId)
                && this.mCombinationStyleMap.get(styleId).getmStyleAttribute() != null;
    }

    public ComponentAttribute getAttribute(final String styleId) {
        // The size check only short-cuts an empty map; containsKey alone decides the result. In
        // the sibling getters, a parsed id whose entry lacked that section also yields null, so
        // null does not tell an unknown id from a missing section.
        if (this.mCombinationStyleMap.size() > 0 && this.mCombinationStyleMap.containsKey(styleId)) {
            // Non-null for any parsed id, since parseStyles always sets the component attribute.
            return this.mCombinationStyleMap.get(styleId).getmSoftKeyAttribute();
        }
        return null;
    }

    public AnimationAttribute getAnimation(final String styleId) {
        if (this.mCombinationStyleMap.size() > 0 && this.mCombinationStyleMap.containsKey(styleId)) {
            return this.mCombinationStyleMap.get(styleId).getmAnimationAttribute();
        }
        return null;
    }

    public AreaAttribute getArea(final String styleId) {
        if (this.mCombinationStyleMap.size() > 0 && this.mCombinationStyleMap.containsKey(styleId)) {
            return this.mCombinationStyleMap.get(styleId).getmAreaAttribute();
        }
        return null;
    }

    public SoundAttribute getSound(final String styleId) {
        if (this.mCombinationStyleMap.size() > 0 && this.mCombinationStyleMap.containsKey(styleId)) {
            return this.mCombinationStyleMap.get(styleId).getmSoundAttribute();
        }
        return null;
    }

    public StyleAttribute getStyle(final String styleId) {
        // As in the other getters, an unknown id returns null.
        if (this.mCombinationStyleMap.size() > 0 && this.mCombinationStyleMap.containsKey(styleId)) {
            return this.mCombinationStyleMap.get(styleId).getmStyleAttribute();
        }
        return null;
    }
}
