package app.image.cache.api;

import android.graphics.drawable.Drawable;

/**
 * Loads the drawable of one kind of theme image (plain, nine-patch, svg) from the app's assets or
 * from a file, at a size or at its own size.
 */
public interface DrawableLoader {
    Drawable loadSizedFileDrawable(String path, int width, int height, String cacheKey);

    Drawable loadFileDrawable(String path);

    Drawable loadSizedAssetDrawable(String path, int width, int height, String cacheKey);

    Drawable loadAssetDrawable(String path);
}
