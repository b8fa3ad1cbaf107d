/*
 * Turns an image file path or asset path into a BitmapDrawable and remembers both the decoded
 * bitmap and the finished drawable, so repeated requests skip disk and decoding. Each loader
 * builds a key through MediaCache, tries drawableCache first, then bitmapCache, and only then
 * opens and decodes the stream. The sized loaders shrink the decoded bitmap to fit the requested
 * box before caching it. An IOException while opening yields the shared transparent resource
 * drawable instead of null, and the stream is always closed in a finally block.
 */
package app.drawable.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import app.ime.base.KeyboardApp;
import media.cache.MediaCache;
import app.image.cache.api.DrawableLoader;
import app.util3.ImeLog;
import app.util.TextUtil;

import com.vivo.ai.ime.api.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads plain bitmap drawables from files or assets through two caches. drawableCache is keyed by
 * path plus size and bitmapCache by path alone, except in the two sized loaders, which key it by
 * path plus size. drawableCache may be null and is then skipped.
 * bitmapCache is used without a null check, so it must be supplied non-null.
 */
public class CommonDrawableCache implements DrawableLoader {
    /**
     * Public and reassignable, so code holding this loader can swap or clear the drawable cache
     * after construction.
     */
    public LruCache<String, Drawable> drawableCache = null;
    public LruCache<String, Bitmap> bitmapCache = null;

    /**
     * Both caches are stored by reference, so they can be shared with other loaders that were
     * handed the same LruCache objects.
     */
    public CommonDrawableCache(LruCache<String, Drawable> drawableCache, LruCache<String, Bitmap> bitmapCache) {
        this.drawableCache = drawableCache;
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
        // Width and height are part of the key, so one file requested at two sizes gets two
        // separate drawableCache entries.
        String key = MediaCache.instance.buildCacheKey(path, width, height, null);
        // A cached drawable is never handed out directly: newDrawable on its constant state gives
        // each caller a fresh drawable over the shared bitmap. Entries without a constant state
        // fall through to a reload.
        if (!TextUtils.isEmpty(key) && drawableCache != null && drawableCache.get(key) != null
                && drawableCache.get(key).getConstantState() != null) {
            return drawableCache.get(key).getConstantState().newDrawable();
        }
        // The bitmap key includes width and height, so a bitmap scaled for one size is not
        // reused for another.
        bitmap = bitmapCache.get(key);
        try {
            if (bitmap == null) {
                in = new FileInputStream(path);
                bitmap = BitmapFactory.decodeStream(in);
                // Scaling happens only for a decoded bitmap and a positive box. Example: a 200x100
                // bitmap asked for 100x100 gives factors 0.5 and 1.0, the min 0.5, so it becomes
                // 100x50; asked for 400x400 the min is 2.0, which is not below 1, so it stays as
                // is.
                if (bitmap != null && width > 0 && height > 0) {
                    // Only shrink to fit the requested size, never enlarge
                    float widthScaleFactor = (float) width * 1.0f / bitmap.getWidth();
                    float heightScaleFactor = (float) height * 1.0f / bitmap.getHeight();
                    float scaleFactor = Math.min(widthScaleFactor, heightScaleFactor);
                    if (scaleFactor < 1.0f) {
                        Matrix scale = new Matrix();
                        scale.postScale(scaleFactor, scaleFactor);
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(),
                                bitmap.getHeight(), scale, true);

                        bitmap = newBitmap;
                    }

                    // Only bitmaps decoded with a positive width and height reach bitmapCache;
                    // with width or height 0 the decoded bitmap is used once and not kept.
                    bitmapCache.put(key, bitmap);
                }
            }

            // If decoding failed, bitmap is null here and a BitmapDrawable without a bitmap is
            // returned, but the check below keeps it out of drawableCache.
            Drawable drawable = new BitmapDrawable(KeyboardApp.requireInstance().getResources(), bitmap);

            result = drawable;

            if (drawableCache != null && bitmap != null) {
                drawableCache.put(key, result);
            }
        } catch (IOException e) {
            // Also reached when the file does not exist, since FileInputStream then throws
            // FileNotFoundException; nothing is cached on this path.
            ImeLog.error("CommonDrawableCache", "getSdcardDrawable 1 " + e.getMessage());
            return MediaCache.instance.getResourceDrawable(R.drawable.transparent);
        } finally {
            // Runs after the early return in the catch block as well, so the stream is closed on
            // every path that opened it. Close failures are only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    TextUtil.logException(e, TextUtil.newBuilder("getSdcardDrawable 2"), "CommonDrawableCache");
                }
            }
        }
        return result;
    }


    @Override
    public Drawable loadFileDrawable(String path) {
        Drawable result = null;
        Bitmap bitmap = null;
        InputStream in = null;
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        // Sizes 0 and 0 make this the same drawableCache key as a sized call with a zero box.
        String key = MediaCache.instance.buildCacheKey(path, 0, 0, null);
        if (!TextUtils.isEmpty(key) && drawableCache != null && drawableCache.get(key) != null
                && drawableCache.get(key).getConstantState() != null) {
            return drawableCache.get(key).getConstantState().newDrawable();
        }
        // bitmapCache is read here by the raw path, but this method never stores the decoded
        // bitmap in it.
        bitmap = bitmapCache.get(path);
        try {
            if (bitmap == null) {
                in = new FileInputStream(path);
                bitmap = BitmapFactory.decodeStream(in);
            }

            Drawable drawable = new BitmapDrawable(KeyboardApp.requireInstance().getResources(), bitmap);

            result = drawable;

            // A drawable built from a failed decode is not cached, so the next call tries the file
            // again.
            if (drawableCache != null && bitmap != null) {
                drawableCache.put(key, result);
            }
        } catch (IOException e) {
            ImeLog.error("CommonDrawableCache", "getSdcardDrawable 1 " + e.getMessage());
            return MediaCache.instance.getResourceDrawable(R.drawable.transparent);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    TextUtil.logException(e, TextUtil.newBuilder("getSdcardDrawable 2"), "CommonDrawableCache");
                }
            }
        }
        return result;
    }

    @Override
    public Drawable loadSizedAssetDrawable(String path, int width, int height, String cacheKey) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Same key scheme as the file loader, so a file path and an asset path with the same text
        // and size share one drawableCache entry.
        String key = MediaCache.instance.buildCacheKey(path, width, height, null);
        if (!TextUtils.isEmpty(key) && drawableCache != null && drawableCache.get(key) != null
                && drawableCache.get(key).getConstantState() != null) {
            return drawableCache.get(key).getConstantState().newDrawable();
        }
        Bitmap bitmap = bitmapCache.get(key);
        InputStream in = null;
        try {
            if (bitmap == null) {
                in = KeyboardApp.requireInstance().getResources().getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null && width > 0 && height > 0) {
                    // Only shrink to fit the requested size, never enlarge
                    float widthScaleFactor = (float) width * 1.0f / bitmap.getWidth();
                    float heightScaleFactor = (float) height * 1.0f / bitmap.getHeight();
                    float scaleFactor = Math.min(widthScaleFactor, heightScaleFactor);
                    if (scaleFactor < 1.0f) {
                        Matrix scale = new Matrix();
                        scale.postScale(scaleFactor, scaleFactor);
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(),
                                bitmap.getHeight(), scale, true);

                        bitmap = newBitmap;
                    }

                    bitmapCache.put(key, bitmap);
                }
            }

            Drawable drawable = new BitmapDrawable(KeyboardApp.requireInstance().getResources(), bitmap);

            // Stored whether or not decoding produced a bitmap.
            if (drawableCache != null) {
                drawableCache.put(key, drawable);
            }

            // The finally block still closes the asset stream before this value reaches the
            // caller.
            return drawable;
        } catch (IOException e) {
            ImeLog.error("CommonDrawableCache", "getAssetsDrawable " + e.getMessage());
            e.printStackTrace();
            // Falls back through Context.getDrawable rather than MediaCache, so the transparent
            // drawable is a new instance for each failure.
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
    }

    @Override
    public Drawable loadAssetDrawable(String path) {
        Drawable d = null;
        if (TextUtils.isEmpty(path)) {
            return d;
        }
        // Asset counterpart of loadFileDrawable: the drawable is cached under the zero-size key,
        // while the bitmap lookup uses the bare path and is never written here.
        String key = MediaCache.instance.buildCacheKey(path, 0, 0, null);
        if (!TextUtils.isEmpty(key) && drawableCache != null && drawableCache.get(key) != null
                && drawableCache.get(key).getConstantState() != null) {
            return drawableCache.get(key).getConstantState().newDrawable();
        }
        Bitmap bitmap = bitmapCache.get(path);
        InputStream in = null;
        try {
            if (bitmap == null) {
                in = KeyboardApp.requireInstance().getResources().getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(in);
            }

            Drawable drawable = new BitmapDrawable(KeyboardApp.requireInstance().getResources(), bitmap);

            if (drawableCache != null) {
                drawableCache.put(key, drawable);
            }

            d = drawable;
        } catch (IOException e) {
            ImeLog.error("CommonDrawableCache", "getAssetsDrawable " + e.getMessage());
            e.printStackTrace();
            // The fallback is assigned rather than returned so the single return at the end serves
            // both the success and the failure paths.
            d = KeyboardApp.requireInstance().getDrawable(R.drawable.transparent);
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
}
