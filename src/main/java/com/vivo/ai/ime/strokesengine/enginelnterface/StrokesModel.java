/*
 * Abstract stroke-model contract that adds key input, deletion and composing-info hooks to
 * BaseModel, implemented by StrokesModelImpl.
 */
package com.vivo.ai.ime.strokesengine.enginelnterface;

import app.ime.core.api.model.ComposingInfo;
import app.ime.core.api.model.KeyInfo;

import com.vivo.ai.ime.common_engine.BaseModel;

public abstract class StrokesModel extends BaseModel {

    public abstract void addChar(KeyInfo keyInfo);

    public abstract void deleteChar();

    public abstract ComposingInfo getComposing();
}
