/*
 * Drives the core engine reached through PinyinController and publishes its state to the UI.
 * Commands cast the controller's current action to the engine, so any other type throws
 * ClassCastException. After changing the engine they rebuild the candidate bar, composing bar and
 * symbol list snapshots. Each snapshot is put in DataCache under a fixed key, and then
 * lifecycleManager is asked to notify that part. Most commands do nothing while there is no
 * current action, but commitWithSuffix still publishes. Text for the caller comes back through a
 * Callback<String> rather than a return value.
 */
package ime.pinyin.stroke;

import android.text.TextUtils;

import app.core.loader.CursorWordRecorder;
import app.core.loader.VivoCoreEngine;
import app.data.callback.Callback;
import app.data.source.Source;
import app.handwriting.CandidatePresenter;
import app.ime.core.api.PinyinController;
import app.ime.core.api.PinyinEvents;
import app.ime.core.api.ResultListener;
import app.ime.core.api.model.ComposingInfo;
import app.ime.core.api.model.KeyInfo;
import app.ime.holder.PresentType;
import app.ime.holder.SurroundingTextSnapshot;
import app.ime.impl.base.BaseDataManager;
import app.util.TextUtil;
import app.util3.AppLog;
import engine.cache.CacheEntry;
import engine.cache.DataCache;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import ime.pinyin.data.CandidateBarData;
import ime.pinyin.data.ComposingState;
import ime.pinyin.data.SymbolList;

import java.util.ArrayList;

public class StrokeDataManager extends BaseDataManager implements StrokeProvider {

    /**
     * Undoes init by removing the observer that was registered under the same class-name key.
     */
    @Override
    public void stop() {
        lifecycleManager.unregisterObserver(StrokeDataManager.class.getName());
    }

    @Override
    public void addObserver(Source<?> observer) {
        super.addObserver(observer);
    }

    /**
     * These lifecycle callbacks only forward to lifecycleManager's notify methods; nothing is
     * rebuilt from the engine here.
     */
    @Override
    public void onPause() {
        lifecycleManager.notifyCandidateBar();
    }

    @Override
    public void onResume() {
        lifecycleManager.notifyComposingBar();
    }

    @Override
    public void onStop() {
        lifecycleManager.notifySymbolList();
    }

    /**
     * 更新结果
     */
    public void notifyCandidateBar() {
        ResultListener action = PinyinController.getInstance().getAction();
        if (action != null) {
            VivoCoreEngine engine = (VivoCoreEngine) action;
            // Empties the engine's candidate and recommendation lists. Then each candidate-bar
            // observer gets a fresh CandidateBarData with no words and visible true. Each observer
            // must be a CandidatePresenter or the cast throws.
            engine.getCsList().clear();
            engine.getRecommendList().clear();

           for (Object observer : getObservedData("KEY_DATA_OBSERVER_CANDIDATEBAR")) {
                AppLog.info("StrokeDataManager", "data manager notify update CandidateBar");
                CandidateBarData CandidateBar = new CandidateBarData();
                ((CandidatePresenter)observer).onWordResult(CandidateBar);
            }

        }
    }

    @Override
    public void init() {
        // Registers under the class name so that stop can remove the same entry.
        lifecycleManager.registerObserver(StrokeDataManager.class.getName(), this);
    }

    public void resetCandidates() {
        ResultListener action = PinyinController.getInstance().getAction();
        if (action != null) {
            ((VivoCoreEngine) action).deleteChar(0);
            // Republishing after the delete keeps the cached snapshots in step with the engine.
            publishAll();
        }
    }


    public void cancelInput() {

        ResultListener action = PinyinController.getInstance().getAction();
        if (action != null) {
            // PresentType is told of the mode change before the engine type is set, and nothing is
            // republished.
            PresentType.onModeChanged();
            VivoCoreEngine coreEngine = (VivoCoreEngine)action;
            coreEngine.setEngineType(4);
        }
    }


    public ComposingInfo getComposingText() {
        ResultListener action = PinyinController.getInstance().getAction();
        if (action != null) {
            VivoCoreEngine VivoCoreEngine = (VivoCoreEngine) action;
            return VivoCoreEngine.getComposingInfo();
        }
        // Null when there is no current action, and otherwise whatever the engine returns.
        return null;
    }


    /**
     * Returns the engine's engineType field, or -1 when no action is set.
     */
    public int getSelectedIndex() {

        ResultListener action = PinyinController.getInstance().getAction();
        if (action != null) {
            VivoCoreEngine VivoCoreEngine = (VivoCoreEngine) action;
            return VivoCoreEngine.engineType;
        }
        return -1;
    }


    public boolean isComposingEmpty() {
        // Starts as true, so with no engine the composing counts as empty; otherwise the result is
        // isInputComplete's answer.
        boolean isEmpty = true;
        ResultListener action = PinyinController.getInstance().getAction();
        if (action != null) {
            VivoCoreEngine engine = (VivoCoreEngine) action;
            isEmpty = engine.isInputComplete();
        }
        return isEmpty;
    }

    /**
     * 发布候选栏
     */
    private void publishCandidateBar() {

        ResultListener session = PinyinController.getInstance().getAction();
        if (session != null) {

            //generate candidate bar entry
            CandidateBarData candidateBar = new CandidateBarData();
            // Visibility follows isInputComplete. setWords copies getCsList, so a later clear of
            // the engine list, as in notifyCandidateBar, leaves this snapshot intact.
            candidateBar.visible = ((VivoCoreEngine) session).isInputComplete();
            candidateBar.setWords(((VivoCoreEngine) session).getCsList());
            // The entry is stored before lifecycleManager is notified, so it is already in the
            // cache when the notification runs.
            DataCache.put("KEY_DATA_OBSERVER_CANDIDATEBAR",
                    new CacheEntry("KEY_DATA_OBSERVER_CANDIDATEBAR", candidateBar));
            lifecycleManager.notifyCandidateBar();
        }

    }

    private void publishComposingBar() {
        ResultListener session = PinyinController.getInstance().getAction();
        if (session != null) {
            //generate composing bar entry
            ComposingState state = new ComposingState();
            // setComposing turns a null ComposingInfo from the engine into an empty one.
            state.setComposing(((VivoCoreEngine) session).getComposingInfo());
            DataCache.put("KEY_DATA_OBSERVER_COMPOSING_BAR",
                    new CacheEntry("KEY_DATA_OBSERVER_COMPOSING_BAR", state));
            lifecycleManager.notifyComposingBar();
        }
    }

    /**
     * The order is candidate bar, composing bar, then symbols. The first two skip themselves when
     * there is no action, but the symbol list is published every time.
     */
    private void publishAll() {

        //1. candidate bar
        publishCandidateBar();
        //2. composing bar
        publishComposingBar();
        //3. symbols
        SymbolList sl = new SymbolList();
        // The symbol snapshot is always an empty list, yet it is still cached and announced on
        // every call.
        ArrayList<String> list = new ArrayList<>();
        sl.setSymbols(list);
        DataCache.put("KEY_DATA_OBSERVER_SYMBOLIST",
                new CacheEntry("KEY_DATA_OBSERVER_SYMBOLIST", sl));

        lifecycleManager.notifySymbolList();
    }

    @Override
    public void removeObserver(Source<?> observer) {
        super.removeObserver(observer);
    }

    /**
     * 删除之前索引的编码
     */
    public void setCursor(int index) {
        ResultListener action = PinyinController.getInstance().getAction();
        if (action != null) {
            VivoCoreEngine engine = (VivoCoreEngine) action;
            // index goes straight to deleteCode with no range check, and nothing is republished
            // afterwards.
            engine.deleteCode(index);
        }
    }

    /**
     * 控制空际数据清除
     */
    public void setComposingEnabled(boolean composing) {

        ResultListener action = PinyinController.getInstance().getAction();
        if (action != null) {
            VivoCoreEngine engine = (VivoCoreEngine) action;
            // DataCache.clear runs last, after publishAll has stored and announced the new
            // entries.
            engine.clearAll(composing);
            publishAll();
            DataCache.clear();
        }
    }

    /**
     * 更新联想
     */
    public void setInputLocked(boolean disable) {
        ResultListener action = PinyinController.getInstance().getAction();
        if (action != null) {
            VivoCoreEngine engine = (VivoCoreEngine) action;
            // The flag goes to doRecommendLocal before all three parts are republished.
            engine.doRecommendLocal(disable);
            publishAll();
        }
    }

    /**
     * 应用选择
     */
    public void applySelection(KeyInfo key) {
        ResultListener action = PinyinController.getInstance().getAction();
        if (action != null) {
            // A non-null key is added with addChar and nothing is published; only a null key
            // triggers publishAll.
            if (key != null) {
                VivoCoreEngine engine = (VivoCoreEngine) action;
                engine.addChar(key, 0);
            } else {
                publishAll();
            }
        }
    }

    /**
     * 提交
     */
    public void commitCandidate(int index, Callback<String> callback) {
        String composing = null;
        ResultListener action = PinyinController.getInstance().getAction();
        PinyinEvents response = PinyinController.getInstance().getEvents();
        if (action != null) {
            VivoCoreEngine vivoCoreEngine = (VivoCoreEngine) action;
            // originCode is read before selectCandidate, so the item records the code as it stood
            // before the selection.
            String originCode = vivoCoreEngine.getOriginCode();
            WordInfo item = vivoCoreEngine.selectCandidate(index);
            if (item != null) {
                // A contact recommendation commits nothing: both bars are republished and the
                // callback is never called.
                if (item.source == WordInfo.WordSource.RECOMMEND_CONTACT_INFO.ordinal()) {
                   //contact
                    publishComposingBar();
                    publishCandidateBar();
                    return;
                }
                // Source 2005 takes the practical content instead of the word; for other sources a
                // null word becomes an empty string.
                if (item.source == 2005) {
                    composing = item.getPracticalContent();
                } else if (item.getWord() != null) {
                    composing = item.getWord();
                } else {
                    composing = "";
                }
            }

            // The callback and recording happen only for non-empty text, so a null item or an
            // empty word ends silently. For example, index 3 with rankInView -1 sets rankInView to
            // 3 before the item goes to the recorder.
            if (!TextUtils.isEmpty(composing)) {
                callback.onResult(composing);
                if (item != null) {
                    if (item.rankInView == -1) {
                        item.rankInView = index;
                    }
                    item.queryCode = originCode;
                    // The recorder is the events object cast to CursorWordRecorder, and it is
                    // skipped when there are no events.
                    if (response != null) {
                        ((CursorWordRecorder)response).setCurrentWord(item, false);
                    }
                }
            }
        }
    }

    /**
     * text
     */
    public void commitText(boolean real, SurroundingTextSnapshot snapshot) {
        ResultListener action = PinyinController.getInstance().getAction();
        if (action != null) {
            VivoCoreEngine engine = (VivoCoreEngine) action;
            // When real is true, snapshot must not be null. The text it returns for 10 before the
            // cursor is added as a recommendation item.
            if (real) {
                final CharSequence words = snapshot.getTextBeforeCursor(10);
                if (words != null) {
                    String terms = words.toString();
                    engine.addRecommendItem(terms, true, false);
                }
            }
            // Only the candidate bar is republished here, not the composing bar or the symbols.
            engine.doRecommendLocal(false);
            publishCandidateBar();
        }
    }

    /**
     * 提交首选词并附加后缀
     */
    public void commitWithSuffix(String seperator, Callback<String> callback) {

        ResultListener action = PinyinController.getInstance().getAction();
        PinyinEvents handler = PinyinController.getInstance().getEvents();
        if (action != null) {
            VivoCoreEngine engine = (VivoCoreEngine) action;
            ComposingInfo composing = engine.getComposingInfo();
            // alignInfo picks the branch. With it, candidate 0 is committed with the separator
            // appended. Without it, only a single space separator commits the word.
            String alignInfo = composing != null ? composing.alignInfo : null;
            // Always takes candidate 0. In the alignInfo branch a null item is treated as having
            // no word.
            WordInfo item = engine.selectCandidate(0);
            if (!TextUtils.isEmpty(alignInfo)) {
                String originCode = engine.getOriginCode();
                String word = item != null ? item.getWord() : null;

                // For example, the word "ab" with seperator "," gives "ab,". That text is stored
                // back into the item, given rank 0 if unset, recorded and then passed to the
                // callback.
                if (!TextUtils.isEmpty(word)) {
                    if (!TextUtils.isEmpty(seperator)) {
                        word = TextUtil.concat(word, seperator);
                    }
                    item.setWord(word);
                    if (item.rankInView == -1) {
                        item.rankInView = 0;
                    }
                    item.queryCode = originCode;
                    if (handler != null) {
                        ((CursorWordRecorder)handler).setCurrentWord(item, false);
                    }
                    callback.onResult(word);
                } else if (!TextUtils.isEmpty(seperator)){
                    //附加提交其他字符串
                    callback.onResult(seperator);
                }
            } else {
                // Here the word is sent only for a single space separator, and the space itself is
                // not added. Any other non-empty separator is sent alone, and an empty one sends
                // nothing.
                if (" ".equals(seperator)) {
                    callback.onResult(item != null ? item.getWord() : "");
                } else if (!TextUtils.isEmpty(seperator)){
                    //附加提交其他字符串
                    callback.onResult(seperator);
                }
            }
        }
        // Runs even when there is no action; in that case only the empty symbol list is published.
        publishAll();
    }

    /**
     * 提交更新
     */
    public void commitComposing(Callback<String> callback) {

        ResultListener action = PinyinController.getInstance().getAction();
        if (action != null) {
            VivoCoreEngine engine = (VivoCoreEngine) action;
            ComposingInfo composing = engine.getComposingInfo();
            String composingText = null;
            // composingText stays null unless alignInfo is non-empty and candidate 0 exists, and
            // the callback is still called with null.
            if (composing != null) {
                String info = composing.alignInfo;
                if (!TextUtils.isEmpty(info)) {
                    WordInfo item = engine.selectCandidate(0);
                    if (item != null) {
                        composingText = item.getWord();
                    }
                }
            }
            callback.onResult(composingText);
            // The engine is cleared with false only after the callback, and then all parts are
            // republished.
            engine.clearAll(false);
            publishAll();
        }
    }

}
