/*
 * Plain data holder for a Hanzi candidate returned by the stroke engine. It stores the character,
 * the input code, a start and end range, a source, pinyin and a path.
 */
package com.vivo.ai.ime.strokesengine.databean;

import java.util.Arrays;

public class HanziCandidate {
    public String mHanzi;
    public String mInputCode;
    public int mStart;
    public int mEnd;
    public int mSource;
    public String mPinyin;
    public String[] mPathInfo;

    /**
     * Returns the last path entry, or mHanzi when the path is null or empty.
     */
    public String extractAssiscate() {
        return mPathInfo != null && mPathInfo.length > 0 ? mPathInfo[mPathInfo.length - 1] : mHanzi;
    }

    @Override
    public String toString() {
        // Leaves out mSource and mPinyin.
        return "{" + "mHanzi='" + mHanzi + '\'' + ", mInputCode='" + mInputCode + '\'' + ", mStart=" + mStart + ", mEnd=" + mEnd + ", mPathInfo=" + Arrays.toString(mPathInfo) + '}';
    }
}
