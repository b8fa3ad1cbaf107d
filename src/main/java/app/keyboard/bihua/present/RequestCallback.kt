package app.keyboard.bihua.present

import app.handwriting.preview.SwipeCursorHandler
import kotlin.math.abs

/**
 * The drag check BihuaPresent makes before a key drag becomes a cursor move: the same lock rule as
 * SwipeCursorHandler, a mostly horizontal travel of at least its lock distance.
 */
object RequestCallback {
    fun isInside(downX: Float, downY: Float, x: Float, y: Float): Boolean {
        val dx = abs(x - downX)
        return dx >= SwipeCursorHandler.LOCK_SWIPE_DISTANCE && abs(y - downY) * 2 <= dx
    }
}
