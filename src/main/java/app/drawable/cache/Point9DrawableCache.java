/*
 * Builds nine-patch drawables from image files or assets, decoding each path once and turning the
 * bitmap into a NinePatchDrawable through NinePatchUtil. The decoded bitmap is cached under the
 * bare path and the finished drawable under a path-plus-size key; the size changes only the key
 * and never the image. Both caches are dereferenced without null checks, so the constructor must
 * receive non-null caches. The unsized loaders delegate to the sized ones with a zero box. A
 * failed decode or conversion returns null, while an IOException returns the transparent resource
 * drawable.
 */
package app.drawable.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.LruCache;

import app.ime.base.KeyboardApp;
import media.cache.MediaCache;
import app.image.cache.api.DrawableLoader;
import app.util3.ImeLog;
import app.ime.core.main.ui.widget.ninepatch.NinePatchUtil;
import app.util.TextUtil;

import com.vivo.ai.ime.api.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Point9DrawableCache implements DrawableLoader {
    public LruCache<String, Drawable> drawableCache = null;
    public LruCache<String, Bitmap> bitmapCache = null;

    public Point9DrawableCache(LruCache<String, Drawable> drawableCahce, LruCache<String, Bitmap> bitmapCache) {
        this.drawableCache = drawableCahce;
        this.bitmapCache = bitmapCache;
    }

    @Override
    public Drawable loadSizedFileDrawable(String path, int width, int height, String cacheKey) {
        Drawable result = null;
        Bitmap bitmap = null;
        InputStream in = null;
        if (TextUtils.isEmpty(path)) {
            return result;
        }

        String key = MediaCache.instance.buildCacheKey(path, width, height, null);
        // Later hits get a fresh drawable from the constant state; an entry without one is
        // rebuilt.
        result = drawableCache.get(key);
        if (result != null && result.getConstantState() != null) {
            return result.getConstantState().newDrawable();
        }

        // Keyed by path alone, so requests for several sizes share one decoded bitmap and differ
        // only in their drawableCache entries.
        bitmap = bitmapCache.get(path);
        try {
            if (bitmap == null) {
                in = new FileInputStream(path);
                bitmap = BitmapFactory.decodeStream(in);
                // Unlike the IOException path, a stream that decodes to nothing yields null; the
                // finally block still closes it.
                if (bitmap == null) {
                    return null;
                }
                bitmapCache.put(path, bitmap);
            }

            NinePatchDrawable drawable = NinePatchUtil.create9PatchDrawable(KeyboardApp.getInstance(), bitmap, null);
            if (drawable == null) {
                return null;
            }

            // The same instance is returned to this caller and stored in drawableCache; later
            // callers receive copies made from its constant state.
            result = drawable.getConstantState().newDrawable();
            if (result != null) {
                drawableCache.put(key, result);
            }
        } catch (IOException e) {
            ImeLog.error("Point9DrawableCache", "getSdcardDrawable 1 " + e.getMessage());
            // Covers both a missing file and a read failure; neither cache is touched.
            return KeyboardApp.requireInstance().getDrawable(R.drawable.transparent);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    TextUtil.logException(e, TextUtil.newBuilder("getSdcardDrawable 2"), "Point9DrawableCache");
                }
            }
        }
        return result;
    }

    @Override
    public Drawable loadFileDrawable(String path) {
        // Passing 0 and 0 makes this share cache entries with a sized call that asks for a zero
        // box.
        return loadSizedFileDrawable(path, 0, 0, null);
    }

    @Override
    public Drawable loadSizedAssetDrawable(String path, int width, int height, String cacheKey) {
        // An empty or null path skips all cache work and falls through to the null return at the
        // end.
        if (!TextUtils.isEmpty(path)) {
            String key = MediaCache.instance.buildCacheKey(path, width, height, null);
            Drawable d = drawableCache.get(key);
            if (d != null && d.getConstantState() != null) {
                return d.getConstantState().newDrawable();
            }

            Bitmap bitmap = bitmapCache.get(path);
            InputStream in = null;
            try {
                if (bitmap == null) {
                    in = KeyboardApp.requireInstance().getResources().getAssets().open(path);
                    bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        return null;
                    }
                    bitmapCache.put(path, bitmap);
                }

                NinePatchDrawable drawable = NinePatchUtil.create9PatchDrawable(KeyboardApp.getInstance(), bitmap, null);
                if (drawable == null) {
                    return null;
                }

                d = drawable.getConstantState().newDrawable();
                if (d != null) {
                    // Cached only after a successful conversion, so a failed asset is retried on
                    // the next call.
                    drawableCache.put(key, d);
                }
            } catch (IOException e) {
                ImeLog.error("Point9DrawableCache", "getAssetsDrawable " + e.getMessage());
                e.printStackTrace();
                return KeyboardApp.requireInstance().getDrawable(R.drawable.transparent);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return d;
        }

        return null;
    }

    @Override
    public Drawable loadAssetDrawable(String path) {
        // Delegating with 0 and 0 gives the same keys and null and fallback handling as the sized
        // asset loader.
        return loadSizedAssetDrawable(path, 0, 0, null);
    }
}
