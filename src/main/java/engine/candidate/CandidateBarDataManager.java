/*
 * Drives the candidate bar from the pinyin core engine. Each public action fetches the engine from
 * PinyinController, does nothing if none is set, makes its engine call, then calls
 * updateCandidateBar. That method snapshots the engine's candidate list and input-complete flag
 * into CandidateBarData, stores it in DataCache under the candidate-bar key and asks the lifecycle
 * manager to notify candidate-bar observers. Registration and unregistration use this class's
 * name, which stays fixed even in subclasses, so init and stop pair up.
 */
package engine.candidate;

import android.text.TextUtils;

import app.core.loader.VivoCoreEngine;
import app.data.callback.Callback;
import app.data.source.Source;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;
import app.ime.core.api.model.KeyInfo;
import app.ime.holder.SurroundingTextSnapshot;
import app.ime.impl.base.BaseDataManager;
import engine.cache.CacheEntry;
import engine.cache.DataCache;
import ime.pinyin.data.CandidateBarData;
import ime.pinyin.data.InputState;

import com.vivo.ai.ime.common_engine.BaseModel;
import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;

public class CandidateBarDataManager extends BaseDataManager implements CandidateBarManager {


    @Override
    public void stop() {
        lifecycleManager.unregisterObserver(CandidateBarDataManager.class.getName());
    }

    @Override
    public void addObserver(Source<?> source) {
        super.addObserver(source);
    }

    /**
     * Commits only when index is below the list size: with 3 candidates, index 2 commits and index
     * 3 is ignored. The word is read before selectCandidate and clearAll run, so the callback gets
     * the word that was at index.
     */
    public void commitCandidate(int index, Callback<String> callback) {
        ResultListener resultListener = PinyinController.getInstance().getAction();
        if(resultListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine)resultListener;
            int size = coreEngine.getCsList().size();
            if (size > 0 && size > index) {
                WordInfo wordInfo = coreEngine.getCsList().get(index);
                coreEngine.selectCandidate(index);
                callback.onResult(wordInfo.getWord());
                coreEngine.clearAll(true);
                updateCandidateBar();
            }
        }


    }

    /**
     * Calls deleteChar with 0 on the engine, then republishes the candidate bar.
     */
    public void resetCandidates() {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine)actionListener;
            coreEngine.deleteChar(0);
            updateCandidateBar();
        }
    }

    @Override
    public void init() {
        lifecycleManager.registerObserver(CandidateBarDataManager.class.getName(),this);
    }

    /**
     * Returns the engine's input-complete flag, or true when no engine is set.
     */
    public boolean isCandidateEmpty() {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine)actionListener;
            return coreEngine.isInputComplete();
        }

        return true;
    }

    /**
     * The visible flag comes from isInputComplete, and the cache is written before the notify
     * call, so the entry is in place when the notification is sent.
     */
    public final void updateCandidateBar() {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if (actionListener != null) {
            VivoCoreEngine coreEngine = (VivoCoreEngine)actionListener;
            CandidateBarData candoateBarData = new CandidateBarData();
            candoateBarData.visible = coreEngine.isInputComplete();
            candoateBarData.setWords(coreEngine.getCsList());
            DataCache.put("KEY_DATA_OBSERVER_CANDIDATEBAR",new CacheEntry("KEY_DATA_OBSERVER_CANDIDATEBAR",candoateBarData));
            lifecycleManager.notifyCandidateBar();
        }

    }

    @Override
    public void removeObserver(Source<?> source) {
        super.removeObserver(source);
    }

    /**
     * When the engine's model reports core type 5, the model also receives selectCs. An
     * out-of-range index skips every later step. The callback is invoked without a null check and
     * gets the word, the engine's origin code as hint and the input-complete flag. The word is
     * then added as a recommendation item and the engine is cleared.
     */
    public void selectCandidate(int index, Callback<InputState> callback) {

        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine) actionListener;
            BaseModel model = coreEngine.model;
            if (model != null && 5 == model.getCoreType()) {
                coreEngine.model.selectCs(index);
            }
            ArrayList<WordInfo> cslist = coreEngine.getCsList();
            if (index < cslist.size()) {
                WordInfo wordInfo = cslist.get(index);
                InputState inputState = new InputState();
                inputState.text = wordInfo.getWord();
                inputState.active =  coreEngine.isInputComplete();
                inputState.hint = coreEngine.getOriginCode();
                callback.onResult(inputState);
                coreEngine.addRecommendItem(wordInfo.getWord(), false, false);
                coreEngine.clearAll(true);
                updateCandidateBar();
            }
        }


    }


    /**
     * A null snapshot returns before the engine is touched. Up to 63 characters before the cursor
     * seed the recommendation list when visible is true and the single character before the cursor
     * is whitespace. With "hello " before the cursor, the list becomes just "hello " and
     * doRecommendLocal(false) runs; "hello" ends in o, so the engine is cleared instead.
     */
    public void updateComposing(boolean visible, SurroundingTextSnapshot surroundingTextSnapshot) {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(surroundingTextSnapshot == null){
            return;
        }
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine)actionListener;
            CharSequence textBefore = surroundingTextSnapshot.getTextBeforeCursor(63);
            String before = textBefore == null ? "" : textBefore.toString();
            CharSequence charSequence = surroundingTextSnapshot.getTextBeforeCursor(1);
            if ((charSequence != null && charSequence.length() > 0 && Character.isWhitespace(charSequence.charAt(0)) && !TextUtils.isEmpty(before) && visible)) {
                coreEngine.getRecommendList().clear();
                coreEngine.getRecommendList().add(before);

                coreEngine.doRecommendLocal(false);
            } else {
                coreEngine.clearAll(false);
            }

            updateCandidateBar();
        }
    }


    /**
     * The cache is cleared after the notify, so the candidate-bar entry just written is removed
     * along with every other key in DataCache.
     */
    public void setCandidateEnabled(boolean visible) {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine)actionListener;
            coreEngine.clearAll(visible);
            updateCandidateBar();
            DataCache.clear();
        }
    }

    /**
     * Adds the key's symbol at position 0. The callback gets the display text, and the bar
     * refreshes, only when the engine still accepts input.
     */
    public void selectSymbol(KeyInfo keyInfo, Callback<String> callback) {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine)actionListener;
            coreEngine.addChar(keyInfo, 0);
            // Checked after addChar, so it reflects the engine state once the symbol is added.
            // callback may be null.
            if(coreEngine.canInput!=false){
                if(callback!=null){
                    callback.onResult(keyInfo.getDisplayText());
                }
                updateCandidateBar();
            }
        }


    }

    /**
     * Passes visible straight to doRecommendLocal, then republishes the bar.
     */
    public void setCandidateVisible(boolean visible) {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine)actionListener;
            coreEngine.doRecommendLocal(visible);
            updateCandidateBar();
        }

    }

    @Override
    public void onPause() {
        lifecycleManager.notifyCandidateBar();
    }
}
