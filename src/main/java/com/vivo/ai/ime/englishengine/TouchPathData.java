package com.vivo.ai.ime.englishengine;

import com.vivo.ai.ime.common_engine.Point;

import java.util.ArrayList;

/**
 * The key path typed on the English keyboard, one point per key, sent whole with each query.
 */
public class TouchPathData {
    public ArrayList<Point> queryCodeList = new ArrayList<>();
}
