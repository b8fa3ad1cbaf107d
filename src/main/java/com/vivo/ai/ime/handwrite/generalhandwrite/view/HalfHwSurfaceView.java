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
                // A tap records four points (down, up and the two pen-up markers): the up point is
                // moved by one pixel so the engine sees a stroke, not a single dot.
                if (pointRecorder.pointCount == 4) {
                    int[] points = pointRecorder.points;
                    points[3]++;
                    points[4]++;
                }
                manager.setLastCommit(false);
                pointRecorder.flushPoints();
                setHwTouchEvent(false);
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
