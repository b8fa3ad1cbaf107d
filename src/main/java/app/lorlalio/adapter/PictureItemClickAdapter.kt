/*
 * Bridges the adapter's click interface to the view's listener by handing each clicked item
 * directly to its LorlaLioItemListener onItemClick.
 */
package app.lorlalio.adapter

import app.error.map.LorlaLioItemListener
import app.sticker.meme.MemeResponse
import com.vivo.ai.ime.lorlalio.view.LorlaLioView

class PictureItemClickAdapter(private val popupView: LorlaLioView.ViewListener) : LorlaLioAdapter.OnItemClickListener {
    /**
     * popupView must also implement LorlaLioItemListener, or this cast throws.
     */
    override fun onItemClick(item: MemeResponse.MemeItem) {
        (popupView as LorlaLioItemListener).onItemClick(item)
    }
}
