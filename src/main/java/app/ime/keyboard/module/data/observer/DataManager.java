/*
 * Singleton that pushes cached data to registered observers. Each BaseDataManager is kept under a
 * string key in a static concurrent map. Each notify method reads one DataCache entry by a fixed
 * key and falls back to a new empty object when none exists. It then hands that object to every
 * object each manager observes under that key, cast to the type expected for that data.
 */
package app.ime.keyboard.module.data.observer;

import app.ime.impl.base.BaseDataManager;
import ime.pinyin.data.CandidateBarData;
import ime.pinyin.data.ComposingState;
import ime.pinyin.data.SymbolList;
import engine.cache.CacheEntry;
import engine.cache.DataCache;
import app.handwriting.CandidatePresenter;
import app.composing.ComposingController;
import app.ime.ui.panel.symbol.list.SymbolListManager;
import app.ime.framework.core.util3.AppLog;

import java.util.concurrent.ConcurrentHashMap;

public class DataManager {
    /**
     * Static and keyed by caller-chosen strings; registering again under the same key replaces the
     * earlier manager.
     */
    public static ConcurrentHashMap<String, BaseDataManager> observers = new ConcurrentHashMap<>();
    public String lastComposing = "";

    private DataManager() {}

    /**
     * The holder class defers creating the instance until getInstance first runs, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        public static DataManager instance = new DataManager();
    }

    public static DataManager getInstance(){
        return InstanceHolder.instance;
    }

    public void notifyCandidateBar() {
        CacheEntry cacheEntry = DataCache.getIfExists("KEY_DATA_OBSERVER_CANDIDATEBAR");
        CandidateBarData data = new CandidateBarData();
        if (cacheEntry != null) {
            data = (CandidateBarData) cacheEntry.data;
        }
        if (observers != null && !observers.isEmpty()) {
            for(BaseDataManager use : observers.values()) {
                // Every object observed under this key must be a CandidatePresenter, or the cast
                // throws ClassCastException.
                for (Object register : use.getObservedData("KEY_DATA_OBSERVER_CANDIDATEBAR")) {
                    AppLog.info("DataManager-LiveData", "data manager notify update CandidateBar");
                    ((CandidatePresenter) register).onWordResult(data);
                }
            }
        }
    }
    public void notifyComposingBar() {
        CacheEntry cacheEntry = DataCache.getIfExists("KEY_DATA_OBSERVER_COMPOSING_BAR");
        ComposingState state = new ComposingState();
        if (cacheEntry != null) {
            state = (ComposingState) cacheEntry.data;
        }

        // Skips only when both the previous and the new align info are empty, so after "ab" an
        // empty state is delivered once and later empty states are suppressed.
        if (!lastComposing.isEmpty() || !state.composing.alignInfo.isEmpty()) {
            if (observers != null && !observers.isEmpty()) {
                for(BaseDataManager use : observers.values()) {
                    for (Object register : use.getObservedData("KEY_DATA_OBSERVER_COMPOSING_BAR")) {
                        AppLog.info("DataManager-LiveData", "data manager notify update ComposingBar");

                        ((ComposingController) register).onComposingMessage(state);
                    }
                }
            }
            // Updated only when the check above passed, which keeps the suppression of repeated
            // empty states working.
            lastComposing = state.composing.alignInfo;
        }
    }

    public void notifySymbolList() {
        CacheEntry cacheEntry = DataCache.getIfExists("KEY_DATA_OBSERVER_SYMBOLIST");
        SymbolList symbolList = new SymbolList();
        if (cacheEntry != null) {
            symbolList = (SymbolList) cacheEntry.data;
        }

        if (observers != null && !observers.isEmpty()) {
            for(BaseDataManager use : observers.values()) {
                for (Object register : use.getObservedData("KEY_DATA_OBSERVER_SYMBOLIST")) {
                    AppLog.info("DataManager-LiveData", "data manager notify update SymbolList");
                    ((SymbolListManager) register).updateSymbolList(symbolList.symbols);
                }
            }
        }
    }

    public void registerObserver(String key, BaseDataManager callback) {
        observers.put(key, callback);
    }

    public void unregisterObserver(String key) {
        observers.remove(key);
    }

}
