/*
 * Builds an image file path under a theme directory's image folder, and caches the screen
 * resolution in a static field on first use so later calls skip the lookup.
 */
package keyboard.theme.base;

import app.ime.base.KeyboardApp;
import app.ime.layout.ScreenUtil;
import app.util.TextUtil;

public class ImagePathUtil {
    public static int resolution = -1;

    /**
     * 通过主题目录和资源名称生成路径
     * @param keyboardRoot 主题目录
     * @param resName 资源名称
     * @return 路径
     */
    public static String buildImagePath(String keyboardRoot, String resName) {
        if (resolution == -1) {
            resolution = ScreenUtil.getScreenResolution(KeyboardApp.getInstance());
        }
        String path = TextUtil.buildTwo(keyboardRoot, "/image/").toString();
        // A name such as "../bg.png" splits into exactly two parts and resolves to
        // root/image/bg.png. A deeper "../a/b" leaves the path as plain root/image/. Any other
        // name goes under root/image/<resolution>/.
        if(resName != null && resName.startsWith("../")){
            if(resName.split("/").length == 2){
                path = TextUtil.builderOf(path).append(resName.split("/")[1]).toString();
            }
        } else {
            path = TextUtil.builderOf(path).append(resolution).append("/").append(resName).toString();
        }

        return path;
    }
}
