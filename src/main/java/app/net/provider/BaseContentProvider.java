package app.net.provider;

import java.util.ArrayList;
import java.util.List;

import app.net.weakref.WeakListenerRegistry;
import app.net.weakref.WeakReferenceHolder;
import app.util3.ImeLog;

/**
 * Base of the app's service providers (sound, vibration, skin, data, location); not an Android
 * ContentProvider. ServiceLocators starts a provider with init(); listeners register under a key
 * and are held weakly.
 */
public abstract class BaseContentProvider {
    public WeakListenerRegistry listenerRegistry;

    public void init() {
    }

    public void stop() {
    }

    public boolean isAvailable() {
        return true;
    }

    public synchronized void registerObserver(String key, Object listener) {
        if (listenerRegistry == null) {
            listenerRegistry = new WeakListenerRegistry();
        }
        listenerRegistry.register(key, new WeakReferenceHolder(listener));
    }

    /**
     * Drops every listener registered under key; tag names the caller in the log. The key stays,
     * so a caller may do this while walking the keys.
     */
    public synchronized void unregisterListener(String key, String tag) {
        List<WeakReferenceHolder> listeners = listenerRegistry == null ? null : listenerRegistry.listenersByKey.get(key);
        if (listeners != null) {
            ImeLog.debug("BaseContentProvider", tag + " unregisters " + listeners.size() + " under " + key);
            listeners.clear();
        }
    }

    /** The live listeners registered under key (collected ones left out); empty when none. */
    public synchronized List<Object> findObservers(String key) {
        List<Object> observers = new ArrayList<>();
        List<WeakReferenceHolder> listeners = listenerRegistry == null ? null : listenerRegistry.listenersByKey.get(key);
        if (listeners != null) {
            for (WeakReferenceHolder holder : listeners) {
                Object listener = holder.get();
                if (listener != null) {
                    observers.add(listener);
                }
            }
        }
        return observers;
    }
}
