package app.voice.listener

import android.os.Handler
import android.os.Message
import com.vivo.ai.ime.voice.view.MiniGameKeyboardContainer

class ResultHandler(private val container: MiniGameKeyboardContainer) : Handler() {

    /**
     * msg.obj must be a ResultMessage; partial decides between compose and commit.
     */
    override fun handleMessage(msg: Message) {
        val message = msg.obj as MiniGameKeyboardContainer.ResultMessage
        container.commitOrCompose(message.result, message.partial)
    }
}
