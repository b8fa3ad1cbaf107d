package app.drawable.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.caverock.androidsvg.SVG;

import java.io.FileInputStream;
import java.io.InputStream;

import app.ime.base.KeyboardApp;
import app.image.cache.api.DrawableLoader;
import app.util3.ImeLog;
import media.cache.MediaCache;

/**
 * Loads ".svg" theme images, drawn at the asked size (60x60 when no size is given), through the
 * same two caches as CommonDrawableCache: drawables by path and size, bitmaps by path and size.
 */
public class SvgDrawableLoader implements DrawableLoader {
    public LruCache<String, Drawable> drawableCache;
    public LruCache<String, Bitmap> bitmapCache;

    public SvgDrawableLoader(LruCache<String, Drawable> drawableCache, LruCache<String, Bitmap> bitmapCache) {
        this.drawableCache = drawableCache;
        this.bitmapCache = bitmapCache;
    }

    @Override
    public Drawable loadSizedFileDrawable(String path, int width, int height, String cacheKey) {
        return load(path, width, height, false);
    }

    @Override
    public Drawable loadFileDrawable(String path) {
        return load(path, 0, 0, false);
    }

    @Override
    public Drawable loadSizedAssetDrawable(String path, int width, int height, String cacheKey) {
        return load(path, width, height, true);
    }

    @Override
    public Drawable loadAssetDrawable(String path) {
        return load(path, 0, 0, true);
    }

    /**
     * Null for an empty path or an unreadable or malformed file.
     */
    public Drawable load(String path, int width, int height, boolean asset) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int w = width > 0 ? width : 60;
        int h = height > 0 ? height : 60;
        String key = MediaCache.instance.buildCacheKey(path, w, h, null);
        Drawable cached = drawableCache == null ? null : drawableCache.get(key);
        if (cached != null && cached.getConstantState() != null) {
            return cached.getConstantState().newDrawable();
        }
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap == null) {
            try (InputStream in = asset ? KeyboardApp.requireInstance().getAssets().open(path) : new FileInputStream(path)) {
                SVG svg = SVG.getFromInputStream(in);
                svg.setDocumentWidth(w);
                svg.setDocumentHeight(h);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                svg.renderToCanvas(new Canvas(bitmap));
                bitmapCache.put(key, bitmap);
            } catch (Exception e) {
                ImeLog.error("SvgDrawableLoader", "load " + path + " " + e.getMessage());
                return null;
            }
        }
        Drawable drawable = new BitmapDrawable(KeyboardApp.requireInstance().getResources(), bitmap);
        if (drawableCache != null) {
            drawableCache.put(key, drawable);
        }
        return drawable;
    }
}
