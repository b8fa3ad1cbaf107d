package com.vivo.ai.ime.handwrite.generalhandwrite.view;

import android.content.Context;
import android.util.AttributeSet;

import app.util3.ImeLog;

public class HalfHwSurfaceView extends BaseHwView {

    public String TAG = "HalfHwSurfaceView";
    public HalfHwContainer container;

    public HalfHwSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setHalfHwContainer(HalfHwContainer container) {
        this.container = container;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ImeLog.debug(TAG, "onFinishInflate");
    }

    /**
     * what 0 flushes the recorded strokes, blocks touch and schedules a long press after 50 ms.
     * what 1 clears the container's writing state, so setHalfHwContainer must have been called
     * first.
     */
    @Override
    public void onValue(int what) {
        super.onValue(what);
        ImeLog.debug(TAG, "what = " + what);
        switch (what) {
            case 0:
                // In recorder state 4, counters 3 and 4 are both bumped before the flush.
                if (pointRecorder.state == 4) {
                    int[] counts = pointRecorder.counts;
                    counts[3]++;
                    counts[4]++;
                }
                pointRecorder.flushPoints();
                touchController.setEnableTouch(false);
                handler.delay = 50;
                handler.scheduleLongPress(true, 1);
                break;
            case 1:
                container.resetData();
                break;
            default:
                break;
        }

    }

}
