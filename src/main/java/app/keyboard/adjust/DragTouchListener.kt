/*
 * Turns touches on the float bottom bar into window moves, reading and writing drag state on
 * FloatBarDragger. Returning true for every event keeps the rest of the gesture coming to this
 * listener.
 */
package app.keyboard.adjust

import android.view.MotionEvent
import android.view.View
import app.ime.base.KeyboardApp
import kotlin.math.abs

/**
 * 拖动条触摸事件转发
 */
class DragTouchListener(private val dragger: FloatBarDragger) : View.OnTouchListener {
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        // ACTION_DOWN marks the bar selected and records the starting raw position.
        if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_DOWN) {
            dragger.bottomBar?.isSelected = true
            dragger.lastRawX = motionEvent.rawX
            dragger.lastRawY = motionEvent.rawY
        } else if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_MOVE) {
            dragger.deltaX = (motionEvent.rawX - dragger.lastRawX).toInt()
            dragger.deltaY = (motionEvent.rawY - dragger.lastRawY).toInt()
            // Moves of one pixel or less are skipped without updating lastRaw, so small moves add
            // up; e.g. lastRawX 100.0, rawX 101.5 gives delta 1 (skipped), then 102.2 gives 2 and
            // moves.
            if (abs(dragger.deltaX) > 1 || abs(dragger.deltaY) > 1) {
                dragger.moveWindow(KeyboardApp.requireInstance(), dragger.deltaX, dragger.deltaY)
                dragger.lastRawX = motionEvent.rawX
                dragger.lastRawY = motionEvent.rawY
            }
        } else {
            // Any other action, including UP, CANCEL or a null event, deselects the bar and
            // applies the final config.
            dragger.bottomBar?.isSelected = false
            dragger.finishDrag()
        }
        return true
    }
}
