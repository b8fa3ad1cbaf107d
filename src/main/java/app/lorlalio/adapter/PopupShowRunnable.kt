package app.lorlalio.adapter

import com.vivo.ai.ime.lorlalio.view.LorlaLioView

class PopupShowRunnable(private val view: LorlaLioView) : Runnable {
    override fun run() {
        // showTip is set even when destroyed and nothing is shown.
        LorlaLioView.showTip = true
        if (!LorlaLioView.isDestroyed) {
            LorlaLioView.popupWindow!!.showAsDropDown(LorlaLioView.getArrow(view), 20, 0)
        }
    }
}
