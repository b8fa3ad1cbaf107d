package app.emoji.face.listener

import app.emoji.face.meme.EmojiCallback
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

/**
 * 动态表情包请求加载监听类
 *
 */
class FaceLoadCallback(val container: FaceKeyboardContainer) : EmojiCallback {
    override fun onSuccess() {
        // Success is applied through the main handler; failure calls the adapter directly.
        container.mainHandler.post(UpdateFaceRunnable(this))
    }

    override fun onFailure() {
        container.faceAdapter.showLoading()
    }

}
