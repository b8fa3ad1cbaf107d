/*
 * Connects a native stroke-input engine to the input-method model interface. A key press is copied
 * into the reused mPoint and queried through StrokeCore, and every engine or recommend result
 * passes through disposeResult, which refills mCSList as the current candidate list.
 * mRecommendWords holds recently chosen words, which doRecommend sends as context for follow-up
 * suggestions. The isAssociate flag is set by doRecommend and cleared by addChar, and it decides
 * whether disposeResult hands the top candidate to the word service. prepare sets engine keyboard
 * type 2 and empties both lists.
 */
package com.vivo.ai.ime.strokesengine;

import android.content.Context;

import app.ime.core.api.model.ComposingInfo;
import app.ime.core.api.model.KeyInfo;
import module.api.ClientWordModule;
import app.cloud.service.DateWordService;

import com.vivo.ai.ime.common_engine.Point;
import com.vivo.ai.ime.common_engine.Result;
import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.strokesengine.core.StrokeCore;
import com.vivo.ai.ime.strokesengine.databean.HanziCandidate;
import com.vivo.ai.ime.strokesengine.enginelnterface.StrokesModel;

import java.util.ArrayList;
import java.util.List;

public class StrokesModelImpl extends StrokesModel {
    /**
     * Current candidates. Every call to disposeResult rebuilds this list, and a selection or
     * clearAll empties it.
     */
    public ArrayList<WordInfo> mCSList = new ArrayList<>();
    public Point mPoint = new Point();
    /**
     * Context words for doRecommend. addItemToRecommends keeps at most five, but selectCs appends
     * directly.
     */
    public ArrayList<String> mRecommendWords = new ArrayList<>();
    public Context mContext;
    /**
     * True after doRecommend and false after addChar, so disposeResult skips the handleCommitText
     * call for association results.
     */
    public boolean isAssociate = false;

    public StrokesModelImpl(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void prepare() {
        // Type 2 is the same value that getCoreType reports.
        CommonCore.getInstance().setEngineKeyboardType(2);
        mCSList.clear();
        mRecommendWords.clear();
    }

    @Override
    public void addChar(KeyInfo keyInfo) {
        if (keyInfo != null) {
            if (mPoint == null) {
                mPoint = new Point();
            }
            isAssociate = false;
            // The key's display text becomes the stroke code, and the pressed and long-press flags
            // go into isMixture and isRollBack on the same reused Point.
            mPoint.code = keyInfo.getDisplayText();
            mPoint.isMixture = keyInfo.isPressed;
            mPoint.isRollBack = keyInfo.isLongPress;
            disposeResult(StrokeCore.getInstance().engineStrokeQuery(mPoint));
        }

    }

    @Override
    public void addItemToRecommends(String word, boolean isFist) {
        if (mRecommendWords == null) {
            mRecommendWords = new ArrayList<>();
        }
        if (isFist) {
            mRecommendWords.clear();
        }
        if (mRecommendWords.size() >= 5) {
            mRecommendWords.remove(0);
        }
        mRecommendWords.add(word);
    }

    @Override
    public void deleteChar() {
        // Removes the last input from the native engine on the shared pointer, then queries with a
        // null point so the candidates reflect the shortened input.
        CommonCore.engine_delete(CommonCore.getInstance().mPtr);
        disposeResult(StrokeCore.getInstance().engineStrokeQuery(null));
    }

    @Override
    public void doRecommend(boolean isFist) {
        if (mRecommendWords == null) {
            mRecommendWords = new ArrayList<>();
        }
        // Recommend results go through disposeResult before isAssociate is set, so this call's
        // result is still judged with the flag's previous value.
        disposeResult(CommonCore.getInstance()
                .recommendWithWordRecord(mRecommendWords.toArray(), null, 2, isFist));
        isAssociate = true;
    }

    @Override
    public ArrayList<String> getRecommends() {
        return mRecommendWords;
    }

    @Override
    public ComposingInfo getComposing() {
        ComposingInfo composingInfo = new ComposingInfo();
        // Uses the first candidate's alignInfo, or an empty string when there are no candidates.
        composingInfo.setAlignInfo(mCSList.size() > 0 ? mCSList.get(0).alignInfo : "");
        return composingInfo;
    }

    @Override
    public List<Point> getOriginCodeList() {
        return CommonCore.engine_get_all_point(CommonCore.getInstance().mPtr);
    }

    @Override
    public ArrayList<WordInfo> getCSList() {
        return mCSList;
    }

    /**
     * Returns null when the list is empty or position is past the end. Position must not be
     * negative. Any accepted selection clears the engine status, and clears the candidates
     * unless a contact-info candidate was chosen, whose phone numbers then become the candidates.
     */
    @Override
    public WordInfo selectCs(int position) {
        if (mCSList != null && mCSList.size() > 0 && position < mCSList.size()) {
            WordInfo wordInfo = mCSList.get(position);
            if (wordInfo != null) {
                // Source 2005 records the candidate's practical content rather than its displayed
                // word.
                if (wordInfo.source == 2005) {
                    mRecommendWords.add(wordInfo.getPracticalContent());
                } else if (wordInfo.source ==
                        WordInfo.WordSource.RECOMMEND_CONTACT_INFO.ordinal()) {
                    // Returns early so the list now holding one entry per phone number, each with
                    // empty alignInfo, is not cleared below.
                    mCSList.clear();
                    for (String phoneNum : wordInfo.phoneNum) {
                        WordInfo p = new WordInfo();
                        p.setWord(phoneNum);
                        p.alignInfo = "";
                        mCSList.add(p);
                    }
                    CommonCore.getInstance().clearStatus();
                    return wordInfo;
                } else {
                    mRecommendWords.add(wordInfo.getWord());
                }
            }
            mCSList.clear();
            CommonCore.getInstance().clearStatus();
            return wordInfo;
        }
        return null;
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void clearAll(boolean isClearCtx) {
        mCSList.clear();
        if (isClearCtx) {
            CommonCore.getInstance().clearStatus();
        }
    }

    @Override
    public boolean isInputComplete() {
        CommonCore commonCore = CommonCore.getInstance();
        // Reports false whenever the engine pointer is invalid, without calling into native code.
        boolean flag =
                commonCore.isEnginePtrValid() ? CommonCore.engine_display_on_screen(commonCore.mPtr) : false;
        return flag;
    }

    @Override
    public int getCoreType() {
        return 2;
    }

    /**
     * Always clears the candidates first, so a null result or a null data list leaves the list
     * empty.
     */
    public final void disposeResult(Result<WordInfo> result) {
        mCSList.clear();
        if (result != null) {
            WordInfo[] wordInfos = result.dataList;
            if (wordInfos != null) {
                for (WordInfo info : wordInfos) {
                    mCSList.add(info);
                }
            }
        }
        if (!isAssociate && mCSList.size() > 0) {
            // Only when the engine returns no Hanzi candidates is the top word and the full list
            // passed to handleCommitText.
            Result<HanziCandidate> data = StrokeCore.getInstance().getHanziCandidates();
            boolean showTranslate = false;
            if (data != null && data.dataList.length > 0) {
                showTranslate = true;
            }
            if (!showTranslate) {
                ((DateWordService) ClientWordModule.Companion.getProvider()).handleCommitText(mContext,
                        mCSList.get(0).getWord(), mCSList);
            }
        }
    }
}
