package app.lorlalio.adapter

import com.vivo.ai.ime.lorlalio.view.LorlaLioView

class PopupShowRunnable(private val view: LorlaLioView) : Runnable {
    override fun run() {
        // hasShownTip is set even when destroyed and nothing is shown.
        LorlaLioView.hasShownTip = true
        if (!LorlaLioView.isDestroyed) {
            LorlaLioView.popupWindow!!.showAsDropDown(view.arrow, 20, 0)
        }
    }
}
