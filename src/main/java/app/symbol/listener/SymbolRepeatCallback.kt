package app.symbol.listener

import android.view.KeyEvent
import app.thread.IntCallback
import app.thread.LongPressHandler
import ime.symbol.keyboard.SymbolKeyboardPanel
import com.vivo.ai.ime.emoji.symbol.view.SymbolKeyboardContainer

/**
 * 长按删除键时的重复回调 <br></br>
 * 每次删除一个字符，并以逐渐缩短的间隔重新计时（最多加速10次）
 */
class SymbolRepeatCallback(private val container: SymbolKeyboardContainer) : IntCallback {
    override fun onValue(value: Int) {
        SymbolKeyboardPanel.sharedInstance.sendKeyEvent(KeyEvent.KEYCODE_DEL, false)
        // currentPage counts repeats, capped at 10, so the delay goes down to repeatDelay - 30 at
        // the most.
        if (container.currentPage < 10) {
            container.currentPage++
        }
        // The pending repeat is removed before scheduling again, so only one is ever queued.
        // keyRepeater must be non-null here or this throws.
        container.keyRepeater!!.removeCallbacks(container.keyRepeater)
        container.keyRepeater!!.also {
            it.delay = LongPressHandler.repeatDelay - container.currentPage * 3
        }
                .scheduleLongPress(true, 0)
    }
}
