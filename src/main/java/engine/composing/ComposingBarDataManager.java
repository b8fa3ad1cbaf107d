/*
 * Drives the composing bar, and the candidate bar with it, from the pinyin core engine. Actions
 * fetch the engine from PinyinController and skip everything when none is set. notifyComposingBar
 * first republishes candidates through notifyCandidateBar. It then has the engine rebuild its
 * composing info, wraps that in ComposingState, caches it under the composing-bar key and notifies
 * composing observers. Most actions end with this call, and registration uses this class's name so
 * init and stop pair.
 */
package engine.composing;

import android.text.TextUtils;

import app.core.loader.VivoCoreEngine;
import app.data.callback.Callback;
import app.data.source.Source;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;
import app.ime.core.api.model.ComposingInfo;
import app.ime.core.api.model.KeyInfo;
import app.ime.impl.base.BaseDataManager;
import engine.cache.CacheEntry;
import engine.cache.DataCache;
import ime.pinyin.data.CandidateBarData;
import ime.pinyin.data.ComposingState;
import ime.pinyin.data.InputState;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;

public class ComposingBarDataManager extends BaseDataManager implements ComposingBarManager {

    @Override
    public void stop() {
        lifecycleManager.unregisterObserver(ComposingBarDataManager.class.getName());
    }

    @Override
    public void addObserver(Source<?> source) {
        super.addObserver(source);
    }

    @Override
    public void onResume() {
        lifecycleManager.notifyComposingBar();
    }

    /**
     * Calls deleteChar with 0, then republishes both bars.
     */
    public void resetComposing() {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine) actionListener;
            coreEngine.deleteChar(0);
            notifyComposingBar();
        }
    }

    @Override
    public void init() {
        lifecycleManager.registerObserver(ComposingBarDataManager.class.getName(),this);
    }

    /**
     * Builds the same candidate-bar snapshot as the candidate manager, using the word list and the
     * input-complete flag as visible, and caches it before notifying.
     */
    public final void notifyCandidateBar() {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine) actionListener;
            CandidateBarData candidateBarData = new CandidateBarData();
            candidateBarData.visible = coreEngine.isInputComplete();
            candidateBarData.setWords(coreEngine.getCsList());
            DataCache.put("KEY_DATA_OBSERVER_CANDIDATEBAR",new CacheEntry("KEY_DATA_OBSERVER_CANDIDATEBAR",candidateBarData));
            lifecycleManager.notifyCandidateBar();
        }
    }

    /**
     * updateComposingInfo runs before getComposingInfo, so the cached state is the one just
     * rebuilt.
     */
    public final void notifyComposingBar() {
        notifyCandidateBar();
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine) actionListener;
            coreEngine.updateComposingInfo();
            ComposingState composingState = new ComposingState();
            composingState.setComposing(coreEngine.getComposingInfo());
            DataCache.put("KEY_DATA_OBSERVER_COMPOSING_BAR",new CacheEntry("KEY_DATA_OBSERVER_COMPOSING_BAR",composingState));
            lifecycleManager.notifyComposingBar();
        }


    }

    @Override
    public void removeObserver(Source<?> source) {
        super.removeObserver(source);
    }

    /**
     * Only the candidate bar is republished here; the composing data stays as cached.
     */
    public void setComposingVisible(boolean visible) {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine) actionListener;
            coreEngine.doRecommendLocal(visible);
            notifyCandidateBar();
        }
    }

    /**
     * Returns early when index is not below the list size, for example index 2 of a two-word list.
     * Unlike the candidate manager, the model is not told of the selection, and the callback is
     * used without a null check.
     */
    public void selectCandidate(int index, Callback<InputState> callback) {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine) actionListener;
            ArrayList<WordInfo> csList = coreEngine.getCsList();
            if(csList.size()<=index){
                return;
            }
            InputState inputState = new InputState();
            inputState.text = csList.get(index).getWord();
            inputState.hint = coreEngine.getOriginCode();
            inputState.active = coreEngine.isInputComplete();
            callback.onResult(inputState);
            coreEngine.addRecommendItem(csList.get(index).getWord(), false, false);
            coreEngine.clearAll(true);
            notifyComposingBar();
        }

    }

    /**
     * The cache is cleared after both bars are notified, which removes the entries just written.
     */
    public void setComposingEnabled(boolean visible) {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine) actionListener;
            coreEngine.clearAll(visible);
            notifyComposingBar();
            DataCache.clear();
        }

    }

    /**
     * Inserts the symbol at the caller's index, then republishes both bars.
     */
    public void applySymbol(KeyInfo keyInfo, int index) {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine) actionListener;
            coreEngine.addChar(keyInfo, index);
            notifyComposingBar();
        }

    }

    /**
     * Commits the composing text with apostrophes removed, so "ni'hao" becomes "nihao". The
     * callback runs only for non-empty text, but both bars are republished either way, and the
     * engine is not cleared here.
     */
    public void commitComposing(Callback<String> callback) {
        ResultListener actionListener = PinyinController.getInstance().getAction();
        if(actionListener!=null){
            VivoCoreEngine coreEngine = (VivoCoreEngine) actionListener;
            ComposingInfo composingInfo = coreEngine.getComposingInfo();
            String result=null;
            if(composingInfo!=null){
                result = coreEngine.getComposingInfo().alignInfo.replace("'", "");
            }

            if(!TextUtils.isEmpty(result)){
              callback.onResult(result);
            }
            notifyComposingBar();

        }



    }

    @Override
    public void onPause() {
        lifecycleManager.notifyCandidateBar();
    }
}
