/*
 * On long press, opens a MemeDetailView for the item's text inside the callback's container,
 * routing its actions through a MemeClickHolder, then refreshes skin views and keyboard type. When
 * a callback exists, item.text must be non-null or the !! throws.
 */
package app.keyboard.face.tab

import android.view.View
import app.emoji.face.listener.MemeClickHolder
import app.emoji.face.listener.PageStateListener
import app.emoji.meme.model.FaceItem
import app.ime.skin.SkinModuleLocator
import app.skin.bootstrap.SkinModuleImpl
import com.vivo.ai.ime.emoji.face.view.MemeDetailView

class MemeLongClickListener(
    private val callback: FaceAdapter.OnItemClickListener?,
    private val item: FaceItem
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        if (callback != null) {
            val listener = callback as PageStateListener?
            val keyboardContainer = listener!!.container
            val memeDetailView = MemeDetailView(keyboardContainer.context, item.text!!, MemeClickHolder(listener, item))
            keyboardContainer.addView(memeDetailView)
        }
        (SkinModuleLocator.getHolder().get() as SkinModuleImpl).refreshSkinViews()
        (SkinModuleLocator.getHolder().get() as SkinModuleImpl).refreshKeyboardType()
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }
}
