package app.emoji.face.listener

import app.emoji.face.meme.EmojiCallback
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

/**
 * 动态表情包请求加载监听类
 *
 */
class FaceLoadCallback(val container: FaceKeyboardContainer) : EmojiCallback {
    override fun onLoaded() {
        // The loaded list is applied through the main handler; a load start calls the adapter
        // directly.
        container.mainHandler.post(UpdateFaceRunnable(this))
    }

    override fun onLoadStarted() {
        container.faceAdapter.showLoading()
    }

}
