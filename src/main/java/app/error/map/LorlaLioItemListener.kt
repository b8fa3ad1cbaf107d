/*
 * Routes a tapped meme item: if the accessibility warning check returns true for the click, that
 * is logged and nothing is sent; otherwise the presenter sends the picture.
 */
package app.error.map

import app.sticker.meme.MemeResponse.MemeItem
import app.ime.accessibility.AccessibilityWarnDialog
import app.util3.ImeLog
import com.vivo.ai.ime.lorlalio.view.LorlaLioView

internal class LorlaLioItemListener(val presenter: LorlaLioPresenter) : LorlaLioView.ViewListener {
    override fun onItemClick(item: MemeItem) {
        if (AccessibilityWarnDialog.onStickerClick(LorlaLioPresenter.toastContext)) {
            ImeLog.i("LorlaLioPresent", "Show AccessibilityDialog")
        } else {
            presenter.sendPicture(item)
        }
    }
}
