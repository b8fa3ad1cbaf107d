/*
 * Turns a tap on the composing text into edit mode at the tapped character. A press records its x
 * position and sets showFlag, and a horizontal move beyond the touch slop clears it. On release,
 * with touch exploration off and the panel holding a spannable and pendingFlag, x is mapped to a
 * character index, stored in pendingCount, and panel and engine switch into edit mode.
 */
package app.composing

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.accessibility.AccessibilityManager
import android.text.TextUtils
import app.core.loader.CursorWordRecorder
import app.core.loader.VivoCoreEngine
import app.ime.base.KeyboardApp
import app.ime.core.api.PinyinController
import app.ime.core.api.PinyinEvents
import app.util.TextUtil
import kotlin.math.min

open class ComposingTouchListener(private val panel: ComposingView) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Each touch event is first reported to the engine's event recorder as an OTHERS action.
        if (PinyinController.getInstance().events != null) {
            (PinyinController.getInstance().events as CursorWordRecorder).onAction(PinyinEvents.PinyinAction.OTHERS)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                panel.showFlag = true
                panel.scale = event.x
            }
            MotionEvent.ACTION_MOVE -> if (Math.abs(event.x - panel.scale) > ViewConfiguration.get(panel.context).scaledTouchSlop) {
                panel.showFlag = false
            }
            MotionEvent.ACTION_UP -> {
                val accessibilityManager = KeyboardApp.requireInstance().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                val isAccessibilityEnable = accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
                TextUtil.logBool("getAccessibilityEnable ", isAccessibilityEnable, "AccessibilityUtils")
                // With touch exploration on, a release never opens edit mode here.
                if (!isAccessibilityEnable) {
                    val base = PinyinController.getInstance().action
                    if (base != null && panel.showFlag && panel.spannable != null && panel.pendingFlag) {
                        var cur = 0
                        val touchX = event.x
                        val textView = panel.composingTextView
                        // Map the touch position to a character index of the composing text
                        if (!TextUtils.isEmpty(panel.composingText) && textView != null) {
                            val textWidth = textView.paint.measureText(panel.composingText)
                            if (textWidth > 0.0f) {
                                // Example: 10 characters measuring 200 px, a touch at 50 px and
                                // scrollX 30 give (80 / 200) × 10 = 4, which is then clamped to
                                // the range 0 to 10.
                                cur = (((touchX + textView.scrollX.toFloat()) / textWidth) * panel.composingText.length.toFloat()).toInt()
                                if (cur < 0) cur = 0
                                cur = min(cur, panel.composingText.length)
                            }
                        }
                        panel.pendingCount = cur
                        panel.editMode = true
                        (base as VivoCoreEngine).setEditMode(true)
                        panel.reportState(true)
                        panel.composingEditor.setTextAndSelection(panel.spannable, 3, panel.pendingCount)
                        panel.refresh(false)
                    }
                }
            }
        }
        // Returns false, so the touch is not consumed here.
        return false
    }
}
