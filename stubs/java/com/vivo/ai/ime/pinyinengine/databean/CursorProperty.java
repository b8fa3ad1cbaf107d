/*
 * Stand-in for the pinyin engine's edit-mode cursor: where the cursor sits in the composing text.
 * mCursorModel 0 counts by Hanzi offset, other values by letters after the cursor.
 */
package com.vivo.ai.ime.pinyinengine.databean;

public class CursorProperty {
    public int mCursorModel;
    public int mAfterCursorLetterCount;
    public int mBeforeCursorLength;
    public int mRealCursorOffset;

    public int getBeforCursorLength() {
        return mBeforeCursorLength;
    }

    public int getRealCursorOffset() {
        return mRealCursorOffset;
    }
}
