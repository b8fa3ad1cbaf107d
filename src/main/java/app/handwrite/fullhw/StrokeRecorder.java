/*
 * Collects the touch points of handwriting strokes into a flat int buffer of (x, y, time) triples
 * and hands copies to HwKeyEventResponser. Down events start or continue a stroke, move events add
 * points that shifted at least 2 px, and up events close a stroke with two marker triples. While
 * the panel mode is non-zero, a long enough pause flushes the buffered points before the new
 * stroke starts. resetData empties the buffer, and postRefresh queues an EngineRefreshTask on the
 * core handler.
 */
package app.handwrite.fullhw;

import android.view.MotionEvent;

import app.handwrite.panel.HwPanelManager;
import app.thread.LoaderThreads;
import app.util3.ImeLog;
import app.util.TextUtil;

/**
 * 记录手写笔画点并提交给引擎
 */
public class StrokeRecorder {
    public String TAG = "HwCoreProcess";
    //手写点信息缓存
    public int[] points =new int[4096];
    //手写点数量
    public int pointCount;
    public HwKeyEventResponser sink;
    //书写超时时间
    public int timeoutMs = 400;
    public int lastX;
    public int lastY;
    public long lastTime;
    //是否有效书写
    public boolean isActive;
    //上次结束手写时间
    public long startTime;

    public StrokeRecorder() {
        sink = HwKeyEventResponser.getInstance();
    }

    //判断是否是同一笔画，记录手写点信息
    public void onTouchEvent(int action, int x, int y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The first down after a reset commits any pending composing text and starts the
                // 1200 ms timer.
                if (!isActive) {
                    isActive = true;
                    lastTime = System.currentTimeMillis();
                    sink.commitComposing();
                }
                long l = System.currentTimeMillis();
                //距上次抬笔超时，或距本轮开始超过1200ms时，先提交已有笔画
                boolean isBetweenContinous = (HwPanelManager.getInstance().mode != 0)
                        && ((startTime > 0 && (l - startTime) > ((timeoutMs * 3) / 4))
                        || ((l - lastTime) > 1200));
                if (isBetweenContinous) {
                    // flushPoints leaves pointCount unchanged; only resetData empties the buffer.
                    flushPoints();
                    sink.setLastCommit(false);
                    lastTime = l;
                }
                appendPoint(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // After the lift point come the (-1, 0) and (-1, -1) marker triples, each stamped
                // with the current time like a normal point.
                appendPoint(x, y);
                appendPoint(-1, 0);
                appendPoint(-1, -1);

                // startTime holds the lift time that the next down's 300 ms check measures from.
                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel drops every buffered point and ends the active state, so the next down
                // commits composing text again.
                resetData();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.abs(x - lastX);
                int dy = Math.abs(y - lastY);
                // A move under 2 px on both axes, such as from (10, 10) to (11, 11), is dropped
                // and lastX and lastY keep the old point.
                if (dx >= 2 || dy >= 2) {
                    appendPoint(x, y);
                    lastX = x;
                    lastY = y;
                }
                break;
        }
    }

    /**
     * Each point uses three slots, so the 4096-int buffer holds at most 1365 points: at pointCount
     * 1365 the check gives 4098, and further points are silently dropped. The time slot keeps only
     * the low 32 bits of the millisecond clock.
     */
    public final void appendPoint(int x, int y) {
        if (pointCount * 3 + 3 < points.length) {
            points[pointCount * 3 + 0] = x;
            points[pointCount * 3 + 1] = y;
            points[pointCount * 3 + 2] = (int) System.currentTimeMillis();
            pointCount++;
        }
    }

    public void postRefresh() {
        LoaderThreads.getInstance().coreHandler.post(new EngineRefreshTask(this));
    }

    public void resetData() {
        ImeLog.debug(TAG, "resetData");
        pointCount = 0;
        startTime = 0;
        lastTime = 0;
        isActive = false;
    }

    //把缓存的点数据提交到引擎
    public void flushPoints() {
        // Sends a copy of the first pointCount triples, for example 9 ints for 3 points, so later
        // appends do not change data already handed to the sink.
        int[] data = new int[pointCount * 3];
        for (int i = 0; i < data.length; i++) {
            data[i] = points[i];
        }
        if (ImeLog.isLogEnabled()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < data.length; i++) {
                if (i == 0) {
                    builder.append(TextUtil.newBuilder("{").append(data[i]).append(", ").toString());
                } else if (i == data.length - 1){
                    builder.append(data[i] + "}");
                } else {
                    builder.append(data[i] + ", ");
                }
            }
            TextUtil.logDebug("points = ", builder, TAG);
        }
        sink.postKeyEvents(data);
    }
}
