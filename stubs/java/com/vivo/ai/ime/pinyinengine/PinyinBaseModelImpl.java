/*
 * Stand-in for the pinyin engine's model (the native engine cannot be had): it feeds keys to the
 * PinyinCore stand-in and keeps the state VivoCoreEngine, the composing bar and the candidate
 * views read from it.
 */
package com.vivo.ai.ime.pinyinengine;

import android.content.Context;

import app.ime.core.api.model.ComposingInfo;
import app.ime.core.api.model.KeyInfo;

import com.vivo.ai.ime.common_engine.Point;
import com.vivo.ai.ime.common_engine.Result;
import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.pinyinengine.core.PinyinCore;
import com.vivo.ai.ime.pinyinengine.databean.CsListCache;
import com.vivo.ai.ime.pinyinengine.databean.CursorProperty;
import com.vivo.ai.ime.pinyinengine.databean.HanziCandidate;
import com.vivo.ai.ime.pinyinengine.databean.PinyinCandidate;
import com.vivo.ai.ime.pinyinengine.enginelnterface.PinyinBaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PinyinBaseModelImpl extends PinyinBaseModel {
    /** A query cache the engine marks stale when the input changes. */
    public static class QueryCache {
        public boolean mNeedUpdate = true;
    }

    public Context mContext;
    public Point mDeletePoint = new Point();
    public boolean mIsEditModel;
    public boolean isAssociate;
    public boolean isLastAssociate;
    public boolean isFindNameModel;
    public boolean isShowFindName;
    public boolean isComplete = true;
    public boolean haveNextPage;
    public Result mLastResult;
    public Result mQueryResult;
    public ArrayList<String> mPinyinList = new ArrayList<>();
    public ComposingInfo info = new ComposingInfo();
    public CsListCache mCSListCache = new CsListCache();
    public String lastAlignInfo = "";
    public StringBuilder mPinyinInfo = new StringBuilder();
    public StringBuilder composeBuilder = new StringBuilder();
    public HanziCandidate[] mCandidates;
    public HanziCandidate[] mLastCandidates;
    public PinyinCandidate[] mPyCandidates;
    public ArrayList<WordInfo> mNameCSList = new ArrayList<>();
    public int mCursorMoveModel;
    public int mPyCandidatesLength;
    public int mHzCandidatesLength;
    public int mPage;
    public CursorProperty mCursor;
    public QueryCache mHanziCandidatesCache = new QueryCache();
    public QueryCache mPinyinCandidatesCache = new QueryCache();
    public QueryCache mRemainingInputCache = new QueryCache();
    public ArrayList<WordInfo> mMemoryList = new ArrayList<>();
    public ArrayList<WordInfo> mMemoryDelList = new ArrayList<>();
    public ArrayList<String> mQueryContext = new ArrayList<>();
    public ArrayList<String> mRecommendWords = new ArrayList<>();

    public PinyinBaseModelImpl(Context context) {
        mContext = context;
    }

    @Override
    public void prepare() {
        CommonCore.getInstance().setEngineKeyboardType(getCoreType());
        clearAll(true);
        mRecommendWords.clear();
    }

    /** Letters, digits and the ' divider are codes; a pressed punctuation key joins as mixture. */
    @Override
    public void addChar(KeyInfo keyInfo, int cursorIndex) {
        if (keyInfo == null) {
            return;
        }
        String text = keyInfo.getDisplayText();
        if (text == null || text.isEmpty() || !text.matches("[A-Za-z0-9']") && !keyInfo.isPressed) {
            return;
        }
        Point point = new Point();
        point.code = text;
        point.isMixture = !text.matches("[A-Za-z0-9']");
        isAssociate = false;
        isComplete = false;
        if (mIsEditModel) {
            editInputCode(point, cursorIndex, false);
        } else {
            disposeResult(queryCandidate(point));
        }
    }

    /**
     * Edit mode: inserts the point at the cursor, a place in the composing text counted from its
     * start, or deletes the code before it (at the chosen Hanzi, the last one goes back to pinyin).
     * The cursor stays after the edit, kept as the codes after it; the editor is told to put it there.
     */
    public void editInputCode(Point point, int cursorIndex, boolean isDelete) {
        CommonCore core = CommonCore.getInstance();
        List<Point> points = core.points;
        int at = PinyinCore.getInstance().codesBefore(cursorIndex);
        if (point == null || point.code == null || point.code.isEmpty()) {
            if (cursorIndex > 0 && at > core.consumedCodes()) {
                points.remove(--at);
            } else if (cursorIndex > 0 && !core.chosen.isEmpty()) {
                core.chosen.remove(core.chosen.size() - 1);
                core.chosenCodes.remove(core.chosenCodes.size() - 1);
            }
        } else {
            Point copy = new Point();
            copy.code = point.code;
            copy.isMixture = point.isMixture;
            points.add(at++, copy);
        }
        mCursor = new CursorProperty();
        mCursor.mCursorModel = 1;
        mCursor.mAfterCursorLetterCount = points.size() - at;
        mCursorMoveModel = 3;
        disposeResult(queryCandidate(null));
    }

    public Result queryCandidate(Point point) {
        mPage = 0;
        mHanziCandidatesCache.mNeedUpdate = false;
        mPinyinCandidatesCache.mNeedUpdate = false;
        mRemainingInputCache.mNeedUpdate = false;
        Result<WordInfo> result = PinyinCore.getInstance().query(point, mQueryContext, 0);
        haveNextPage = result.dataList.length >= 30;
        mQueryResult = result;
        return result;
    }

    /** Takes the answer as the candidate list (a later page is appended) and the 9-key syllables. */
    public void disposeResult(Result result) {
        if (mPage == 0) {
            mCSListCache.mCSList.clear();
        }
        if (result != null && result.dataList != null) {
            mCSListCache.mCSList.addAll(Arrays.asList((WordInfo[]) result.dataList));
        }
        if (!isInputComplete() && mPage == 0) {
            mCSListCache.cacheList.clear();
            mCSListCache.cacheList.addAll(mCSListCache.mCSList);
            mLastResult = result;
            isLastAssociate = isAssociate;
        }
        mPinyinList.clear();
        mPinyinList.addAll(PinyinCore.getInstance().getPinyinChoices());
    }

    /** The composing text: chosen Hanzi, then the remaining input as syllables. */
    public void getComposingInfo(String alignInfo, int composeLength) {
        mLastCandidates = mCandidates;
        mPinyinInfo.setLength(0);
        mPinyinInfo.append(composeBuilder, 0, Math.min(composeLength, composeBuilder.length()));
        String rest = PinyinCore.getInstance().currentAlign();
        mPinyinInfo.append(rest.isEmpty() ? alignInfo : rest);
        info.setAlignInfo(mPinyinInfo.toString());
        info.hasComposed = composeLength > 0;
        // The editor puts its cursor at count: in edit mode the kept cursor's place.
        info.count = mIsEditModel && mCursor != null
                ? PinyinCore.getInstance().placeAfter(CommonCore.getInstance().points.size() - mCursor.mAfterCursorLetterCount)
                : composeLength;
    }

    public boolean queryPersonName(boolean backQuery) {
        Result<WordInfo> names = PinyinCore.getInstance().querySingleName();
        mNameCSList.clear();
        mNameCSList.addAll(Arrays.asList(names.dataList));
        isShowFindName = !mNameCSList.isEmpty();
        if (isShowFindName && !backQuery) {
            mCSListCache.mCSList.clear();
            mCSListCache.mCSList.addAll(mNameCSList);
        }
        return isShowFindName;
    }

    public void clearRecommendCache() {
        mRecommendWords.clear();
    }

    @Override
    public void selectPinyin(int index) {
        if (index >= 0 && index < mPinyinList.size()) {
            PinyinCore.getInstance().selectPinyin(mPinyinList.get(index));
            disposeResult(PinyinCore.getInstance().query(null, mQueryContext, 0));
        }
    }

    @Override
    public void updatePinyingList() {
        mPinyinList.clear();
        mPinyinList.addAll(PinyinCore.getInstance().getPinyinChoices());
    }

    @Override
    public String getRemainingInput() {
        return PinyinCore.getInstance().remainingCode();
    }

    @Override
    public ArrayList<WordInfo> getCSList() {
        return mCSListCache.mCSList;
    }

    /** Null while the pick leaves input; the whole text once it covers the rest. */
    @Override
    public WordInfo selectCs(int index) {
        ArrayList<WordInfo> list = mCSListCache.mCSList;
        if (index < 0 || index >= list.size()) {
            return null;
        }
        WordInfo picked = list.get(index);
        WordInfo result = isAssociate ? picked : PinyinCore.getInstance().select(picked);
        if (result == null) {
            disposeResult(PinyinCore.getInstance().query(null, mQueryContext, 0));
            return null;
        }
        isComplete = true;
        list.clear();
        mPinyinList.clear();
        addItemToRecommends(result.word, false);
        return result;
    }

    @Override
    public void doRecommend(boolean flag) {
        Result<WordInfo> result = CommonCore.getInstance().recommend(mRecommendWords.toArray(), getCoreType(), flag);
        mCSListCache.mCSList.clear();
        mCSListCache.mCSList.addAll(Arrays.asList(result.dataList));
        isAssociate = true;
    }

    @Override
    public void addItemToRecommends(String item, boolean first) {
        if (first) {
            mRecommendWords.clear();
        }
        if (mRecommendWords.size() >= 5) {
            mRecommendWords.remove(0);
        }
        mRecommendWords.add(item);
    }

    @Override
    public boolean isInputComplete() {
        return CommonCore.getInstance().points.isEmpty();
    }

    @Override
    public void clearAll(boolean clearEngine) {
        CommonCore.getInstance().clearStatus();
        PinyinCore.getInstance().query(null, mQueryContext, 0);
        mCSListCache.mCSList.clear();
        mPinyinList.clear();
        info.reset();
        mCursor = null;
        isAssociate = false;
        isComplete = true;
        mCandidates = null;
        mPyCandidates = null;
    }

    @Override
    public List<Point> getOriginCodeList() {
        return CommonCore.getInstance().points;
    }

    @Override
    public void onDestory() {
        clearAll(true);
    }

    @Override
    public ArrayList<String> getRecommends() {
        return mRecommendWords;
    }
}
