/*
 * Stand-in for the pinyin engine's chosen segment: Hanzi already picked for the front of the input.
 */
package com.vivo.ai.ime.pinyinengine.databean;

public class HanziCandidate {
    public String mHanzi;
    public String mInputCode;
    public String mPinyin;

    public HanziCandidate(String hanzi, String inputCode, String pinyin) {
        mHanzi = hanzi;
        mInputCode = inputCode;
        mPinyin = pinyin;
    }

    public String getHanzi() {
        return mHanzi;
    }
}
