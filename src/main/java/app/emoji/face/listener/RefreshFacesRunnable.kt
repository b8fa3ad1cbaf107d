package app.emoji.face.listener

import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

class RefreshFacesRunnable(val callback: AllDataLoadCallback): Runnable {
    override fun run() {
        // Runs on the main handler, refreshing without clearing the selection.
        callback.container.refreshFaces(false)
    }
}
