/*
 * Stand-in for the engine SDK's base input model (the native engines are not available): what
 * VivoCoreEngine asks of every keyboard's model.
 */
package com.vivo.ai.ime.common_engine;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModel {

    public abstract void prepare();

    public abstract ArrayList<WordInfo> getCSList();

    public abstract WordInfo selectCs(int index);

    public abstract void doRecommend(boolean flag);

    public abstract void addItemToRecommends(String item, boolean first);

    public abstract int getCoreType();

    public abstract boolean isInputComplete();

    public abstract void clearAll(boolean clearEngine);

    public abstract void onDestory();

    public abstract ArrayList<String> getRecommends();

    public List<Point> getOriginCodeList() {
        return new ArrayList<>();
    }

    public void setTraditionalSwitch(boolean isTraditional) {
        com.vivo.ai.ime.common_engine.core.CommonCore.engine_set_traditional_switch(
                com.vivo.ai.ime.common_engine.core.CommonCore.getInstance().mPtr, isTraditional);
    }

    /** Frees what the model holds in its core while the panels that use it are closed. */
    public void release() {
    }
}
