package app.lorlalio.adapter

import com.vivo.ai.ime.lorlalio.view.LorlaLioView

/**
 * Defers showTip for this view until the runnable is executed.
 */
class PictureRefreshRunnable(private val view: LorlaLioView) : Runnable {
    override fun run() {
        view.showTip()
    }
}
