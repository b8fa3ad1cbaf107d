/*
 * Extends BaseModel with addChar, which receives each key press and a status value.
 */
package com.vivo.ai.ime.englishengine.enginelnterface;

import app.ime.core.api.model.KeyInfo;

import com.vivo.ai.ime.common_engine.BaseModel;

public abstract class English26Model extends BaseModel {

    public abstract void addChar(KeyInfo keyInfo, int status);

}
