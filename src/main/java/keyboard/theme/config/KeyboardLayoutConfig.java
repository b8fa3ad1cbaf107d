/*
 * Maps layout types from a theme's JSON config to absolute layout paths, and checks whether a
 * mapped layout can actually be opened. parse prefixes each relative value with the theme
 * directory and stores it in mResourceMap. needUseThirdLayout later looks up a type there and
 * probes either the app assets or the file system. parse therefore has to run first, or every
 * lookup returns false.
 */
package keyboard.theme.config;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.ime.base.KeyboardApp;
import app.util3.ImeLog;
import app.skin.theme.model.AttributeParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解析主题配置下的所有布局路径
 */
public class KeyboardLayoutConfig implements AttributeParser, Serializable {

    /**
     * TAG_LAYOUT also serves as the log tag in parse.
     */
    public final static String TAG_LAYOUT = "keyboard_layout_config";
    public final static String TAG_LAYOUT_LAND = "keyboard_layout_config_land";
    public String mBasePath;

    public String getmBasePath() {
        return mBasePath;
    }

    public Map<String, String> mResourceMap = new ArrayMap<>();

    public KeyboardLayoutConfig() {
    }

    public Map<String, String> getmResourceMap() {
        return mResourceMap;
    }

    /**
     * 判断是否需使用第三方布局
     *
     * @param keyType    布局的类型
     * @param layoutFlag 0：在assets中查找布局，1：在文件系统中查找布局
     * @return 如果mResourceMap 包括KEY且对应的布局存在 则使用第三方布局
     */
    public boolean needUseThirdLayout(String keyType, int layoutFlag) {
        // An empty map, a missing key, or a null map set through setmResourceMap gives false
        // without touching assets or files.
        if (mResourceMap != null && mResourceMap.size() > 0 && mResourceMap.containsKey(keyType)) {
            String path = mResourceMap.get(keyType);
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // A layoutFlag other than 0 or 1 falls through to false.
            if (layoutFlag == 0) {
                AssetManager assetManager = KeyboardApp.requireInstance().getAssets();
                if (assetManager != null) {
                    InputStream inputStream = null;
                    try {
                        // The stream is opened only to test existence. A missing asset throws
                        // IOException, which is logged, and the method then returns false.
                        inputStream = assetManager.open(path);
                        if (inputStream != null) {
                            inputStream.close();
                            return true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (layoutFlag == 1) {
                // The path comes straight from parse, so it is basePath plus "/" plus the
                // configured value, checked as given.
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * @param basePath 布局资源所在的目录
     * @param js       包含资源相对路径的json
     */
    @Override
    public void parse(String basePath, JSONObject js) {
        this.mBasePath = basePath;
        // mBasePath is stored before the null check, so even a null object updates it.
        if (js == null) {
            return;
        }
        try {
            // The "//" entry is removed from the caller's own JSON object before iterating, so it
            // never becomes a layout entry.
            js.remove("//");
            @SuppressWarnings("unchecked")
            Iterator<String> iterator = js.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                // Any exception ends the loop silently and keeps the entries added so far. For
                // example, basePath "/sdcard/t" with value "layout/qwerty.xml" stores
                // "/sdcard/t/layout/qwerty.xml".
                String value = js.getString(key);
                ImeLog.debug(TAG_LAYOUT, "key =" + key);
                ImeLog.debug(TAG_LAYOUT, "value = " + basePath + "/" + value);
                mResourceMap.put(key, basePath + "/" + value);
            }
        } catch (Exception e) {
        }
    }

    public void setmResourceMap(Map<String, String> mResourceMap) {
        this.mResourceMap = mResourceMap;
    }

}
