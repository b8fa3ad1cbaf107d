/*
 * A Runnable that sends an up event at the stored coordinates, ending the down event that
 * dispatchTouchIfAccessible sent earlier to the same view.
 */
package app.badge.input

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/**
 * 延迟派发抬起事件，与无障碍模式下先派发的按下事件配对。
 */
class TouchEventTask(
    private val view: View,
    private val offsetX: Int,
    private val offsetY: Int,
) : Runnable {
    override fun run() {
        // Both event times are taken when run executes, not from the earlier down event.
        val now = SystemClock.uptimeMillis()
        val motionEvent =
            MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, offsetX.toFloat(), offsetY.toFloat(), 0)
        view.dispatchTouchEvent(motionEvent)
        motionEvent.recycle()
    }
}
