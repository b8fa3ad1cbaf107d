/*
 * Reads a theme's JSON config from assets or external storage and fills the theme info, style
 * template, portrait and landscape style configs, sound config and layout config that the getters
 * expose. startParse works out the base path, reads the bytes and passes the text to parseConfig,
 * which handles each known section in a fixed order and calls each section object's parse with the
 * base path. Style resources and the sound file list are handed to child parsers, whose callbacks
 * get this instance. loadSounds runs separately and loads the parsed sound files into the
 * SoundManager pool. release drops the parsed state; startParse recreates the style maps it needs.
 */
package app.skin.parse;

import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.ai.ime.skin.ModuleApp;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.calendar.lunar.ImeUtils;
import app.component.attribute.CombinationStyle;
import app.ime.skin.SkinModuleLocator;
import app.skin.bootstrap.SkinModuleImpl;
import c.n.a.a.u.e.log.Logger;
import c.n.a.a.u.e.sound.SoundManager;
import keyboard.theme.config.KeyboardLayoutConfig;
import keyboard.theme.config.KeyboardStyleConfig;
import keyboard.theme.config.KeyboardStyleTemplate;
import keyboard.theme.config.SoundConfig;
import keyboard.theme.config.ThemeInfo;
import app.util.TextUtil;
import app.util3.ImeLog;
import media.cache.MediaCache;

public class ThemeParser implements ConfigMarker, StyleParser, Serializable {
    /**
     * Path of the last config accepted by startParse. Asking for the same path again gets a
     * warning and no second parse.
     */
    private String mPath;
    /**
     * Folder passed to every section's parse call, derived from mPath in startParse.
     */
    private String mBasePath;
    private ThemeInfo mThemeInfo;
    private KeyboardStyleTemplate mTemplateConfig;
    /**
     * Created with the object, but release recycles it and sets it to null, so parseConfig creates
     * a new one when it is missing.
     */
    private KeyboardStyleParser mTemplateStyleParse = new KeyboardStyleParser();

    private KeyboardStyleConfig mKeyBoardConfig;
    private KeyboardStyleConfig mKeyBoardConfigLand;

    @Deprecated
    private Map<String, CombinationStyleParser> mKeyBoardStyleMap = new ArrayMap<>();

    @Deprecated
    private Map<String, CombinationStyleParser> mKeyBoardStyleLandMap = new ArrayMap<>();

    /**
     * These three maps are set to null by release and created again at the start of the next
     * startParse, so their getters can return null in between.
     */
    private Map<String, CombinationStyle> mTotalStyleMap = new ArrayMap<>();
    private Map<String, CombinationStyle> mTotalStyleLandMap = new ArrayMap<>();
    private Map<String, CombinationStyle> mTemplateStyleMap = new ArrayMap<>();

    private SoundConfig mSoundConfig;
    /**
     * Holds the sound map from the last sound section; loadSounds reads it and does nothing while
     * this is null.
     */
    private SoundConfigParser mSoundConfigParse;

    /**
     * One object shared by the portrait and landscape layout sections.
     */
    private KeyboardLayoutConfig mLayoutConfig;

    /**
     * Each section runs only if its key is present. An object that already exists is reused and
     * parsed again instead of replaced, so one instance can parse several configs into the same
     * objects. parseCallback is handed on only to the sound section.
     */
    private void parseConfig(String config, ParseSource parseSource, ParseCallback parseCallback) throws JSONException {
        JSONObject jsonObject = new JSONObject(config);
        if (jsonObject.has("//")) {
            jsonObject.remove("//");
        }
        if (jsonObject.has("theme_info")) {
            // optJSONObject returns null when the value is not a JSON object, and that null is
            // passed to parse.
            JSONObject themeInfo = jsonObject.optJSONObject("theme_info");
            if (ImeLog.logEnabled()) {
                TextUtil.logDebugPair("parseThemeAttribute key=", "theme_info", "ThemeParse");
            }
            if (mThemeInfo == null) {
                mThemeInfo = new ThemeInfo();
            }
            mThemeInfo.parse(mBasePath, themeInfo);
        }

        if (jsonObject.has("keyboard_style_template")) {
            JSONObject keyboardStyleTemplate = jsonObject.optJSONObject("keyboard_style_template");
            if (ImeLog.logEnabled()) {
                TextUtil.logDebugPair("parseThemeAttribute key=", "keyboard_style_template", "ThemeParse");
            }
            if (mTemplateConfig == null) {
                mTemplateConfig = new KeyboardStyleTemplate();
            }
            mTemplateConfig.parse(mBasePath, keyboardStyleTemplate);

            // Every template resource is parsed by the single shared mTemplateStyleParse, whatever
            // its key. The key is only logged.
            Iterator<Map.Entry<String, String>> iterator = mTemplateConfig.getmResourceMap().entrySet().iterator();
            if (iterator != null) {
                if (mTemplateStyleParse == null) {
                    mTemplateStyleParse = new KeyboardStyleParser();
                }
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    if (ImeLog.logEnabled()) {
                        Logger.debug("ThemeParse", new StringBuilder().append("key= ").append(next.getKey()).append(" and value= ").append(next.getValue()).toString());
                    }
                    String key = next.getKey() ;
                    String value = next.getValue() ;
                    // Each entry's value is used as the config path for the nested parse, read
                    // from the same source as this file.
                    mTemplateStyleParse.startParse(value, parseSource, new ThemeParseLogCallback(this));
                }
            }
        }

        if (jsonObject.has("keyboard_style_config")) {
            JSONObject keyboardStyleConfig = jsonObject.optJSONObject("keyboard_style_config");
            if (ImeLog.logEnabled()) {
                TextUtil.logDebugPair("parseKeyBoardConfigAttribute key=", "keyboard_style_config", "ThemeParse");
            }
            if (mKeyBoardConfig == null) {
                mKeyBoardConfig = new KeyboardStyleConfig();
            }
            mKeyBoardConfig.parse(mBasePath, keyboardStyleConfig);

            Iterator<Map.Entry<String, String>> iterator = mKeyBoardConfig.getmResourceMap().entrySet().iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    if (ImeLog.logEnabled()) {
                        Logger.debug("ThemeParse", new StringBuilder().append("key= ").append(next.getKey()).append(" and value= ").append(next.getValue()).toString());
                    }
                    String key = next.getKey() ;
                    String value = next.getValue() ;
                    // Portrait entries each get a new CombinationStyleParser. The callback
                    // receives this instance, that parser and the entry key.
                    CombinationStyleParser parser = new CombinationStyleParser();
                    parser.startParse(value, parseSource, new StyleMergeCallback(this, parser, key));
                }
            }
        }
        if (jsonObject.has("keyboard_style_config_land")) {
            JSONObject keyboardStyleConfig = jsonObject.optJSONObject("keyboard_style_config_land");
            if (ImeLog.logEnabled()) {
                TextUtil.logDebugPair("parseKeyBoardConfigAttribute key=", "keyboard_style_config_land", "ThemeParse");
            }
            if (mKeyBoardConfigLand == null) {
                mKeyBoardConfigLand = new KeyboardStyleConfig();
            }
            mKeyBoardConfigLand.parse(mBasePath, keyboardStyleConfig);

            Iterator<Map.Entry<String, String>> iterator = mKeyBoardConfigLand.getmResourceMap().entrySet().iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    if (ImeLog.logEnabled()) {
                        Logger.debug("ThemeParse", new StringBuilder().append(" startKeyBoardLandStyleParse key= ").append(next.getKey()).append(" and value= ").append(next.getValue()).toString());
                    }
                    String key = next.getKey() ;
                    String value = next.getValue() ;
                    CombinationStyleParser parser = new CombinationStyleParser();
                    // The landscape version of the loop above, using LandStyleMergeCallback so
                    // results are kept apart from the portrait ones.
                    parser.startParse(value, parseSource, new LandStyleMergeCallback(this, parser, key));
                }
            }
        }

        if (jsonObject.has("sound_config")) {
            JSONObject soundConfig = jsonObject.optJSONObject("sound_config");
            if (ImeLog.logEnabled()) {
                TextUtil.logDebugPair("parseSoundConfigAttribute key=", "sound_config", "ThemeParse");
            }
            if (mSoundConfig == null) {
                mSoundConfig = new SoundConfig();
            }
            mSoundConfig.parse(mBasePath, soundConfig);

            // The sound list path comes from the parsed sound config. PathBoundCallback gets the
            // caller's callback together with that path.
            String path = mSoundConfig.getPath();
            if (mSoundConfigParse == null) {
                mSoundConfigParse = new SoundConfigParser();
            }
            mSoundConfigParse.startParse(path, parseSource, new PathBoundCallback(this, parseCallback, path));
        }

        if (jsonObject.has("keyboard_layout_config")) {
            JSONObject layoutConfig = jsonObject.optJSONObject("keyboard_layout_config");
            if (mLayoutConfig == null) {
                mLayoutConfig = new KeyboardLayoutConfig();
            }
            mLayoutConfig.parse(mBasePath, layoutConfig);
        }

        // The landscape layout is parsed into the same mLayoutConfig as the portrait one and runs
        // after it, so both sections feed one object.
        if (jsonObject.has("keyboard_layout_config_land")) {
            JSONObject layoutConfigLand = jsonObject.optJSONObject("keyboard_layout_config_land");
            if (mLayoutConfig == null) {
                mLayoutConfig = new KeyboardLayoutConfig();
            }
            mLayoutConfig.parse(mBasePath, layoutConfigLand);
        }

        // Only the sound section reports success through its own parser, so a theme without one
        // is complete here.
        if (!jsonObject.has("sound_config") && parseCallback != null) {
            // The callback gets mPath, which startParse has already set to the parsed path.
            parseCallback.onSuccess(mPath);
        }
    }

    public KeyboardStyleConfig getKeyBoardConfig() {
        return mKeyBoardConfig;
    }

    public KeyboardStyleConfig getKeyBoardConfigLand() {
        return mKeyBoardConfigLand;
    }

    public KeyboardLayoutConfig getLayoutConfig() {
        return mLayoutConfig;
    }

    public String getPath() {
        return mPath;
    }

    public KeyboardStyleParser getTemplateStyle() {
        return mTemplateStyleParse;
    }

    public ThemeInfo getThemeInfo() {
        return mThemeInfo;
    }

    public Map<String, CombinationStyle> getTotalLandStyleMap() {
        return mTotalStyleLandMap;
    }

    public Map<String, CombinationStyle> getTotalStyleMap() {
        return mTotalStyleMap;
    }

    /**
     * Returns quietly when no sound config has been parsed yet. It needs the sound manager from
     * ImeUtils.getSoundService().
     */
    public void loadSounds() {
        // Each guard below returns without loading anything, and that includes the default sound
        // at the end.
        if (mSoundConfigParse == null) {
            return;
        }
        Map<String, String> soundConfigMap = mSoundConfigParse.getSoundConfigMap();
        if (soundConfigMap == null) {
            return;
        }
        if (soundConfigMap.entrySet() == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = soundConfigMap.entrySet().iterator();
        if (iterator == null) {
            return;
        }
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            if (ImeLog.logEnabled()) {
                Logger.debug("ThemeParse", new StringBuilder().append("startSoundSourceParse key:").append(next.getKey()).append("  value:").append(next.getValue()).toString());
            }
            String key = next.getKey() ;
            String value = next.getValue() ;
            // The sound service is fetched and cast to SoundManager for every entry. The method
            // relies on its fields directly: context, soundPool, soundIds, pendingSoundIds and
            // fallbackToDefault.
            SoundManager manager = (SoundManager) ImeUtils.getSoundService();
            // An entry is skipped when the manager is set to fall back to defaults, when its file
            // (value) already has an id in soundIds, or when its key already has one in
            // pendingSoundIds.
            if (!manager.fallbackToDefault && !manager.soundIds.containsKey(value) && !manager.pendingSoundIds.containsKey(key)) {
                // The origin comes from the skin module's current theme info, not from mThemeInfo.
                // When no current theme exists, the entry loads nothing.
                ThemeInfo themeInfo = ((SkinModuleImpl) SkinModuleLocator.Companion.getInstance()).loadCurrentThemeInfo();
                if (themeInfo != null) {
                    // Origin 0 loads the file from the app assets, origin 1 from a file path, and
                    // any other origin loads nothing.
                    switch (themeInfo.getmThemeOrigin()) {
                        case 0:
                            // sound file bundled in the assets
                            AssetFileDescriptor fd = MediaCache.instance.openAssetFd(manager.context, value);
                            if (manager.soundPool != null) {
                                // The id returned by load is stored twice, by file and by key. For
                                // example, key "delete" with value "sound/del.ogg" and returned id
                                // 3 gives soundIds["sound/del.ogg"] = 3 and
                                // pendingSoundIds["delete"] = 3.
                                int id = manager.soundPool.load(fd, 1);
                                if (!TextUtils.isEmpty(value)) {
                                    manager.soundIds.put(value, id);
                                }
                                if (!TextUtils.isEmpty(key)) {
                                    manager.pendingSoundIds.put(key, id);
                                }
                            }
                            // The descriptor is closed whether or not a pool was there to load it.
                            if (fd != null) {
                                try {
                                    fd.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 1:
                            // sound file loaded from a file path
                            int id = manager.soundPool.load(value, 1);
                            if (!TextUtils.isEmpty(value)) {
                                manager.soundIds.put(value, id);
                            }
                            if (!TextUtils.isEmpty(key)) {
                                manager.pendingSoundIds.put(key, id);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // make sure the default sound is loaded as well
        SoundManager manager = (SoundManager) ImeUtils.getSoundService();
        if(!manager.soundIds.containsKey(manager.defaultSoundPath)){
            AssetFileDescriptor fd = MediaCache.instance.openAssetFd(manager.context, manager.defaultSoundPath);
            // When defaultSoundPath is empty the descriptor is still closed below, but nothing is
            // loaded or stored.
            if (!TextUtils.isEmpty(manager.defaultSoundPath)) {
                if(manager.soundPool != null){
                    int id = manager.soundPool.load(fd,1);
                    manager.soundIds.put(manager.defaultSoundPath,id);
                }
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Config objects are set to null, and the template parser is recycled first. The two
     * deprecated maps are cleared but kept, while the three style maps are cleared and set to
     * null. startParse must run before the style getters return maps again.
     */
    public void release() {
        mPath = null;
        if (mThemeInfo != null) {
            mThemeInfo = null;
        }
        if (mTemplateConfig != null) {
            mTemplateConfig = null;
        }
        if (mTemplateStyleParse != null) {
            mTemplateStyleParse.recycle();
            mTemplateStyleParse = null;
        }
        if (mKeyBoardConfig != null) {
            mKeyBoardConfig = null;
        }
        if (mSoundConfig != null) {
            mSoundConfig = null;
        }
        if (mSoundConfigParse != null) {
            mSoundConfigParse = null;
        }
        if (mKeyBoardStyleMap != null) {
            mKeyBoardStyleMap.clear();
        }
        if (mKeyBoardStyleLandMap != null) {
            mKeyBoardStyleLandMap.clear();
        }
        if (mTotalStyleMap != null) {
            mTotalStyleMap.clear();
            mTotalStyleMap = null;
        }
        if (mTotalStyleLandMap != null) {
            mTotalStyleLandMap.clear();
            mTotalStyleLandMap = null;
        }
        if (mTemplateStyleMap != null) {
            mTemplateStyleMap.clear();
            mTemplateStyleMap = null;
        }
        if (mLayoutConfig != null) {
            mLayoutConfig = null;
        }
    }

    @Override
    public void startParse(String path, ParseSource source, ParseCallback callback) {
        Logger.debug("ThemeParse", "startParse 3 params=============================");
        // An empty or null path ends with onFailure, and no state changes.
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onFailure(path);
            }
            return;
        }
        // Parsing the same path twice ends with onWarning, and the state from the first parse
        // stays as it was.
        if (path.equals(mPath)) {
            if (callback != null) {
                callback.onWarning(path);
            }
            return;
        }
        // mPath is set and the maps recreated before anything is read, so they are in place when
        // the callbacks and getters run.
        mPath = path;
        if (mTotalStyleMap == null) {
            mTotalStyleMap = new ArrayMap<>();
        }
        if (mTotalStyleLandMap == null) {
            mTotalStyleLandMap = new ArrayMap<>();
        }
        if (mTemplateStyleMap == null) {
            mTemplateStyleMap = new ArrayMap<>();
        }
        // Takes the file's folder, then goes one level higher if that folder's path contains
        // "config". For example, "/sdcard/skin/blue/config/theme.json" gives
        // "/sdcard/skin/blue/config" and then "/sdcard/skin/blue". The check matches "config"
        // anywhere in the string, so "/themes/configs/x/theme.json" ends at "/themes/configs".
        mBasePath = (new File(mPath)).getParent();
        if (mBasePath.contains("config")) {
            mBasePath = new File(mBasePath).getParent();
        }
        Logger.debug("ThemeParse", new StringBuilder().append("basepath = ").append(mBasePath).toString());
        switch (source) {
            case ASSETS:
                try {
                    // When the read returns null, nothing is parsed and no callback fires.
                    byte[] data = MediaCache.instance.readAssetBytes(ModuleApp.Companion.getApp(), path);
                    if (data != null) {
                        // The bytes are decoded with the platform default charset.
                        parseConfig(new String(data), ParseSource.ASSETS, callback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(path);
                    }
                }
                break;
            case SDCARD:
                try {
                    // Same flow as the assets case, but the file is read from external storage.
                    byte[] data = MediaCache.instance.readSdcardFile(ModuleApp.Companion.getApp(), path);
                    if (data != null) {
                        parseConfig(new String(data), ParseSource.SDCARD, callback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(path);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean checkData() {
        return false;
    }

}
