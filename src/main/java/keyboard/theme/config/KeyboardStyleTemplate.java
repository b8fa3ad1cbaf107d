/*
 * Parses template paths from a theme config: each key is a template type, and its value, joined to
 * the theme directory with "/", is stored in mResourceMap. The flow matches the style config, and
 * no basePath is kept.
 */
package keyboard.theme.config;

import android.util.ArrayMap;

import app.util3.ImeLog;
import app.skin.theme.model.AttributeParser;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解析主题配置中的模板配置路径。key为模板的类型，value为模板所在路径
 */
public class KeyboardStyleTemplate implements AttributeParser, Serializable {
    public final static String TAG = "keyboard_style_template";
    public static final long serialVersionUID = 4085766323109454119L;
    public Map<String, String> mResourceMap = new ArrayMap<>();

    public Map<String, String> getmResourceMap() {
        return mResourceMap;
    }

    @Override
    public void parse(String basePath, JSONObject js) {
        if (js == null) {
            return;
        }
        try {
            // The "//" entry is stripped from the caller's object first. For example, basePath "t"
            // with {"candidate":"tpl/c.json"} stores "candidate" mapped to "t/tpl/c.json". An
            // exception stops the loop and keeps the earlier entries.
            js.remove("//");
            @SuppressWarnings("unchecked")
            Iterator<String> iterator = js.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = js.getString(key);
                ImeLog.debug(TAG, "key =" + key);
                ImeLog.debug(TAG, "value = " + basePath + "/" + value);
                mResourceMap.put(key, basePath + "/" + value);
            }
        } catch (Exception e) {
        }
    }

    public void setmResourceMap(Map<String, String> mResourceMap) {
        this.mResourceMap = mResourceMap;
    }

}
