/*
 * Handles a tap on a picture row. The item is forwarded to the adapter's click listener only if
 * its image has loaded, and the row's click sound and skin reset run either way.
 */
package app.lorlalio.adapter

import android.view.View
import app.ime.skin.ViewStyleFactory.ViewStyleFactoryHolder
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.sticker.meme.MemeResponse
import com.vivo.ai.ime.vcodeless.PluginAgent

class PictureClickListener(
    private val adapter: LorlaLioAdapter,
    private val position: Int,
    private val item: MemeResponse.MemeItem,
    private val viewHolder: LorlaLioAdapter.PictureViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        PluginAgent.onClick(v)
        // The bounds check guards against the shared list having shrunk since bind. The stored
        // position is 1-based, so row 0 is reported as 1.
        if (LorlaLioAdapter.items.size > position && LorlaLioAdapter.items[position].enable) {
            item.position = position + 1
            LorlaLioAdapter.getItemClickListener(adapter).onItemClick(item)
        }

        val styleRequest: StyleRequest =
            (ViewStyleFactoryHolder.getFactory().createStyleForView(viewHolder.itemView) as ComponentFactory)
                .createLoader("Sticker_LorlaLio_Item") as StyleRequest
        styleRequest.playSound()
        styleRequest.resetSkin()
    }
}
