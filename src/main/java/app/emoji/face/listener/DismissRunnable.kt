package app.emoji.face.listener

import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

class DismissRunnable(val outer: FaceDismissCallback): Runnable {
    override fun run() {
        // Runs on the main handler, refreshing with false and 1.
        outer.container.refreshFaces(false)
    }
}
