/*
 * Handles a tap on a meme group tab, and does nothing if the tab is already selected. Otherwise it
 * hides a visible badge dot and marks it shown. It then has the face container store this tab's
 * adapter position against its currently selected top tab and refresh the faces. Finally, a style
 * request built for the item loads its style and resets the skin. The listener must be a non-null
 * ContainerRefCallback, or the cast throws.
 */
package app.keyboard.face.tab

import android.view.View
import app.badge.input.BadgeManager
import app.emoji.face.listener.ContainerRefCallback
import app.emoji.meme.model.MemeTab
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer
import com.vivo.ai.ime.vcodeless.PluginAgent

class GroupTabClickHandler(
    private val holder: GroupTabAdapter.GroupTabViewHolder,
    private val item: MemeTab,
    private val listener: GroupTabAdapter.GroupTabClickListener?
) : View.OnClickListener {
    override fun onClick(v: View) {
        PluginAgent.onClick(v)
        if (item.isSelected) return

        if (holder.redDotView.getVisibility() == View.VISIBLE) {
            holder.redDotView.setVisibility(View.GONE)
            BadgeManager.markMemeShown(item.tagId)
        }

        val position = holder.getAdapterPosition()
        val faceContainer = (listener as ContainerRefCallback).container
        var currentTab = faceContainer.selectedTab
        faceContainer.saveTabIndex(currentTab, position)
        faceContainer.refreshFaces(false)

        val factory = ViewStyleFactory.Holder.getFactory().createStyleForContext(holder.context) as ComponentFactory
        val styleRequest = factory.createLoader(item) as StyleRequest
        styleRequest.loadStyle()
        styleRequest.resetSkin()
    }
}
