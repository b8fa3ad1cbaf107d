/*
 * Tracks one English input session: the touch points typed so far, a pool of reusable point
 * objects, up to five recent words kept as context, and the current candidate list. prepare must
 * run before addChar, getOriginCodeList or isInputComplete, because it creates mPathData and
 * mCache and neither is null-checked there. Each addChar appends a point and re-queries the
 * English core with the whole point list. doRecommend asks the common core for suggestions from
 * the word history. Both paths end in disposeResult, which replaces the contents of mCSList.
 */
package com.vivo.ai.ime.englishengine;

import app.ime.core.api.model.KeyInfo;

import com.vivo.ai.ime.common_engine.Point;
import com.vivo.ai.ime.common_engine.PointCache;
import com.vivo.ai.ime.common_engine.Result;
import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.englishengine.core.EngCore;
import com.vivo.ai.ime.englishengine.enginelnterface.English26Model;
import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.List;

public class English26ModelImpl extends English26Model {
    public ArrayList<WordInfo> mCSList = new ArrayList<>();
    /**
     * Capacity of the point pool: the first 63 puts allocate new points, and later key presses
     * reuse cached ones.
     */
    public int MAX_SIZE = 63;

    public PointCache mCache;
    public TouchPathData mPathData;
    public ArrayList<String> mRecommendWords = new ArrayList<>();


    @Override
    public void prepare() {
        mRecommendWords.clear();
        // Uses the same value that getCoreType returns and that selectCs passes to operate.
        CommonCore.getInstance().setEngineKeyboardType(5);
        mPathData = new TouchPathData();
        // A fresh pool on each prepare, so points cached in an earlier session are dropped.
        mCache = new PointCache(MAX_SIZE);
        mCSList.clear();

    }

    @Override
    public void addChar(KeyInfo keyInfo, int status) {
        if (keyInfo == null) {
            return;
        }
        // Points are pooled in the cache until it is full, then reused by position
        Point p;
        // The cache key is the index the point will take in queryCodeList. So once 63 puts have
        // happened, a key press made when the list holds 3 points takes the point stored under key
        // 3.
        if (mCache.putCount() < MAX_SIZE) {
            p = new Point();
            mCache.put(mPathData.queryCodeList.size(), p);
        } else {
            p = mCache.get(mPathData.queryCodeList.size());
        }

        // The cache can return null when nothing is stored under that index, so a new point is
        // created instead.
        if (p == null) {
            p = new Point();
        }
        // Both fields are written on every call, so a reused point carries the new key's text and
        // pressed flag.
        p.code = keyInfo.getDisplayText();
        p.isMixture = keyInfo.isPressed;
        mPathData.queryCodeList.add(p);
        ArrayList<Point> code = mPathData.queryCodeList;
        // The whole point list is sent each time, not just the new key, with the recent-word
        // history as context; the arguments match those in queryCandidate.
        Result<WordInfo> result = EngCore.getInstance().queryEnglish(code, 50, mRecommendWords.toArray(), 0);
        disposeResult(result);
    }

    @Override
    public void clearAll(boolean clearAllEngine) {
        mCSList.clear();

        // clearAll can run before prepare has created mPathData.
        if(null != mPathData){
            mPathData.queryCodeList.clear();
        }

        // When the flag is false only local state is reset, and the common core keeps its status.
        if (clearAllEngine) {
            CommonCore.getInstance().clearStatus();
        }
    }

    /**
     * Runs the same query on a list the caller supplies, leaves mCSList untouched, and returns the
     * raw result.
     */
    public Result<WordInfo> queryCandidate(ArrayList<Point> code) {
        return EngCore.getInstance().queryEnglish(code, 50, mRecommendWords.toArray(), 0);
    }

    @Override
    public WordInfo selectCs(int index) {
        // Passes the index to the common core and always returns null; mCSList is not changed
        // here.
        CommonCore.getInstance().operate(5, index);
        return null;
    }

    @Override
    public void doRecommend(boolean iRemoteRecommend) {
        if (mRecommendWords == null) {
            mRecommendWords = new ArrayList<>();
        }
        Result<WordInfo> result = CommonCore.getInstance()
                .recommend(mRecommendWords.toArray(), 5, iRemoteRecommend);
        disposeResult(result);
    }

    @Override
    public void addItemToRecommends(String item, boolean fromEnterPressed) {
        if (mRecommendWords == null) {
            mRecommendWords = new ArrayList<>();
        }
        // A word that comes from an Enter press starts a new history that holds only that word.
        if (fromEnterPressed) {
            mRecommendWords.clear();
        }
        // Keeps at most five words by dropping the oldest. For example, [a,b,c,d,e] plus f becomes
        // [b,c,d,e,f].
        if (mRecommendWords.size() >= 5) {
            mRecommendWords.remove(0);
        }
        mRecommendWords.add(item);
    }

    @Override
    public int getCoreType() {
        return 5;
    }

    @Override
    public boolean isInputComplete() {
        // Input counts as complete only when no points are pending.
        if (mPathData.queryCodeList.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Clears first, so a null result or a null dataList leaves an empty candidate list. The cast
     * needs the array's runtime type to be WordInfo[]; a plain Object[] would throw
     * ClassCastException.
     */
    public final void disposeResult(Result<WordInfo> result) {
        mCSList.clear();
        if (result != null) {
            Object[] rs = result.dataList;
            if (rs != null) {
                for (WordInfo word : (WordInfo[]) rs) {
                    mCSList.add(word);
                }
            }
        }
    }


    @Override
    public ArrayList<WordInfo> getCSList() {
        // Returns the live list, which the next query or clearAll empties in place.
        return mCSList;
    }

    @Override
    public List<Point> getOriginCodeList() {
        return mPathData.queryCodeList;
    }

    @Override
    public void onDestory() {
        // Only the point pool is emptied; the typed points, candidates and word history stay as
        // they are.
        if (mCache != null) {
            mCache.evictAll();
        }
    }

    @Override
    public ArrayList<String> getRecommends() {
        return mRecommendWords;
    }

}
