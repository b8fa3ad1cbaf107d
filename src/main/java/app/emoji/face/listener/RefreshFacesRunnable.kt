package app.emoji.face.listener

import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

class RefreshFacesRunnable(val outer: AllDataLoadCallback): Runnable {
    override fun run() {
        // Runs on the main handler, refreshing without clearing the selection.
        outer.container.refreshFaces(false)
    }
}
