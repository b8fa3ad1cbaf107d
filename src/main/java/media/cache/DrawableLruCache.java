/*
 * An LRU cache of drawables keyed by string whose limit is counted in bytes, weighing each entry
 * by the pixel bytes of the bitmap behind it.
 */
package media.cache;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

public class DrawableLruCache extends LruCache<String, Drawable> {
    public DrawableLruCache(MediaCache mediaCache, int maxByteSize) {
        super(maxByteSize);
    }

    @Override
    public void entryRemoved(boolean evicted, String key, Drawable oldValue, Drawable newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }

    @Override
    public int sizeOf(String key, Drawable value) {
        // Drawables that are not bitmap-backed, or whose bitmap is null, weigh 0, so they add
        // nothing to the byte total the limit is checked against.
        if (value != null && (value instanceof BitmapDrawable)) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) value;
            if (bitmapDrawable.getBitmap() != null)
                return bitmapDrawable.getBitmap().getByteCount();
        }
        return 0;
    }
}
