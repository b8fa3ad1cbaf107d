/*
 * Stand-in for the pinyin engine's syllable choice (9-key left column).
 */
package com.vivo.ai.ime.pinyinengine.databean;

public class PinyinCandidate {
    public String mPinyin;

    public PinyinCandidate(String pinyin) {
        mPinyin = pinyin;
    }
}
