/*
 * Stand-in for the pinyin engine's model interface: key entry, 9-key syllable choice and the
 * remaining input on top of BaseModel.
 */
package com.vivo.ai.ime.pinyinengine.enginelnterface;

import app.ime.core.api.model.KeyInfo;

import com.vivo.ai.ime.common_engine.BaseModel;

public abstract class PinyinBaseModel extends BaseModel {

    public abstract void addChar(KeyInfo keyInfo, int cursorIndex);

    public abstract void selectPinyin(int index);

    public abstract String getRemainingInput();

    /** Reads the 9-key syllable choices of the current input again. */
    public abstract void updatePinyingList();
}
