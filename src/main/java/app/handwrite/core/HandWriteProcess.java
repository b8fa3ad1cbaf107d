/*
 * Collects touch input into a flat int buffer of x, y and timestamp triples for recognition. A
 * down event starts a session, and moves are thinned to changes of at least two pixels. An up
 * event closes a stroke with two marker points, and a cancel empties the buffer by resetting its
 * count.
 */
package app.handwrite.core;

import android.view.MotionEvent;

import app.handwrite.core.listener.HandWriteStateListener;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.util3.ImeLog;

public class HandWriteProcess {
    public String tag = "HandWriteCoreProcess";
    public int[] points = new int[4096];// 每个点包含x,y,time
    /**
     * Number of stored triples; triple i occupies points[3i] through points[3i+2].
     */
    public int pointCount;
    public HandWriteStateListener stateListener = null;
    public boolean started;
    public int lastX, lastY;

    public void resetSettings() {
        ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("handRaisingRecognitionTime");
        ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("handwritingRecognitionMode");
    }

    /**
     * The bound check caps the buffer at 1365 points. At pointCount 1364 the test is 4095 >= 4096,
     * which is false, so indexes 4092 to 4094 are written; at 1365 it is 4098 >= 4096, and later
     * points are dropped silently.
     */
    public final void appendPoint(int x, int y) {
        if(pointCount * 3 + 3 >= points.length) {
            return;
        }
        points[pointCount * 3 + 0] = x;
        points[pointCount * 3 + 1] = y;
        // The cast keeps only the low 32 bits of the millisecond clock, so stored times may be
        // negative.
        points[pointCount * 3 + 2] = (int) System.currentTimeMillis();
        pointCount++;
    }

    public void onTouchEvent(int action, int x, int y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:// 0
            case MotionEvent.ACTION_POINTER_DOWN:// 5
                // Only the first down of a session notifies the listener, which must be a
                // HandWriteManager.
                if (!started) {
                    started = true;
                    System.currentTimeMillis();
                    ((HandWriteManager) stateListener).onHandWriteIdle();
                }
                appendPoint(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:// 1
            case MotionEvent.ACTION_POINTER_UP:// 6
                appendPoint(x, y);
                // Each lifted finger appends its last point, then the end markers (-1, 0) and (-1,
                // -1), each with a timestamp.
                appendPoint(-1, 0);
                appendPoint(-1, -1);

                System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:// 2
                final int deltaX = Math.abs(x - lastX);
                final int deltaY = Math.abs(y - lastY);

                // lastX and lastY move only when a point is kept, so small moves add up: from
                // (10,10), a move to (11,11) is skipped but a later (12,11) is stored.
                if (deltaX >= 2f || deltaY >= 2f) {
                    appendPoint(x, y);
                    lastX = x;
                    lastY = y;
                }
                break;

            case MotionEvent.ACTION_CANCEL:// 3
                ImeLog.debug(tag, "resetData");
                // Only the count and the session flag reset; old values stay in the array until
                // later points overwrite them.
                pointCount = 0;
                started = false;
                break;
            default:
        }
    }
}
