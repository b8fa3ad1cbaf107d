/*
 * Builds a PhraseHandler bound to the main looper, so phrase updates reach the container on the UI
 * thread.
 */
package app.voice.listener

import android.os.Looper
import com.vivo.ai.ime.voice.view.MiniGameKeyboardContainer

class PhraseHandlerProvider(val container: MiniGameKeyboardContainer) : Function0<PhraseHandler> {

    override fun invoke(): PhraseHandler {
        return PhraseHandler(this, Looper.getMainLooper())
    }
}
