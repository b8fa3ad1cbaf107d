/*
 * Stand-in for the engine SDK's point pool: an LruCache of points by their index in the path.
 */
package com.vivo.ai.ime.common_engine;

import android.util.LruCache;

public class PointCache extends LruCache<Integer, Point> {
    public PointCache(int maxSize) {
        super(maxSize);
    }
}
