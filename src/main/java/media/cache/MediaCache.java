/*
 * A single shared instance that finds where the current theme lives (0 for assets, 1 for sdcard)
 * and routes each image load to an SVG, nine-patch or plain loader. The choice is made by file
 * name, and all three loaders share two byte-bounded LRU caches built in the constructor.
 * Typefaces are cached by path in a lazily created TypefaceCache, and theme files can be opened as
 * streams from the same origin. The origin is resolved on first use and kept in cachedTheme, and
 * clearCache resets it and empties every cache. A load returns null until the skin module reports
 * a config change and the origin is known.
 */
package media.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import app.component.attribute.StyleAttribute;
import app.drawable.cache.CommonDrawableCache;
import app.drawable.cache.Point9DrawableCache;
import app.drawable.cache.StyleDrawableFactory;
import app.drawable.cache.SvgDrawableLoader;
import app.drawable.cache.TypefaceCache;
import app.image.cache.api.DrawableLoader;
import app.image.cache.api.DrawableMarker;
import app.image.cache.api.DrawableTag;
import app.ime.base.KeyboardApp;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.ValueParser;
import app.skin.bootstrap.SkinModuleImpl;
import app.util.TextUtil;
import app.util3.ImeLog;
import keyboard.theme.config.ThemeInfo;

import java.io.File;
import java.io.InputStream;

/**
 * Asset、SD图片的加载与缓存
 */
public class MediaCache  extends MediaFileCache  implements DrawableMarker {
    /**
     * Built when the class loads, so both cache limits are fixed from the heap ceiling at that
     * moment.
     */
    public static final MediaCache instance = new MediaCache();

    /**
     * -1 means not yet resolved; 0 and 1 select assets or sdcard in every switch below. Being
     * volatile, the reset in clearCache is seen by other threads.
     */
    public volatile int cachedTheme = -1;
    /**
     * The three loaders are created on first use in loadDrawableInternal, and each serves both
     * origins.
     */
    public DrawableLoader rasterRenderer;
    public DrawableLoader svgRenderer;
    public DrawableLoader ninePatchRenderer;
    public LruCache<String, Drawable> drawableCache = null;
    public LruCache<String, Bitmap> bitmapCache = null;
    public TypefaceCache typefaceCache;
    public DrawableTag drawableFactory;


    public MediaCache() {
        if (drawableCache == null) {//内存的 1/20
            // Limits are in bytes because both caches size entries by bitmap bytes; for example, a
            // 256 MB heap gives 268435456 / 20 = 13421772 bytes here and twice that for bitmaps.
            int maxByteSize = (int) (Runtime.getRuntime().maxMemory() / 20);
            drawableCache = new DrawableLruCache(this, maxByteSize);
        }

        if (bitmapCache == null) {//内存的 1/10
            int maxByteSize = (int) (Runtime.getRuntime().maxMemory() / 10);
            bitmapCache = new BitmapLruCache(this, maxByteSize);
        }
    }

    public static MediaCache getInstance() {
        return instance;
    }


    /**
     * A case-sensitive suffix test, so "key.9.png" is nine-patch and "key.9.PNG" is not.
     */
    public static boolean isNinePatch(String asset) {
        return asset.endsWith(".9.png");
    }

    @Override
    public Drawable loadDrawableWithStyle(String asset, String styleId) {
        // A width and height of 0 ask for no target size, and only the styleId is passed through.
        return loadDrawableInternal(asset, 0, 0, styleId);
    }

    //获取图标工厂
    public DrawableTag getDrawableFactory() {
        // Created once and given the same two caches the loaders use.
        if (drawableFactory == null)
            drawableFactory = new StyleDrawableFactory(drawableCache, bitmapCache);
        return drawableFactory;
    }

    public final int resolveThemeOrigin() {
        if (cachedTheme == -1) {
            // If no theme info is returned, cachedTheme stays -1 and the next call tries again.
            ThemeInfo themeInfo = ((SkinModuleImpl) SkinModuleLocator.getSkinModule()).loadCurrentThemeInfo();
            if (themeInfo != null) cachedTheme = themeInfo.getmThemeOrigin();
        }
        return cachedTheme;
    }


    public Drawable loadSizedDrawable(String asset, int width, int height) {
        return loadDrawableInternal(asset, width, height, null);
    }


    public Drawable getResourceDrawable(int res) {
        // 0 is never a valid resource id, so it yields null without touching Resources.
        if (res == 0) return null;
        Resources resources = KeyboardApp.requireInstance().getResources();
        return resources.getDrawable(res);
    }

    //获取资源Id
    public int getResourceId(String resourceIdName) {
        return ValueParser.parseColorCached(resourceIdName, -1);
    }

    //获取文件输入流
    public InputStream openThemeStream(String path) {
        // An unresolved theme, or any origin other than 0 or 1, gives null; the caller must close
        // a returned stream.
        int origin = resolveThemeOrigin();
        if (origin == -1) return null;

        switch (origin) {
            case 0: // assets
                return openAssetStream(KeyboardApp.getInstance(), path);
            case 1: // sdcard
                return openSdcardStream(KeyboardApp.getInstance(), path);
        }
        return null;
    }

    /**
     * The origin is reset so the next load resolves the theme again. Evicted bitmaps are not
     * recycled, as views may still draw them.
     */
    public void clearCache() {
        cachedTheme = -1;
        // The size checks skip evictAll when a cache is already empty; typefaces are reached
        // through the field so a missing cache is skipped.
        if (drawableCache != null && drawableCache.size() > 0) {
            drawableCache.evictAll();
        }

        if (bitmapCache != null && bitmapCache.size() > 0) {
            bitmapCache.evictAll();
        }

        if (typefaceCache != null) {
            LruCache<String, Typeface> typefaces = typefaceCache.typefaces;
            if (typefaces != null && typefaces.size() > 0) {
                typefaceCache.typefaces.evictAll();
            }
        }
    }


    public Drawable loadImage(String path) {
        ImeLog.debug("BaseMediaFileCache", "Mediafilecache path=" + path);
        // Any path that contains ".svg" anywhere is loaded at 60 by 60; every other path loads at
        // its natural size.
        if (path.contains(".svg"))
            return loadDrawableInternal(path, 60, 60, null);
        return loadDrawableInternal(path, 0, 0, null);
    }

    //获取Typeface
    public Typeface loadTypeface(String path) {
        int origin = resolveThemeOrigin();
        Typeface typeface = null;
        // Nothing loads for an empty path or an unresolved theme, and the result is then null.
        if (!TextUtils.isEmpty(path) && origin != -1) {
            // The typeface cache is created on the first valid request and reused for both
            // origins, keyed by path.
            if (typefaceCache == null) typefaceCache = new TypefaceCache();

            switch (origin) {
                case 0: { // assets
                    Context context = KeyboardApp.requireInstance();
                    Typeface cached = typefaceCache.getTypefaces().get(path);
                    if (cached != null) {
                        typeface = cached;
                    } else if (context != null && !TextUtils.isEmpty(path)) {
                        TextUtil.logMessage("getAssetsTypeFace: path =  ", path, "TypefaceCache");
                        try {
                            // On failure the error is logged, null is returned and nothing is
                            // cached, so the next call for the same path tries again.
                            Typeface loaded = Typeface.createFromAsset(context.getAssets(), path);
                            typefaceCache.getTypefaces().put(path, loaded);
                            typeface = loaded;
                        } catch (Exception e) {
                            ImeLog.error("TypefaceCache", "getAssetsTypeFace is fail ");
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 1: { // sdcard
                    KeyboardApp app = KeyboardApp.requireInstance();
                    Typeface cached = typefaceCache.getTypefaces().get(path);
                    if (cached != null) {
                        typeface = cached;
                    } else if (app != null && !TextUtils.isEmpty(path)) {
                        // For the sdcard origin the path is treated as a file path; a missing file
                        // is logged and gives null.
                        File file = new File(path);
                        TextUtil.logMessage("getSdcardTypeFace: path =  ", path, "TypefaceCache");
                        try {
                            if (file.exists()) {
                                Typeface loaded = Typeface.createFromFile(path);
                                typefaceCache.getTypefaces().put(path, loaded);
                                typeface = loaded;
                            } else {
                                ImeLog.error("TypefaceCache", "getSdcardTypeFace file is null");
                            }
                        } catch (Exception e) {
                            ImeLog.error("TypefaceCache", "getSdcardTypeFace is fail ");
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
        return typeface;
    }


    public Drawable loadDrawableInternal(String asset, int width, int height, String styleId) {
        if (TextUtils.isEmpty(asset)) return null;
        Drawable drawable = null;
        SkinModuleLocator skinModule = SkinModuleLocator.getSkinModule();
        int origin = resolveThemeOrigin();
        // Even a valid asset yields null unless the skin module reports a changed config and the
        // origin is 0 or 1.
        if (((SkinModuleImpl) skinModule).isSkinConfigChanged() && origin != -1) {
            // The tests run in order, so a name containing ".svg" goes to the SVG loader even if
            // it also ends in ".9.png".
            if (asset.contains(".svg")) {
                if (origin == 0) {
                    if (svgRenderer == null)
                        svgRenderer = new SvgDrawableLoader( drawableCache, bitmapCache);
                     drawable = svgRenderer.loadSizedAssetDrawable(asset, width, height, styleId);
                } else {
                    if (svgRenderer == null)
                        svgRenderer = new SvgDrawableLoader(  drawableCache, bitmapCache);
                     drawable = svgRenderer.loadSizedFileDrawable(asset, width, height, styleId);
                }
            } else if (isNinePatch(asset)) {
                if (origin == 0) {
                    if (ninePatchRenderer == null)
                        ninePatchRenderer = new Point9DrawableCache(
                                drawableCache, bitmapCache);
                     drawable = ninePatchRenderer.loadSizedAssetDrawable(asset, width, height, styleId);
                } else {
                    if (ninePatchRenderer == null)
                        ninePatchRenderer = new Point9DrawableCache(
                                drawableCache, bitmapCache);
                    drawable = ninePatchRenderer.loadSizedFileDrawable(asset, width, height, styleId);
                }
            } else {
                // Plain images load without a size or style, so width, height and styleId are
                // ignored on this path.
                if (origin == 0) {
                    if (rasterRenderer == null)
                        rasterRenderer = new CommonDrawableCache(drawableCache, bitmapCache);
                    drawable = rasterRenderer.loadAssetDrawable(asset);
                } else {
                    if (rasterRenderer == null)
                        rasterRenderer = new CommonDrawableCache(drawableCache, bitmapCache);
                    drawable = rasterRenderer.loadFileDrawable(asset);
                }
            }
        }
        return drawable;
    }

    //读取字体色值
    public int getColor(int resId) {
        return KeyboardApp.requireInstance().getColor(resId);
    }

    @Override
    public Drawable createStyledDrawable(int radius, int shapeColor, StyleAttribute styleAttribute) {
        DrawableTag drawableFactory = getDrawableFactory();
        String mStyleId = styleAttribute.mStyleId;
        // Only the style id is taken from the attribute; the two 0 arguments fill the remaining
        // factory parameters.
        return ((StyleDrawableFactory) drawableFactory).createBorderDrawable(
                radius, shapeColor, 0, 0, mStyleId);
    }
}
