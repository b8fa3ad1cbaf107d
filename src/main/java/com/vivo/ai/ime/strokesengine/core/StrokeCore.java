/*
 * Lazily created singleton around the native stroke library, which issues candidate queries and
 * Hanzi-candidate lookups on the engine pointer owned by CommonCore. Both native libraries load
 * when the class is first used, and each wrapper call is bracketed by TraceUtil markers.
 */
package com.vivo.ai.ime.strokesengine.core;

import app.util3.TraceUtil;

import com.vivo.ai.ime.common_engine.Point;
import com.vivo.ai.ime.common_engine.Result;
import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.strokesengine.databean.HanziCandidate;

public class StrokeCore {
    static {
        System.loadLibrary("vivolog");
        System.loadLibrary("stroke_wrapper");
    }
    /**
     * Copied once from CommonCore at construction, so a pointer that CommonCore creates or
     * replaces later is not seen here.
     */
    public int mPtr;

    public StrokeCore() {
        mPtr = CommonCore.getInstance().mPtr;
    }

    public static StrokeCore getInstance() {
        return SingleTonHoler.INSTANCE;
    }

    private static class SingleTonHoler {
        public static final StrokeCore INSTANCE = new StrokeCore();
    }

    public final native Result<WordInfo> engine_stroke_query(int ptr, Point point, int page);

    public final native Result<HanziCandidate> engine_stroke_model_get_hanzi_candidate(int ptr);

    public Result<WordInfo> engineStrokeQuery(Point point) {
        TraceUtil.begin("strokeCore.engineStrokeQuery");
        // A null point re-queries the current input, and the fixed value 30 is passed as the page
        // argument.
        Result<WordInfo> result = engine_stroke_query(mPtr, point, 30);
        TraceUtil.end("strokeCore.engineStrokeQuery", 80L, null);
        return result;
    }

    public Result<HanziCandidate> getHanziCandidates() {
        TraceUtil.begin("pinyinCore.getHanziCandidates");
        Result<HanziCandidate> result = engine_stroke_model_get_hanzi_candidate(mPtr);
        TraceUtil.stop("pinyinCore.getHanziCandidates");
        return result;
    }
}
