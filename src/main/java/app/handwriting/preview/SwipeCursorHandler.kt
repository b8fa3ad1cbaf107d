/*
 * Turns horizontal finger drags into one-character caret moves in the focused editor. onMove is
 * fed each move event. Once a drag passes the lock distance and is mostly horizontal, it latches
 * swiping. After that, each step past the minimum distance records its direction and posts this
 * object to the main handler. run then reads the caret through the input connection and moves it
 * one position. When fast translate and translate mode are both on, it hands the direction to the
 * translate view instead.
 */
package app.handwriting.preview

import android.view.inputmethod.ExtractedTextRequest
import app.core.config.InputPanelImpl
import app.ime.base.KeyboardApp
import app.ime.holder.ImePanelService
import app.util3.DisplayUtils
import app.util3.SettingUtils
import ui.translate.presenter.TranslatePresenter
import kotlin.math.abs

class SwipeCursorHandler : Runnable {
    var swiping = false
    private var startX = -1f
    private var lastDelta = 0f
    private val request = ExtractedTextRequest()

    init {
        request.hintMaxLines = 10
        request.hintMaxChars = 1000
    }

    fun onMove(downX:Float, downY:Float, x:Float, y:Float): Boolean {
        // Before the lock, delta is measured from the touch-down x; after it, from the x of the
        // previous step, so each step needs a fresh minimum-distance travel.
        val delta = x - if (swiping) startX else downX
        if (abs(delta) > MIN_SWIPE_DISTANCE) {
            if (!swiping) {
                // Example: a 30dp drag passes the 20dp minimum but not the 35dp lock, so nothing
                // latches yet.
                if (abs(delta) < LOCK_SWIPE_DISTANCE) {
                    return false
                }
                // Rejects drags whose vertical travel exceeds half the horizontal one, e.g. dy 20
                // against dx 36.
                if (abs(y - downY) * 2 > abs(delta)) {
                    return false
                }
                startX = x
                swiping = true
            }
            else {
                startX = x
            }
            lastDelta = delta
            val handler = KeyboardApp.requireInstance().mainHandler
            handler?.post(this)
        }
        // Stays true once latched, even for moves too short to take a step.
        return swiping
    }

    /**
     * Runs on the main handler and uses only the sign of lastDelta, so each post moves by exactly
     * one position however far the finger went.
     */
    override fun run() {
        if (!(ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) {
            return
        }
        (ImePanelService.imePanel as InputPanelImpl).getInputMethodService()?.let {
            it.currentInputConnection?.apply {
                val extractedText = getExtractedText(request, 0)
                if (extractedText != null) {
                    // selectionStart counts from the extracted text's start offset.
                    val caret = extractedText.startOffset + extractedText.selectionStart
                    if (lastDelta > 0) {
                        if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
                            TranslatePresenter.translateView?.setSelection(true)
                        } else {
                            setSelection(caret + 1, caret + 1)
                        }
                    }
                    else {
                        if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
                            TranslatePresenter.translateView?.setSelection(false)
                        } else {
                            setSelection(caret - 1, caret - 1)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Both thresholds are computed once, from the app instance, when the companion is first
         * initialized.
         */
        val MIN_SWIPE_DISTANCE =
            DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 20f)
        val LOCK_SWIPE_DISTANCE = DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 35f)
    }
}
