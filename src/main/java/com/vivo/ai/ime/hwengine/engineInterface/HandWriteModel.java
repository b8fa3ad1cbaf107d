package com.vivo.ai.ime.hwengine.engineInterface;

import com.vivo.ai.ime.common_engine.BaseModel;

/**
 * The handwriting engine's model: a BaseModel whose native recogniser is released when the
 * handwriting panels close.
 */
public abstract class HandWriteModel extends BaseModel {
    public abstract void release();
}
