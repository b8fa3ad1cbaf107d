/*
 * Converts theme strings into pixel sizes and colour ints. Plain numbers are multiplied by
 * ScreenScale.screenScale, while values ending in rp are mapped from the design width to the
 * actual screen width. Size arrays and colour strings build on these, and parsed colours are kept
 * in a 100-entry LRU cache.
 */
package app.ime.skin;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.LruCache;

import app.util.TextUtil;

import java.util.Arrays;

public class ValueParser {
    
    public static final LruCache<String,Integer> colorCache = new LruCache<String,Integer>(100);
    
    /**
     * 传入像素值缩放
     */
    public static int scaleRound(double pixelValue) {
        // An unset, negative scale counts as 1. Rounding is half away from zero: 3 at scale 1.5
        // gives 5, and -3 gives -5.
        float scale = ScreenScale.screenScale < 0 ? 1.0f : ScreenScale.screenScale;
        if (pixelValue >= 0) {
            return (int)(pixelValue * scale + 0.5f);
        }
        return - (int) ((-pixelValue) * scale + 0.5f);
    }
    
    /**
     * 解析尺寸值，以 rp 结尾时按屏幕宽度与设计宽度换算，否则按缩放比例换算
     * 
     * @param dimen
     *            要转换的值
     * @param defValue
     *            解析失败时的默认值
     * @return 转换后的值
     */
    public static int parseDimension(String dimen, int defValue) {
        if (dimen == null || dimen.length() <= 0) {
            return defValue;
        }
        dimen = dimen.trim();
        if (dimen.endsWith("rp")) {
            dimen = dimen.substring(0, dimen.length() - 2).trim();
            try {
                // With screenWidth 1080 and designWidth 750, 375rp becomes 375*1080/750 = 540.
                // Unparsable text falls through to defValue.
                return (int) ((Double.parseDouble(dimen) * ScreenScale.screenWidth / ScreenScale.designWidth) + 0.5);
            } catch (NumberFormatException nfe) {
            }
        } else {
            try {
                return scaleRound(Double.parseDouble(dimen));
            } catch (NumberFormatException nfe) {
            }
        }
        return defValue;
    }

    /**
     * 解析形如 [a,b,c,d] 的尺寸数组，最多取 4 个值，剩余位置用最后一个值填充
     */
    public static void parseIntArray(final int[] dist, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            data = data.trim();
            // The first and last characters are dropped as brackets without being checked, and
            // only the first four entries are used.
            String[] keys = data.substring(1, data.length() - 1).split(",");
            int length = keys.length > 4 ? 4 : keys.length;
            for (int i = 0; i < length; i++) {
                String str = keys[i];
                try {
                    if (!(TextUtils.isEmpty(str))) {
                        dist[i] = parseDimension(str.trim().replace("\"", ""), 0);
                    } else {
                        dist[i] = 0;
                    }
                } catch (NumberFormatException nfe) {
                    dist[i] = 0;
                }

            }

            // Pads the remaining slots with the last parsed value: [10,20] into an int[4] gives
            // scaled 10, 20, 20, 20. Any exception, for example from data too short to strip
            // brackets, zeroes the whole array.
            Arrays.fill(dist, length, dist.length, dist[length - 1]);
        } catch (Exception e) {
            Arrays.fill(dist, 0);
        }
    }
    
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            color = "#00000000";
        } else {
            if (!color.startsWith("#")) {
                color = TextUtil.concat("#", color);
            }
            int len = color.length();
            // Normalises to #RRGGBB or #AARRGGBB lengths. Longer text is cut to nine characters,
            // and shorter text is padded with its last character, so fff becomes #ffffff. Empty
            // input becomes fully transparent.
            if (len != 7 && len != 9) {
                if (len > 9) {
                    color = color.substring(0, 9);
                } else {
                    char lastChar = color.charAt(len - 1);
                    StringBuilder sb = new StringBuilder(color);
                    if (len < 7) {
                        for (int j = 0; j < 7 - len; j++) {
                            sb.append(lastChar);
                        }
                    } else {
                        for (int j = 0; j < 9 - len; j++) {
                            sb.append(lastChar);
                        }
                    }
                    color = sb.toString();
                }
            }
        }
        return Color.parseColor(color);
    }
    
    public static int parseColorCached(String colorStr, int def) {
        try {
            Integer v = colorCache.get(colorStr);
            if (v != null) {
                return v;
            }
            // Only successful parses are cached. Color.parseColor rejects bad text with an
            // exception, which is caught and turned into def.
            v = parseColor(colorStr);
            colorCache.put(colorStr, v);
            return v;
        } catch (Exception e) {
            return def;
        }
    }
}
