/*
 * Turns handwriting stroke points into a candidate word list through HwCore, and fills the same
 * list with association results from the shared CommonCore. decodeHandwriting initializes the core
 * on first use, binding it to CommonCore's pinyin engine pointer. It retries once after
 * re-initializing when the find step returns -1, then hands the candidates to disposeResult.
 * doRecommend sets isAssociate so that disposeResult forwards only handwriting results to
 * DateWordService.handleCommitText. selectCs returns the chosen candidate, records it against the
 * top candidate through engine_hw_memory_update, and clears the list; a contact-info entry instead
 * replaces the list with its phone numbers.
 */
package com.vivo.ai.ime.hwengine;

import android.content.Context;

import app.cloud.service.DateWordService;
import module.api.ClientWordModule;
import app.util3.ImeLog;

import com.vivo.ai.ime.common_engine.Result;
import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.hwengine.core.HwCore;
import com.vivo.ai.ime.hwengine.engineInterface.HandWriteModel;
import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HandWriteModelImpl extends HandWriteModel {
    public Context mContext;

    public HandWriteModelImpl(Context context) {
        mContext = context;
    }

    public String TAG = "HandWriteModel";
    public HwCore mHwImeCore = new HwCore();
    public boolean isInited = false;
    /**
     * Current candidates; getCSList hands out this same list object, which disposeResult rebuilds
     * and selectCs and clearAll clear.
     */
    public ArrayList<WordInfo> mCSList = new ArrayList<WordInfo>();
    /**
     * Rolling window of at most five context words passed to CommonCore.recommend.
     */
    public ArrayList<String> mRecommendWords = new ArrayList<String>();
    /**
     * Taken from CommonCore at construction and re-read in hwCoreInit; setTraditionalSwitch passes
     * whichever value is current.
     */
    public int mPtr = CommonCore.getInstance().mPtr;
    /**
     * When true, disposeResult skips the commit handler; doRecommend sets it and decodeHandwriting
     * resets it.
     */
    public boolean isAssociate = false;

    @Override
    public void addItemToRecommends(String str, boolean isFirst) {
        if (mRecommendWords == null) {
            mRecommendWords = new ArrayList<>();
        }
        if (isFirst) {
            mRecommendWords.clear();
        }
        // Oldest word is dropped first: holding a..e, adding f leaves b..f.
        if (mRecommendWords.size() >= 5) {
            mRecommendWords.remove(0);
        }
        mRecommendWords.add(str);
    }

    @Override
    public void clearAll(boolean isPaused) {
        mCSList.clear();
    }


    @Override
    public void doRecommend(boolean isFromAssociate) {
        if (mRecommendWords == null) {
            mRecommendWords = new ArrayList<>();
        }
        Result<WordInfo> result = CommonCore.getInstance().recommend(mRecommendWords.toArray(), 6, isFromAssociate);
        // Set before disposeResult so association results are not passed to handleCommitText.
        isAssociate = true;
        disposeResult(result);
    }

    public final void disposeResult(Result<WordInfo> result) {
        mCSList.clear();
        if (result != null) {
            Object[] list = result.dataList;
            if (list != null) {
                // dataList is an Object[], so a raw cast is needed to add its elements as
                // WordInfo.
                mCSList.addAll((List) Arrays.asList(list));
            }
        }
        // Passes the first candidate's word together with the whole candidate list.
        if (!isAssociate && mCSList.size() > 0) {
            ((DateWordService) ClientWordModule.Companion.getProvider()).handleCommitText(mContext, mCSList.get(0).getWord(), mCSList);
        }
    }

    @Override
    public ArrayList<WordInfo> getCSList() {
        return mCSList;
    }

    public int getHwActualMode() {
        return mHwImeCore.engine_hw_get_actual_mode();
    }

    @Override
    public ArrayList<String> getRecommends() {
        return mRecommendWords;
    }


    public boolean hwCoreInit(int[] pointArray) {
        // The flag is set before binding to the engine pointer, so this always returns true.
        isInited = true;
        mPtr = CommonCore.getInstance().mPtr;
        mHwImeCore.engine_hw_set_pinyin_engine(mPtr);
        return isInited;
    }

    @Override
    public boolean isInputComplete() {
        return true;
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void prepare() {
        CommonCore.getInstance().setEngineKeyboardType(6);
    }

    @Override
    public void release() {
        // Guard makes a second release a no-op until the core is initialized again.
        if (!isInited) {
            return;
        }
        mHwImeCore.engine_hw_release();
        isInited = false;
        ImeLog.debug(TAG, "release successful " + System.currentTimeMillis());
    }

    @Override
    public WordInfo selectCs(int position) {
        WordInfo wordTemp = null;
        // An index at or beyond the list size returns null and leaves the list unchanged.
        if (mCSList != null && mCSList.size() > 0 && position < mCSList.size()) {
            wordTemp = mCSList.get(position);
            if (wordTemp != null) {
                // Contact info is not learned; the list becomes one entry per phone number so the
                // next selection picks a number, and the list is not cleared.
                if (wordTemp.source == WordInfo.WordSource.RECOMMEND_CONTACT_INFO.ordinal()) {
                    mCSList.clear();
                    String[] strArray = wordTemp.phoneNum;
                    for (String s : strArray) {
                        WordInfo info = new WordInfo();
                        info.setWord(s);
                        info.alignInfo = "";
                        mCSList.add(info);
                    }
                    return wordTemp;
                }
                WordInfo wordFirst = mCSList.get(0);
                // Learning pairs the top candidate with the chosen one and is skipped when the top
                // candidate came from recommendation.
                if (wordFirst != null && !wordFirst.isFromRecommend()) {
                    if (wordTemp.source == WordInfo.WordSource.CONTACT.ordinal()) {
                        // Top word of length 2 with a chosen contact of length 3 uses mode 1;
                        // equal or shorter lengths use mode 2.
                        if(wordTemp.getWord().length() > wordFirst.getWord().length()){
                            mHwImeCore.engine_hw_memory_update(wordFirst.getWord(), wordTemp.getWord(), 1); // 手写输入 学习
                        }else {
                            mHwImeCore.engine_hw_memory_update(wordFirst.getWord(), wordTemp.getWord(), 2); // 手写输入 学习
                        }
                    } else if (wordTemp.source == 3001) {
                        mHwImeCore.engine_hw_memory_update(wordFirst.getWord(), wordTemp.getWord(), 2); // 手写输入 学习
                    } else if ((wordTemp.source != WordInfo.WordSource.EMOJI.ordinal())
                      && (wordTemp.source != WordInfo.WordSource.EMOTICON.ordinal())
                      && (wordTemp.source != WordInfo.WordSource.MARK.ordinal())
                      && (wordTemp.source != 2001)
                      && (wordTemp.source != 2002)
                      && (wordTemp.source != 2003)
                      && (wordTemp.source != 2004)
                      && (wordTemp.source != 2005)
                      && (wordTemp.source != 2006)) {
                        // Reached only for sources outside emoji, emoticon, mark and 2001 to 2006,
                        // which are never learned.
                        mHwImeCore.engine_hw_memory_update(wordFirst.getWord(), wordTemp.getWord(), 1); // 手写输入 学习
                    }
                }
            }
            mCSList.clear();
        }
        return wordTemp;
    }

    public boolean setHandwriteConfig(int[] config, String hcrParms) {
        // Reads config[0] and config[1] before any check, so config needs at least two elements.
        ImeLog.info(TAG, "engine_handwrite_set_config = " + config[0] + ", " + config[1] + "," + hcrParms);
        boolean res = false;
        // Short-circuit keeps the core from being called before initialization; a negative core
        // result yields false.
        if (isInited &&
                mHwImeCore.engine_hw_set_config(config, hcrParms) >= 0) {
            ImeLog.info(TAG, "engine_handwrite_set_config");
            res = true;
        }
        return res;
    }

    @Override
    public void setTraditionalSwitch(boolean isTraditional) {
        mHwImeCore.engine_hw_set_Traditional_Switch(mPtr, isTraditional);
    }

    @Override
    public int getCoreType() {
        return 6;
    }

    public boolean decodeHandwriting(int[] pointArray, String strCondition) {
        boolean isSuc = false;
        if (!isInited) {
            // The first decode initializes the core lazily.
            hwCoreInit(pointArray);
        }
        ImeLog.info(TAG, "engine_handwrite_find");
        int res = mHwImeCore.engine_hw_find(pointArray);
        ImeLog.info(TAG, "engine_handwrite_find = " + res);
        if (res >= 0) {
            isSuc = true;
        } else if (res == -1) {
            isInited = false;
            hwCoreInit(pointArray);
            if (mHwImeCore.engine_hw_find(pointArray) >= 0) {
                isSuc = true;
            }
        }

        if (isSuc) {
            // The count and mode are only logged and do not affect the result.
            int cnt = mHwImeCore.engine_hw_get_count(0);
            int mode = getHwActualMode();
            ImeLog.info(TAG, "engine_handwrite_getHwCount = " + cnt + ",mode:" + mode);
            // Cleared before disposing so the handwriting candidates reach handleCommitText.
            isAssociate = false;
            disposeResult(mHwImeCore.engine_hw_get_candidate(1, strCondition));
        }
        return isSuc;
    }

}
