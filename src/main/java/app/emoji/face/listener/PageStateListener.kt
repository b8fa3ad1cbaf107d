/*
 * Reloads the container's faces when the page state is updated.
 */
package app.emoji.face.listener

import app.keyboard.face.tab.FaceAdapter
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

/**
 * 表情页面点击事件监听类
 *
 */
class PageStateListener(val container: FaceKeyboardContainer) : FaceAdapter.OnItemClickListener {

    /**
     * 更新页面状态
     */
    public fun updatePageState() {
        // Passes true only when there are two or more items.
        container.loadFaces(container.faceAdapter.getItemCount() > 1)
    }

}
