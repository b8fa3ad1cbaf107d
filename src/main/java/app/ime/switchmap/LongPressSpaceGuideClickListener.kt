package app.ime.switchmap

import android.view.View
import com.vivo.ai.ime.main.dialog.LongPressSpaceGuideView

/** A tap on the long-press-space tip closes it. */
class LongPressSpaceGuideClickListener private constructor() : View.OnClickListener {
    override fun onClick(v: View?) {
        LongPressSpaceGuideView.scheduleHide()
    }

    companion object {
        @JvmField
        val instance = LongPressSpaceGuideClickListener()
    }
}
