/*
 * Stand-in for the pinyin engine's candidate cache: the current list and the list kept from the
 * last query with input, restored when all codes are deleted.
 */
package com.vivo.ai.ime.pinyinengine.databean;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;

public class CsListCache {
    public ArrayList<WordInfo> mCSList = new ArrayList<>();
    public ArrayList<WordInfo> cacheList = new ArrayList<>();

    public int size() {
        return mCSList.size();
    }
}
