/*
 * Runs on the main handler after a file result: a successful file is sent as an image, and only a
 * sent image is added to recent memes and reported with the selected tab name.
 */
package app.emoji.face.listener

import app.symbol.recent.addRecentMeme
import app.util3.ImeLog
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer
import ime.face.module.FaceKeyboardModule

/**
 * 发送事件监听类
 *
 */
class SendResultRunnable(val owner: SendFileCallback, val success: Boolean, val path: String) : Runnable {

    override fun run() {
        if (success) {
            val isSent = FaceKeyboardModule.instance.sendImage(path)
            if (isSent) {
                addRecentMeme(owner.content)
                owner.container.reportPictureSent(owner.container.itemTabAdapter.getSelectedName(), owner.content)
            }
        } else {
            ImeLog.debug(owner.container.tag, "send failed")
        }

    }

}
