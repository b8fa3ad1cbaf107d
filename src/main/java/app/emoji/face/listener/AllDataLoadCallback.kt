package app.emoji.face.listener

import app.emoji.face.meme.EmojiCallback
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

/**
 * 动态表情请求加载事件监听类
 *
 */

class AllDataLoadCallback(val container: FaceKeyboardContainer) : EmojiCallback {
    override fun onLoaded() {
        container.mainHandler.post(RefreshFacesRunnable(this))
    }

    override fun onLoadStarted() {
        // A new load empties the tab list before showing the loading state.
        container.itemTabAdapter.clearItems()
        container.faceAdapter.showLoading()
    }

}
