/*
 * Routes data sources to observer keys by their type and forwards lifecycle calls to a shared
 * observer manager. addObserver and removeObserver pick the candidate-bar, composing-bar or
 * symbol-list key from the source's class, and getObservedData reads back the live listeners under
 * a key. init registers this object with the lifecycle manager under its runtime class name, and
 * stop unregisters that same name, so the two must pair. Each pause, resume and stop hook asks the
 * manager to notify one bar.
 */
package app.ime.impl.base;

import app.data.source.PhraseSource;
import app.data.source.Source;
import app.data.source.StringListSource;
import app.data.source.WordSource;
import app.net.weakref.WeakReferenceHolder;
import app.net.provider.BaseContentProvider;
import app.util3.ImeLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseDataManager extends BaseContentProvider implements DataManager {

    /**
     * Obtained once in the constructor; subclasses use it for both registration and notifications.
     */
    public app.ime.keyboard.module.data.observer.DataManager lifecycleManager;

    public BaseDataManager(){
        lifecycleManager = app.ime.keyboard.module.data.observer.DataManager.getInstance();
    }

    @Override
    public void stop() {
        lifecycleManager.unregisterObserver(getClass().getName());
    }

    /**
     * Checks run in the order WordSource, PhraseSource, StringListSource, so a source matching
     * several types goes to the first match; any other type is only logged.
     */
    @Override
    public void addObserver(Source<?> source) {
        if (source instanceof WordSource) {
            this.registerObserver("KEY_DATA_OBSERVER_CANDIDATEBAR", source);
        } else if (source instanceof PhraseSource) {
            this.registerObserver("KEY_DATA_OBSERVER_COMPOSING_BAR", source);
        } else if (source instanceof StringListSource) {
            this.registerObserver("KEY_DATA_OBSERVER_SYMBOLIST", source);
        } else {
            ImeLog.debug("BaseDataManager", "add observer failed: not find observer");
        }
    }

    @Override
    public void onResume() {
        lifecycleManager.notifyComposingBar();
    }

    @Override
    public void onStop() {
        lifecycleManager.notifySymbolList();
    }

    @Override
    public void init() {
        lifecycleManager.registerObserver(getClass().getName(),this);
    }

    /**
     * Uses the same type-to-key mapping as addObserver, so a source is removed from the key it was
     * added under.
     */
    @Override
    public void removeObserver(Source<?> source) {
        if (source instanceof WordSource) {
            this.removeListener("KEY_DATA_OBSERVER_CANDIDATEBAR", source);
        } else if (source instanceof PhraseSource) {
            this.removeListener("KEY_DATA_OBSERVER_COMPOSING_BAR", source);
        } else if (source instanceof StringListSource) {
            this.removeListener("KEY_DATA_OBSERVER_SYMBOLIST", source);
        } else {
            ImeLog.debug("BaseDataManager", "remove observer failed: not find observer");
        }
    }

    /**
     * Matches by identity rather than equals and drops every holder whose referent is this exact
     * listener; does nothing when the registry or the key is absent.
     */
    private synchronized void removeListener(String key, Object listener) {
        List<WeakReferenceHolder> hd = listenerRegistry == null ? null : listenerRegistry.listenersByKey.get(key);
        if (hd != null) {
            hd.removeIf(holder -> holder.get() == listener);
        }
    }

    @Override
    public void onPause() {
        lifecycleManager.notifyCandidateBar();
    }


    /**
     * Returns a new list of the referents still alive under key, skipping holders whose reference
     * has been cleared; an unknown key or a missing registry gives an empty list.
     */
    public List<Object> getObservedData(String key) {
        List<Object> list = new ArrayList();
        if (this.listenerRegistry != null) {
            List<WeakReferenceHolder> hd = this.listenerRegistry.listenersByKey.get(key);
            if (hd != null) {
                Iterator iterator = hd.iterator();

                while(iterator.hasNext()) {
                    WeakReferenceHolder wh = (WeakReferenceHolder)iterator.next();
                    Object dy = wh.get();
                    if (dy != null) {
                        list.add(dy);
                    }
                }
            }
        }

        return list;
    }
}
