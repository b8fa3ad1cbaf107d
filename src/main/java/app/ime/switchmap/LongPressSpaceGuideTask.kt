package app.ime.switchmap

import com.vivo.ai.ime.main.dialog.LongPressSpaceGuideView

/** Hides the long-press-space tip (posted by LongPressSpaceGuideView.scheduleHide). */
class LongPressSpaceGuideTask private constructor() : Runnable {
    override fun run() {
        LongPressSpaceGuideView.hide()
    }

    companion object {
        @JvmField
        val instance = LongPressSpaceGuideTask()
    }
}
