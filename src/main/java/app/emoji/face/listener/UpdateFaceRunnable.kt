/*
 * Replaces the face adapter's items with the list for the container's current selectedTab and
 * selectedPosition.
 */
package app.emoji.face.listener

import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

/**
 * 刷新表情列表
 *
 */
class UpdateFaceRunnable(val listener: FaceLoadCallback) : Runnable {
    override fun run() {
        listener.container.faceAdapter.setItems(listener.container.faceManager.getFaceList(listener.container.selectedTab, listener.container.selectedPosition))
    }
}
