/*
 * Sends one delete key per callback and reschedules tracker, shortening its delay each time so
 * that repeats speed up.
 */
package app.emoji.face.listener

import android.view.KeyEvent
import app.thread.IntCallback
import app.thread.LongPressHandler
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer
import ime.face.module.FaceKeyboardModule

/**
 * 表情包键盘删除按钮长按时连续删除文本
 *
 */
class DeleteRepeatListener(val container: FaceKeyboardContainer) : IntCallback {
    override fun onValue(value: Int) {
        FaceKeyboardModule.instance.sendKeyEvent(KeyEvent.KEYCODE_DEL, false)
        if (container.savedIndex < 10) {
            container.savedIndex = container.savedIndex + 1
        }
        container.tracker!!.let { it.removeCallbacks(it) }
        // savedIndex is capped at 10, so the delay drops by 3 per repeat, to at most 30 below
        // shortDelay.
        container.tracker!!.delay = LongPressHandler.shortDelay - container.savedIndex * 3;
        container.tracker!!.scheduleLongPress(true, 0)
    }

}
