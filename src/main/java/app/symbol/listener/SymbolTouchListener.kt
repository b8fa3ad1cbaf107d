/*
 * Runs the delete key from raw touches: a press plays the key's sound and schedules the
 * container's keyRepeater, whose repeats SymbolRepeatCallback counts in container.currentPage.
 * Release, moving off the key and cancel each clear that count and the pending callback. Release
 * is the only path here that sends a delete itself.
 */
package app.symbol.listener

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import app.thread.LongPressHandler
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.ime.skin.ViewStyleFactory
import ime.symbol.keyboard.SymbolKeyboardPanel
import com.vivo.ai.ime.emoji.symbol.view.SymbolKeyboardContainer

/**
 * 删除键的触摸监听:
 * 按下: 播放按键效果，开始长按计时
 * 弹起: 删除一个字符，停止长按
 * 移出按键范围或取消: 停止长按
 */
class SymbolTouchListener(private val container: SymbolKeyboardContainer) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                ((ViewStyleFactory.bindLinearHolder(container, "context", ViewStyleFactory.getFactory()) as ComponentFactory)
                        .createLoader("Symbol_Keyboard_Button_Delete") as StyleRequest)
                        .also {
                            it.playSound()
                            it.resetSkin()
                        }
                // 开始长按计时
                container.keyRepeater?.also {
                    // The first repeat waits the long-press timeout, and later repeats use the
                    // shorter delays that SymbolRepeatCallback sets.
                    it.delay = LongPressHandler.defaultLongPressTimeout
                }
                        ?.scheduleLongPress(true, 0)
                container.deleteButton.isPressed = true
            }
            MotionEvent.ACTION_UP -> {
                SymbolKeyboardPanel.sharedInstance.sendKeyEvent(KeyEvent.KEYCODE_DEL, false)
                container.deleteButton.isPressed = false
                // Resetting the count makes the next long press start again from the full repeat
                // delay.
                container.currentPage = 0
                container.keyRepeater?.removeCallbacks(container.keyRepeater)
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.x < 0 || event.y < 0 || (event.x) > container.deleteButton.width
                        || (event.y) > container.deleteButton.height) {
                    container.currentPage = 0
                    container.keyRepeater?.removeCallbacks(container.keyRepeater)
                    container.deleteButton.isPressed = false
                }
            }
            // A cancel stops repeating like a release but sends no delete.
            MotionEvent.ACTION_CANCEL -> {
                container.currentPage = 0
                container.keyRepeater?.removeCallbacks(container.keyRepeater)
                container.deleteButton.isPressed = false
            }
        }
        // Returning true consumes every event, so the view's own touch handling, including click
        // listeners, never runs.
        return true
    }
}
