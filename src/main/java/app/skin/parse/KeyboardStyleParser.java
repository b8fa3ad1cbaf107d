/*
 * Builds keyboard skin attributes from a JSON file read from app assets or the sdcard. startParse
 * derives a base directory from the file path, reads and parses the file, and hands the top-level
 * object to parseEntries. parseEntries turns each entry into a ComponentAttribute plus optional
 * style, sound, animation and area attributes, each stored in its own map under the entry key. The
 * base directory must be set before parseEntries runs, since every attribute parse receives it.
 * Callers then query the maps with the get and has methods, and recycle empties them for reuse.
 */
package app.skin.parse;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.ai.ime.skin.ModuleApp;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.TextUtil;
import app.component.attribute.AnimationAttribute;
import app.component.attribute.AreaAttribute;
import app.component.attribute.ComponentAttribute;
import app.component.attribute.SoundAttribute;
import app.component.attribute.StyleAttribute;
import media.cache.MediaCache;
import c.n.a.a.u.e.log.Logger;
import app.util3.ImeLog;

@SuppressLint("ParcelCreator")
public class KeyboardStyleParser implements ParseMarker, StyleParser, Serializable {
    /**
     * Directory passed to every attribute parse; it stays empty until startParse derives it from
     * the file path.
     */
    public String mBasePath = "";
    /**
     * Gets one entry per top-level key, while the four maps below hold only the keys whose value
     * has the matching sub-object, so a key can be here yet absent from them.
     */
    public Map<String, ComponentAttribute> mComponentAttributeHashMap = new ArrayMap<>();
    public Map<String, StyleAttribute> mStyleHashMap = new ArrayMap<>();
    public Map<String, SoundAttribute> mSoundHashMap = new ArrayMap<>();
    public Map<String, AnimationAttribute> mAnimationHashMap = new ArrayMap<>();
    public Map<String, AreaAttribute> mAreaHashMap = new ArrayMap<>();

    /**
     * Each value is taken as text and parsed as its own JSONObject, so a value that is not an
     * object throws JSONException, and entries stored before the failing one stay in the maps. A
     * repeated call overwrites keys already present and keeps the rest.
     */
    public final void parseEntries(JSONObject entries) throws JSONException {
        java.util.Iterator<String> it = entries.keys();
        String key;
        String value;
        JSONObject valueJson;
        while (it.hasNext()) {
            key = it.next();
            value = entries.getString(key);
            if (ImeLog.isLogEnabled()) {
                Logger.d("KeyBoardStyleParse", "key =" + key);
                Logger.d("KeyBoardStyleParse", "value =" + value);
            }
            valueJson = new JSONObject(value);
            //属性
            if (ImeLog.isLogEnabled())
                TextUtil.logDebugPair("parseComponentAttribute key=", key, "KeyBoardStyleParse");
            // Every entry gets a component attribute, even one with none of the sub-objects below.
            ComponentAttribute componentAttribute = new ComponentAttribute();
            componentAttribute.parse(mBasePath, valueJson);
            mComponentAttributeHashMap.put(key, componentAttribute);
            //样式
            if (valueJson.has("style")) {
                JSONObject styleJson = valueJson.getJSONObject("style");
                if (ImeLog.isLogEnabled())
                    TextUtil.logDebugPair("parseStyleAttribute key=", key, "KeyBoardStyleParse");
                StyleAttribute attribute = new StyleAttribute();
                attribute.parse(mBasePath, styleJson);
                mStyleHashMap.put(key, attribute);
            }
            //声音
            if (valueJson.has("sound")) {
                JSONObject soundJson = valueJson.getJSONObject("sound");
                SoundAttribute attribute = new SoundAttribute();
                attribute.parse(mBasePath, soundJson);
                mSoundHashMap.put(key, attribute);
            }
            //动画
            if (valueJson.has("animation")) {
                JSONObject animationJson = valueJson.getJSONObject("animation");
                AnimationAttribute attribute = new AnimationAttribute();
                attribute.parse(mBasePath, animationJson);
                mAnimationHashMap.put(key, attribute);
            }
            if (valueJson.has("area")) {
                JSONObject areaJson = valueJson.getJSONObject("area");
                AreaAttribute attribute = new AreaAttribute();
                attribute.parse(mBasePath, areaJson);
                mAreaHashMap.put(key, attribute);
            }
        }
    }

    /**
     * Empties all five maps but leaves mBasePath, which startParse overwrites before parsing
     * again.
     */
    public void recycle() {

        if (mComponentAttributeHashMap != null) {
            mComponentAttributeHashMap.clear();
        }
        if (mStyleHashMap != null) {
            mStyleHashMap.clear();
        }
        if (mSoundHashMap != null) {
            mSoundHashMap.clear();
        }
        if (mAnimationHashMap != null) {
            mAnimationHashMap.clear();
        }
        if (mAreaHashMap != null) {
            mAreaHashMap.clear();
        }
    }

    @Override
    public boolean checkData() {
        return false;
    }

    @Override
    public void startParse(String filePath, ParseSource from, ParseCallback callback) {

        // An empty or null path reports failure and leaves mBasePath and the maps unchanged.
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onFailure(filePath);
            }
            return;
        }
        // base path is two levels above the file, one more if that still lies inside a config folder
        this.mBasePath = new File(filePath).getParent();
        mBasePath = new File(mBasePath).getParent();
        if (mBasePath.contains("config")) {
            mBasePath = new File(mBasePath).getParent();
        }


        // Only ASSETS and SDCARD read anything. Any other source returns without calling the
        // callback.
        switch (from) {
            // A null byte array reports neither success nor failure. Only JSONException is caught
            // and turned into onFailure, and onSuccess comes after parseEntries, so it means every
            // entry parsed.
            case ASSETS:
                try {
                    byte[] bytes = MediaCache.instance.readAssetBytes(ModuleApp.Companion.getApp(), filePath);
                    if (ImeLog.isLogEnabled()) {
                        Logger.d("KeyBoardStyleParse", "path =" + filePath);
                    }
                    if (null != bytes) {
                        // Decoded with the platform default charset.
                        String data = new String(bytes);
                        if (ImeLog.isLogEnabled()) {
                            Logger.d("KeyBoardStyleParse", "content =" + data);
                        }
                        JSONObject root = new JSONObject(data);
                        // drop the comment entry before parsing the components
                        root.remove("//");
                        parseEntries(root);

                        if (callback != null) {
                            callback.onSuccess(filePath);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(filePath);
                    }
                }
                break;
            // Same steps as ASSETS, but the bytes come from the sdcard.
            case SDCARD:
                try {
                    byte[] bytes = MediaCache.instance.readSdcardFile(ModuleApp.Companion.getApp(), filePath);
                    if (ImeLog.isLogEnabled()) {
                        Logger.d("KeyBoardStyleParse", "path =" + filePath);
                    }
                    if (null != bytes) {
                        String data = new String(bytes);
                        if (ImeLog.isLogEnabled()) {
                            Logger.d("KeyBoardStyleParse", "content =" + data);
                        }
                        JSONObject root = new JSONObject(data);
                        // drop the comment entry before parsing the components
                        root.remove("//");
                        parseEntries(root);

                        if (callback != null) {
                            callback.onSuccess(filePath);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(filePath);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Returns null both when the map is empty and when the key is missing; the size test only
     * skips the lookup.
     */
    public ComponentAttribute getAttribute(String key) {
        return mComponentAttributeHashMap.size() > 0 ? mComponentAttributeHashMap.get(key) : null;
    }

    public StyleAttribute getStyle(String key) {
        return mStyleHashMap.size() > 0 ? mStyleHashMap.get(key) : null;
    }

    public SoundAttribute getSound(String key) {
        return mSoundHashMap.size() > 0 ? mSoundHashMap.get(key) : null;
    }

    public AnimationAttribute getAnimation(String key) {
        return mAnimationHashMap.size() > 0 ? mAnimationHashMap.get(key) : null;
    }

    public AreaAttribute getArea(String key) {
        return mAreaHashMap.size() > 0 ? mAreaHashMap.get(key) : null;
    }


    /**
     * Reports whether parseEntries stored the key; unlike the getters, these also return false
     * when the map field itself is null.
     */
    public boolean hasComponet(String key) {
        return mComponentAttributeHashMap != null && mComponentAttributeHashMap.containsKey(key);
    }

    public boolean hasStyle(String key) {
        return mStyleHashMap != null && mStyleHashMap.containsKey(key);
    }

    public boolean hasSound(String key) {
        return mSoundHashMap != null && mSoundHashMap.containsKey(key);
    }

    public boolean hasAnimation(String key) {
        return mAnimationHashMap != null && mAnimationHashMap.containsKey(key);
    }

    public boolean hasArea(String key) {
        return mAreaHashMap != null && mAreaHashMap.containsKey(key);
    }
}
