/*
 * Loads a sound configuration JSON from sdcard storage or from assets into a map from sound key to
 * a file path under the skin's base directory. startParse derives the base directory the same way
 * CombinationStyleParser does, decodes the file, drops the "//" key and passes the object to
 * parseSoundConfig. getSoundPath then looks keys up, and release empties the map.
 */
package app.skin.parse;

import android.text.TextUtils;
import android.util.ArrayMap;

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
 * 自定义各套键盘声音皮肤具体解析类。
 */
public class SoundConfigParser implements SoundMarker, StyleParser, Serializable {
    public static final long serialVersionUID =  -2420819154495523210L;
    public String mBasePath;
    public static String logTag = "SoundConfigParse";
    /**
     * Keys are the top-level JSON keys; each value is the base path, a slash and that entry's path
     * field.
     */
    public Map<String, String> mSoundConfigMap;

    public SoundConfigParser() {
        this.mBasePath = "";
        this.mSoundConfigMap = new ArrayMap();
    }

    public boolean checkData() {
        // Returns false without looking at the map.
        return false;
    }

    public Map<String, String> getSoundConfigMap() {
        return this.mSoundConfigMap;
    }

    public String getSoundPath(final String key) {
        // A null or empty key returns null without reading the map; an unknown key returns null as
        // well.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return this.mSoundConfigMap.get(key);
    }

    public void release() {
        this.mSoundConfigMap.clear();
    }

    @Override
    public void startParse(final String path, final ParseSource fromSource, final ParseCallback callback) {
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onFailure(path);
                return;
            }
            return;
        }
        // Two parents up, and a third if the result contains "config". Example:
        // /s/k/config/snd/sound.json gives /s/k/config/snd, then /s/k/config, then /s/k.
        this.mBasePath = new File(path).getParent();
        this.mBasePath = new File(this.mBasePath).getParent();
        if (mBasePath.contains("config")) {
            mBasePath = new File(mBasePath).getParent();
        }
        switch (fromSource) {
            case SDCARD:
                try {
                    final byte[] sdcardFile = MediaCache.instance.readSdcardFile(ModuleApp.Companion.getApp(), path);
                    if (AppLog.isLogEnabled()) {
                        Logger.debug(SoundConfigParser.logTag, "startSdcardParse path =" + path);
                    }
                    // A null read returns here without calling the callback.
                    if (sdcardFile == null) {
                        return;
                    }
                    final String content = new String(sdcardFile);
                    if (AppLog.isLogEnabled()) {
                        Logger.debug(SoundConfigParser.logTag, "startSdcardParse content =" + content);
                    }
                    final JSONObject jsonObject = new JSONObject(content);
                    jsonObject.remove("//");
                    this.parseSoundConfig(jsonObject);
                    if (callback != null) {
                        callback.onSuccess(path);
                    }
                    // Both the try path and the catch path break, so the SDCARD case never runs on
                    // into ASSETS below.
                    break;
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(path);
                    }
                    break;
                }
            case ASSETS:
                try {
                    final byte[] read = MediaCache.instance.readAssetBytes(ModuleApp.Companion.getApp(), path);
                    if (AppLog.isLogEnabled()) {
                        Logger.debug(SoundConfigParser.logTag, "startAssetsParse path =" + path);
                    }
                    if (read != null) {
                        final String content = new String(read);
                        if (AppLog.isLogEnabled()) {
                            Logger.debug(SoundConfigParser.logTag, "content =" + content);
                        }
                        final JSONObject jsonObject = new JSONObject(content);
                        jsonObject.remove("//");
                        this.parseSoundConfig(jsonObject);
                        if (callback != null) {
                            callback.onSuccess(path);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(path);
                    }
                    break;
                }
                break;
        }
    }

    public final void parseSoundConfig(final JSONObject jsonObject) throws JSONException {
        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            final String value = jsonObject.getString(key);
            if (AppLog.isLogEnabled()) {
                TextUtil.logDebugPair("startParse key =", key, SoundConfigParser.logTag);
                TextUtil.logDebugPair("startParse value =", value, SoundConfigParser.logTag);
            }
            // Each value must be JSON object text with a string path field; a missing path throws
            // JSONException, which startParse reports through onFailure after the keys before it
            // are already stored.
            final String soundPath = new JSONObject(value).getString("path");
            // Example: base /s/k and path click.wav store /s/k/click.wav. A repeated key from a
            // later parse overwrites the earlier path.
            this.mSoundConfigMap.put(key, this.mBasePath + "/" + soundPath);
        }
    }
}
