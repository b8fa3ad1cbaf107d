/*
 * Reads the key-sound file path from a theme config and stores it joined to the theme directory.
 */
package keyboard.theme.config;

import app.skin.theme.model.AttributeParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *按键音效配置
 */
public class SoundConfig implements AttributeParser, Serializable {

    public final static String TAG = "sound_config";
    public String mPath;

    public String getPath() {
        return mPath;
    }

    @Override
    public void parse(String basePath, JSONObject js) {
        if (js == null) {
            return;
        }

        try {
            mPath = js.optString("path", "");
            // A missing "path" key still yields basePath followed by "/", which points at the
            // theme directory itself.
            mPath = basePath + "/" + mPath;
        } catch (Exception e) {

        }
    }

    public void setPath(String path) {
        this.mPath = path;
    }
}
