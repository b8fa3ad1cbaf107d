/*
 * Hides the container's guide whenever a value arrives; the value itself is ignored.
 */
package app.voice.listener

import app.thread.IntCallback
import com.vivo.ai.ime.voice.view.MiniGameKeyboardContainer

class KeyboardHideListener(private val container: MiniGameKeyboardContainer) : IntCallback {

    override fun onValue(value: Int) {
        container.hideGuide()
    }
}
