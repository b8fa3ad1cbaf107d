/*
 * Simulates a tap at (x, y) on a view, but only when accessibility touch exploration is on: it
 * sends a down event at once and posts the matching up event to run later.
 */
package app.badge.input

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityManager
import app.ime.base.KeyboardApp
import app.util.TextUtil

/**
 * 无障碍触摸浏览开启时，向[view]派发按下事件，并在50ms后派发抬起事件。
 */
fun dispatchTouchIfAccessible(view: View, x: Int, y: Int) {
    val accessibilityManager = KeyboardApp.requireInstance().getSystemService(
        Context.ACCESSIBILITY_SERVICE
    ) as AccessibilityManager
    // 是否无障碍模式
    val accessibilityEnable =
        accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
    TextUtil.logBool("getAccessibilityEnable ", accessibilityEnable, "AccessibilityUtils")
    if (accessibilityEnable) {
        val now = SystemClock.uptimeMillis()
        val motionEvent = MotionEvent.obtain(
            now, now, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0
        )
        view.dispatchTouchEvent(motionEvent)
        motionEvent.recycle()
        // The up event runs 50 ms later at the same coordinates, which completes the press on that
        // view.
        KeyboardApp.requireInstance().postDelayed(
            TouchEventTask(view, x, y), 50
        )
    }
}
