/*
 * Groups listener holders into lists under string keys and creates a list the first time a key is
 * registered.
 */
package app.net.weakref;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 监听器注册表
 */
public class WeakListenerRegistry {
    /**
     * 监听器集合
     */
    public Map<String, List<WeakReferenceHolder>> listenersByKey = new ArrayMap<>();

    /**
     * @param key      业务key
     * @param listener 某些业务的监听器
     */
    public void register(String key, WeakReferenceHolder listener) {
        List<WeakReferenceHolder> listenerList = listenersByKey.get(key);
        if (listenerList == null) {
            listenerList = new ArrayList<>();
            listenersByKey.put(key, listenerList);
        }
        // Duplicates are kept, so registering the same holder twice adds it twice. ArrayMap also
        // accepts a null key.
        listenerList.add(listener);
    }
}
