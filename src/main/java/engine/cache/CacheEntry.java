/*
 * Holds one cached value in its public data field for DataCache.
 */
package engine.cache;

public class CacheEntry{

    public CacheEntry() {
    }

    public CacheEntry(String id,Object data) {
        this.data = data;
    }

    public Object data;

}
