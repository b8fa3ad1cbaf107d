/*
 * Stand-in for the pinyin engine's 9-key model (core type 1): digits 2-9 stand for their letters.
 */
package com.vivo.ai.ime.pinyinengine;

import android.content.Context;

public class Pinyin9ModelImpl extends PinyinBaseModelImpl {
    public Pinyin9ModelImpl(Context context) {
        super(context);
    }

    @Override
    public int getCoreType() {
        return 1;
    }
}
