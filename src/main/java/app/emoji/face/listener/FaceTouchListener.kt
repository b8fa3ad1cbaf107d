/*
 * Drives the delete button: a press plays feedback and schedules a long-press on tracker, a
 * release sends one delete, and leaving the button, a release or a cancel resets savedIndex and
 * removes pending callbacks. savedIndex also sets the repeat speed in DeleteRepeatListener.
 */
package app.emoji.face.listener

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.thread.LongPressHandler
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer
import ime.face.module.FaceKeyboardModule

/**
 * 表情包键盘删除按钮的触摸事件监听类
 *
 */
class FaceTouchListener(val container: FaceKeyboardContainer) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val request = (ViewStyleFactory.bindFrameHolder(container, "context", ViewStyleFactory.getFactory()) as ComponentFactory)
                        .createLoader("Face_Keyboard_DeleteIconView") as StyleRequest
                request.playSound()
                request.resetSkin()
                // The first repeat waits the full long-press timeout.
                container.tracker?.delay = LongPressHandler.defaultLongPressTimeout
                container.tracker?.scheduleLongPress(true, 0)
            }
            MotionEvent.ACTION_MOVE -> {
                // Leaving deleteButton's bounds, for example x = -5 or y above its height, stops
                // the repeat but sends no delete.
                if (event.x < 0 || event.y < 0
                        || event.x > container.deleteButton.width
                        || event.y > container.deleteButton.height) {
                    container.savedIndex = 0
                    container.tracker?.apply {
                        removeCallbacks(this)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // A release sends one delete even if the finger slid off the button earlier.
                FaceKeyboardModule.instance.sendKeyEvent(KeyEvent.KEYCODE_DEL, false)
                container.savedIndex = 0
                container.tracker?.apply {
                    removeCallbacks(this)
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                container.savedIndex = 0
                container.tracker?.apply {
                    removeCallbacks(this)
                }
            }
            else -> {}
        }
        // Returning true consumes the whole gesture, so MOVE, UP and CANCEL events keep arriving.
        return true
    }

}
