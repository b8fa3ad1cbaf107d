package app.drawable.cache;

import android.graphics.Typeface;
import android.util.LruCache;

/**
 * Theme fonts by path.
 */
public class TypefaceCache {
    public LruCache<String, Typeface> typefaces = new LruCache<>(10);

    public LruCache<String, Typeface> getTypefaces() {
        return typefaces;
    }
}
