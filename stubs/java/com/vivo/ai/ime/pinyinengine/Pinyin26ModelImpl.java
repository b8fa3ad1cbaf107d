/*
 * Stand-in for the pinyin engine's 26-key model (core type 0).
 */
package com.vivo.ai.ime.pinyinengine;

import android.content.Context;

public class Pinyin26ModelImpl extends PinyinBaseModelImpl {
    public Pinyin26ModelImpl(Context context) {
        super(context);
    }

    @Override
    public int getCoreType() {
        return 0;
    }
}
