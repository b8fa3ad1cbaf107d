/*
 * Receives the file-send result for one content string and posts it to the container's main
 * handler, where SendResultRunnable handles it.
 */
package app.emoji.face.listener

import app.emoji.face.meme.EmojiFileCallback
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

/**
 * 表情文件状态监听类
 *
 */
class SendFileCallback(val container: FaceKeyboardContainer, val content: String) : EmojiFileCallback {

    override fun onFileSent(success: Boolean, path: String) {
        container.mainHandler.post(SendResultRunnable(this, success, path))
    }
}
