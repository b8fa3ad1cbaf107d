/*
 * Parses the style section of a theme config into mResourceMap, mapping each style key to the
 * theme directory joined with its relative value by "/". Unlike the layout config, it does not
 * keep basePath, and it never checks that the files exist.
 */
package keyboard.theme.config;

import android.annotation.SuppressLint;
import android.util.ArrayMap;

import app.util3.ImeLog;
import app.skin.theme.model.AttributeParser;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按键气泡的样式配置信息，用于背景、上屏气泡等
 */
@SuppressLint( "ParcelCreator")
public class KeyboardStyleConfig implements AttributeParser , Serializable{
	
	public static final long serialVersionUID = 4085766323109454119L;

    public final static String TAG_PORT = "keyboard_style_config";
    public final static String TAG_LAND = "keyboard_style_config_land";
	
	public Map<String,String> mResourceMap= new ArrayMap<String,String>();
	
	public KeyboardStyleConfig(){}

	public Map<String, String> getmResourceMap() {
		return mResourceMap;
	}
	
	@Override
	public void parse(String basePath, JSONObject js) {
		if(js == null) { return;}
		try {
			// The "//" entry is removed from the caller's JSON object first. An exception mid-loop
			// is swallowed, leaving only the entries read before it; a repeated parse adds to or
			// overwrites the existing map.
			js.remove("//");
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = js.keys();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = js.getString(key);
            	ImeLog.debug(TAG_PORT, "key ="+key);
            	ImeLog.debug(TAG_PORT, "value = "+basePath +"/"+ value);
				mResourceMap.put(key, basePath +"/"+ value);
			}
		}catch (Exception e) {
		}
	}

	public void setmResourceMap(Map<String, String> mResourceMap) {
		this.mResourceMap = mResourceMap;
	}
	
}
