package media.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> {
    public BitmapLruCache(MediaCache mediaCache, int maxByteSize) {
        super(maxByteSize);
    }

    @Override
    public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        // Runs on eviction, removal and replacement alike. A bitmap taken from this cache may
        // still be drawn after its entry leaves, so it is left for the garbage collector.
        super.entryRemoved(evicted, key, oldValue, newValue);
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        return value.getAllocationByteCount();
    }
}
