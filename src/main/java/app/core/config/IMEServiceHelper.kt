/*
 * Shows guide UI when input settles into started and hides it when input settles into finished.
 * StableInputRunnable, built here with this helper, compares stableInput with the service's input
 * state. It calls onStableStartInput or onStableFinishedInput only when that state changes. The
 * handler is bound to the main looper.
 */
package app.core.config

import android.os.Handler
import android.os.Looper
import app.ime.holder.PresentType
import com.vivo.ai.ime.main.IMEService
import com.vivo.ai.ime.main.dialog.LanguageSwitchDialog
import com.vivo.ai.ime.main.dialog.LongPressSpaceGuideView
import com.vivo.ai.ime.ui.dialog.LongPressFloatBarGuideView
import com.vivo.ai.ime.ui.dialog.NewFunctionGuideDialog
import app.util3.ImeLog

open class IMEServiceHelper(imeService: IMEService) {
    val handler = Handler(Looper.getMainLooper())
    var stableRunnable: Runnable = StableInputRunnable(this,imeService)

    var stableInput  = false

    fun onStableFinishedInput() {
        ImeLog.info(TAG, "onStableFinishedInput")
        LongPressSpaceGuideView.hide()
        // Any pending post of the guide's hideRunnable is removed from its handler right after the
        // guide is hidden.
        LongPressSpaceGuideView.handler.removeCallbacks(LongPressSpaceGuideView.hideRunnable)
        LongPressFloatBarGuideView.dismiss()
    }

    fun onStableStartInput() {
        ImeLog.info(TAG, "onStableStartInput")
        LongPressSpaceGuideView.showIfNeeded()
        NewFunctionGuideDialog.showGuide(3)
        // The keyboard's language in getLanguageCode's codes: 2 on the English keyboard, else 1.
        val type = InputPresentManager.getInstance().currentPresentType
        LanguageSwitchDialog.showSwitchDialog(if (type == PresentType.getEnglishType11()) 2 else 1)
    }

    companion object {
        private val TAG = "IMEServiceHelper"
    }
}
