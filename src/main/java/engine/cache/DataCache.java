/*
 * Process-wide static key-to-entry cache; the bar data managers store the latest bar data here
 * under observer keys before they notify.
 */
package engine.cache;

import java.util.concurrent.ConcurrentHashMap;

/***
 * 数据缓存
 */
public class DataCache {

    public static ConcurrentHashMap<String, CacheEntry> cache = new ConcurrentHashMap<>();

    public static synchronized void clear() {
        cache.clear();
    }

    public static synchronized CacheEntry get(String key) {
        return cache.get(key);
    }

    /**
     * Returns the entry or null; contains and get are two separate locked calls.
     */
    public static CacheEntry getIfExists(String key) {
        if(contains(key)){
            return get(key);
        }
        return null;
    }


    public static synchronized boolean contains(String key) {
        return cache.containsKey(key);
    }

    public static synchronized void remove(String key) {
        cache.remove(key);
    }

    /**
     * Replaces any prior entry for key and is synchronized like the other mutators.
     */
    public static synchronized void put(String key, CacheEntry entry) {
        remove(key);
        cache.put(key, entry);
    }

    static {
        new DataCache();
    }

}
