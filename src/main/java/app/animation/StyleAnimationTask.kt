/*
 * Builds or reuses one animation layer view for the type passed to AnimationManager.showAnimation,
 * then starts the skin animation on it. The "bubble" and "bubble_bg" views are created once and
 * reused until removeAnimation clears them, while "top" is recreated on every run, and any other
 * type does nothing. Before starting, the bubble types shift attribute.x in place for the
 * landscape toolbar and one-hand raise mode, so the offsets land on the caller's attribute object.
 */
package app.animation

import android.content.res.Configuration
import android.view.View
import app.component.attribute.AnimationItemAttribute
import app.core.config.ImeViewImpl
import app.core.config.InputPanelImpl
import app.ime.holder.ImePanelService
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.SkinModuleLocator
import app.skin.bootstrap.SkinModuleImpl
import ime.view.manager.ImeViewManager
import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView

internal class StyleAnimationTask(
    private val manager: AnimationManager,
    private val type: String,
    private val attribute: AnimationItemAttribute
) : Runnable {
    override fun run() {
        if ("bubble" == type) {
            if (manager.bubbleView == null) {
                manager.bubbleView = JoviAnimationView(manager.context!!)
                // Inserts the bubble before the last child, or before the last two when a top view
                // exists. Example: 4 children with topView set gives index 2, and 0 children gives
                // index -1, which appends.
                val childCount = manager.container!!.childCount
                var index = childCount - 1
                if (manager.topView != null) {
                    index = childCount - 2
                }
                manager.container?.addView(manager.bubbleView, index, manager.createLayoutParams())
            }
            attribute.mStyleId = "bubble"
            val mImeViewManager = ImeViewManagerLocator.getService() as ImeViewManager
            val config = mImeViewManager.currentConfig
            // In raise mode with the left one-hand layout, x moves right by leftOneHandWidth.
            // Other raise-mode layouts keep x.
            if (config.isRaiseMode()) {
                attribute.x = if (config.imeShow.leftOneHand) {
                    attribute.x + ImeConfigHelper.leftOneHandWidth
                } else {
                    attribute.x
                }
            }
            if (manager.context != null) {
                (SkinModuleLocator.holder.get() as SkinModuleImpl)
                    .startAnimation(manager.context!!, manager.bubbleView!!, attribute, null)
            }
        } else if ("bubble_bg" == type) {
            if (manager.bubbleBgView == null) {
                manager.bubbleBgView = JoviAnimationView(manager.context!!)
                // Index 1 places the bubble background directly above the background layer. Index
                // 0 puts it at the bottom when there is no background layer.
                val index = if (manager.backgroundView == null) 0 else 1
                manager.container?.addView(
                    manager.bubbleBgView,
                    index,
                    manager.createLayoutParams()
                )
            }
            attribute.mStyleId = "bubble_bg"
            val context = manager.context!!
            val resources = context.resources
            // In landscape, a visible panelTopView adds leftToolbarWidth. The raise-mode shift
            // below can apply as well, e.g. x=10, toolbar 50 and one-hand 100 give 160.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val x = attribute.x
                val wrapper =
                    (ImePanelService.imePanel as InputPanelImpl).getCandidateView()!!
                val panelTopView =
                    (wrapper as ImeViewImpl).panelTopView
                attribute.x =
                    if (panelTopView != null && panelTopView.visibility == View.VISIBLE) {
                        x + ImeConfigHelper.leftToolbarWidth
                    } else {
                        x
                    }
            }
            val mImeViewManager = ImeViewManagerLocator.getService() as ImeViewManager
            val config = mImeViewManager.currentConfig
            if (config.isRaiseMode()) {
                attribute.x = if (config.imeShow.leftOneHand) {
                    attribute.x + ImeConfigHelper.leftOneHandWidth
                } else {
                    attribute.x
                }
            }
            if (manager.context != null) {
                (SkinModuleLocator.holder.get() as SkinModuleImpl)
                    .startAnimation(manager.context!!, manager.bubbleBgView!!, attribute, null)
            }
        } else if ("top" == type) {
            // The top layer is rebuilt each time, and index -1 appends it as the last child so it
            // draws over every other layer.
            if (manager.topView != null) {
                manager.container?.removeView(manager.topView)
                manager.topView = null
            }
            manager.topView = JoviAnimationView(manager.context!!)
            manager.container?.addView(manager.topView, -1, manager.createLayoutParams())
            // Only this layer gets an AnimationStateListener, whose callbacks clear
            // SoftKeyStartHelper's keyboardSent flag.
            attribute.mStyleId = "top"
            (SkinModuleLocator.holder.get() as SkinModuleImpl)
                .startAnimation(
                    manager.context!!, manager.topView!!, attribute,
                    AnimationStateListener()
                )
        }
    }
}
