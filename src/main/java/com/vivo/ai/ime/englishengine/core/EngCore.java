/*
 * Java bridge to the native English query engine. Class initialisation loads two native libraries.
 * The single instance takes the shared core handle from CommonCore. queryEnglish turns the point
 * list into an array and makes the native call inside a trace span.
 */
package com.vivo.ai.ime.englishengine.core;

import app.util3.TraceUtil;

import com.vivo.ai.ime.common_engine.Point;
import com.vivo.ai.ime.common_engine.Result;
import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;

public class EngCore {

    static {
        System.loadLibrary("vivolog");
        System.loadLibrary("eng_wrapper");
    }

    /**
     * Read once, when the singleton is built; later changes to CommonCore's mPtr are not seen
     * here.
     */
    public int mPtr = CommonCore.getInstance().mPtr;

    public static  EngCore getInstance() {
        return SingleTonHoler.INSTANCE;
    }

    public Result<WordInfo> queryEnglish(ArrayList<Point> code, int cacheCount,
            Object[] reserver, int splitPower) {
        TraceUtil.beginTrace("imecore.queryEnglish");
        // A null list is passed to native code as a null array, not an empty one.
        Result<WordInfo> result = engine_english_query(mPtr, code == null ? null : code.toArray(),
                cacheCount, reserver, splitPower);
        TraceUtil.endTrace("imecore.queryEnglish", 50L, null);
        return result;
    }


    public static native Result<WordInfo> engine_english_query(int coreid,
            Object[] code, int cacheCount, Object[] reserver, int splitPower);

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM makes that
     * creation thread-safe.
     */
    private static class SingleTonHoler {
        public static final EngCore INSTANCE = new EngCore();
    }


}
