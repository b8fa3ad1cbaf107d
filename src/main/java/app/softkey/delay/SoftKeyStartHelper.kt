/*
 * Decides when the top animation starts, from the start modes "keyboard", "buttonPress" and
 * "buttonStill". parseStartBean disarms all modes and arms those listed in the item's startMode,
 * split on "|". onStartEvent fires the animation once per armed keyboard or press mode. For
 * buttonStill it schedules FlushRunnable after startDelay milliseconds and stays armed. Once a
 * keyboard start fires, every event is ignored until setKeyboardSent(false).
 */
package app.softkey.delay

import android.os.Handler
import android.os.Looper
import app.animation.AnimationManager
import app.component.attribute.AnimationItemAttribute
import app.ime.holder.ImeViewAnimationService

object SoftKeyStartHelper {
    private var keyboardSent = false

    private var keyboardPending = false
    private var buttonPressPending = false
    private var buttonStillPending = false
    private var startDelay = 0


    fun setKeyboardSent(sent: Boolean) {
        keyboardSent = sent
    }

    fun markStartMode(startMode: String){
        when(startMode){
            "keyboard"->{
                keyboardPending = true
            }
            "buttonPress"->{
                buttonPressPending = true
            }
            "buttonStill"->{
                buttonStillPending = true
            }
        }
    }

    /**
     * A null item leaves the earlier state in place; a negative delay keeps 0, and unknown modes
     * are ignored, so "keyboard|buttonStill" arms two modes.
     */
    fun parseStartBean(animationItem: AnimationItemAttribute?) {
        if (animationItem != null) {
            buttonPressPending = false
            buttonStillPending = false
            keyboardPending = false
            startDelay = 0

            if (animationItem.startDelay >= 0) {
                startDelay = animationItem.startDelay
            }
            if (animationItem.startMode != null) {
                val startMode = animationItem.startMode
                if (startMode.contains("|")) {
                    val split: List<String> = startMode.split("|")
                    for (s in split) {
                        markStartMode(s)
                    }
                } else {
                    markStartMode(startMode)
                }
            }
        }
    }

    // 根据触发类型启动对应的动画
    fun onStartEvent(type: String) {
        if (keyboardSent) {
            return
        }
        if (type == "keyboard") {
            if (keyboardPending) {
                (ImeViewAnimationService.imeViewAnimation as AnimationManager).showTopAnimation()
                keyboardSent = true

                keyboardPending = false
            }
        } else if (type == "buttonPress") {
            if (buttonPressPending) {
                (ImeViewAnimationService.imeViewAnimation as AnimationManager).showTopAnimation()

                buttonPressPending = false
            }
        } else if (type == "buttonStill") {
            if (buttonStillPending) {
                // Dropping every pending message first restarts the delay: with startDelay 300,
                // events at 0 and 200 ms run the animation once, at 500 ms.
                mainHandler.removeCallbacksAndMessages(null)
                mainHandler.postDelayed(flushRunnable, startDelay.toLong())
            }
        }
    }

    fun cancelPending() {
        buttonStillPending = false
        mainHandler.removeCallbacksAndMessages(null)
    }

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    private val flushRunnable: Runnable = FlushRunnable
}
