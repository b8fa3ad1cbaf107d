/*
 * Abstract base for theme attribute parsers. parse records the theme directory and copies every
 * top-level JSON entry into valuesMap. The helpers turn a theme directory into prefixes for
 * animation, font, image and media files. Image prefixes include the screen resolution, which is
 * read once and cached in the static mResolution shared by all instances and subclasses.
 */
package keyboard.theme.base;

import android.annotation.SuppressLint;
import android.util.ArrayMap;

import app.ime.base.KeyboardApp;
import app.ime.layout.ScreenUtil;
import app.util.TextUtil;
import app.skin.theme.model.AttributeParser;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题配置中的资源属性配置基类
 */
@SuppressLint( "ParcelCreator")
public abstract class ResourceBase implements AttributeParser {
	/**
	 * -1 means the resolution has not been read yet; the first image-prefix call replaces it.
	 */
	public static int mResolution = -1;
	/**
	 * Raw JSON values keyed by attribute name; a later parse with the same key overwrites the
	 * earlier value.
	 */
	public Map<String, Object> valuesMap = new ArrayMap<>();
	public boolean isCoverByTemplate = false;
	public String mBasePath;//当前解析的配置文件所在的目录（主题目录）
	
	public String getAnimationPrefixPath(String basePath){
		return TextUtil.buildTwo(basePath, "/").toString();
	}
	public String getFontPrefixPath(String basePath, String typeFace){
		return TextUtil.buildThree(basePath, "/", typeFace).toString();
	}
	public String getImagePrefixPath(String basePath){
		if(mResolution == -1){
			mResolution = ScreenUtil.getScreenResolution(KeyboardApp.getInstance());
		}
		return TextUtil.buildStringInt(TextUtil.buildTwo(basePath, "/image/").toString(), mResolution, "/").toString();
	}
    /**
     * 取背景等图片的路径
     * @param basePath 当前主题路径。@{@link keyboard.theme.base.ResourceBase#mBasePath}
     * @param imageResName 图片路径。以../开头时取image目录下的同级目录，否则取当前分辨率目录下的路径
     */
    public String getImagePrefixPath(String basePath, String imageResName) {
        if (mResolution == -1) {
            mResolution = ScreenUtil.getScreenResolution(KeyboardApp.getInstance());
        }
		String filePath = TextUtil.buildTwo(basePath, "/image/").toString();
        // Same resolution rules as ImagePathUtil.buildImagePath, but using this class's own cached
        // resolution rather than ImagePathUtil's.
        if(imageResName != null && imageResName.startsWith("../")){
            if(imageResName.split("/").length == 2){
				filePath = TextUtil.builderOf(filePath).append(imageResName.split("/")[1]).toString();
            }
        } else {
            filePath = TextUtil.builderOf(filePath).append(mResolution).append("/").append(imageResName).toString();
        }
        return filePath;
    }

	public String getMediaPrefixPath(String basePath){
		return TextUtil.buildTwo(basePath, "/").toString();
	}
	@Override
	public void parse(String basePath, JSONObject js) {
		mBasePath = basePath;
		Iterator<String> iterator = js.keys();
		while (iterator.hasNext()) {
			// The try sits inside the loop, so a key whose value fails to read is logged and
			// skipped, and the remaining keys are still copied.
			try {
				String key = iterator.next();
				Object value = js.get(key);
				valuesMap.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
