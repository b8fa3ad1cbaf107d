/*
 * Stand-in for the engine SDK's number keyboard model: digits go straight to the editor, so it
 * holds no codes and offers no candidates.
 */
package com.vivo.ai.ime.common_engine;

import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;

public class NumberModel extends BaseModel {
    private final ArrayList<WordInfo> csList = new ArrayList<>();
    private final ArrayList<String> recommends = new ArrayList<>();

    @Override
    public void prepare() {
        CommonCore.getInstance().setEngineKeyboardType(getCoreType());
    }

    @Override
    public ArrayList<WordInfo> getCSList() {
        return csList;
    }

    @Override
    public WordInfo selectCs(int index) {
        return null;
    }

    @Override
    public void doRecommend(boolean flag) {
    }

    @Override
    public void addItemToRecommends(String item, boolean first) {
    }

    @Override
    public int getCoreType() {
        return 3;
    }

    @Override
    public boolean isInputComplete() {
        return true;
    }

    @Override
    public void clearAll(boolean clearEngine) {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public ArrayList<String> getRecommends() {
        return recommends;
    }
}
