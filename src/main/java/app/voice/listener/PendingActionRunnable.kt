/*
 * Deferred task that stops recognition on the container's voice engine, but only while the
 * container is still recognizing and an engine exists.
 */
package app.voice.listener

import app.voice.engine.VoiceEngine
import com.vivo.ai.ime.voice.view.MiniGameKeyboardContainer

class PendingActionRunnable(private val container: MiniGameKeyboardContainer) : Runnable {
    override fun run() {
        if (container.isRecognizing) {
            val engine = container.voicePresenter.engine
            if (engine != null) {
                (engine as VoiceEngine).stopRecognize()
            }
        }
    }
}
