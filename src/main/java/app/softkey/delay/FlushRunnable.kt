package app.softkey.delay

import app.animation.AnimationManager
import app.ime.holder.ImeViewAnimationService

/**
 * One shared instance is posted by SoftKeyStartHelper for the delayed "buttonStill" start.
 */
internal object FlushRunnable : Runnable {
    /**
     * Shows the top animation; posted with a delay for the "buttonStill" start mode.
     */
    override fun run() {
        (ImeViewAnimationService.imeViewAnimation as AnimationManager).showTopAnimation()
    }
}
