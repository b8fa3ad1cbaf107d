/*
 * Runs on the animation container's queue after AnimationManager.init and builds the background
 * layer. When the skin has a top animation, it first hands that animation to SoftKeyStartHelper
 * and fires the "keyboard" and "buttonStill" start events, even if no background animation
 * follows. Any earlier background view is removed before a new one is inserted at index 0 and
 * started with the style id "background".
 */
package app.animation

import app.component.attribute.AnimationAttribute
import app.ime.skin.SkinModuleLocator
import app.skin.bootstrap.SkinModuleImpl
import app.softkey.delay.SoftKeyStartHelper
import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView

internal class KeyboardAnimationTask(
    private val manager: AnimationManager,
    private val attribute: AnimationAttribute
) : Runnable {
    override fun run() {
        if (attribute.topAnimation != null) {
            SoftKeyStartHelper.parseStartBean(attribute.topAnimation)
            SoftKeyStartHelper.onStartEvent("keyboard")
            SoftKeyStartHelper.onStartEvent("buttonStill")
        }
        if (manager.context == null || attribute.backgroundAnimation == null) {
            return
        }
        if (manager.backgroundView != null) {
            // Removing the old view first keeps a single background layer in the container across
            // repeated init calls.
            manager.container?.removeView(manager.backgroundView)
            manager.backgroundView = null
        }
        manager.backgroundView = JoviAnimationView(manager.context!!)
        if (manager.backgroundView != null) {
            //布局需要放在容器的最底部，因此view需要加在最底部
            manager.container?.addView(manager.backgroundView, 0, manager.createLayoutParams())
            attribute.backgroundAnimation.mStyleId = "background"
            (SkinModuleLocator.holder.get() as SkinModuleImpl)
                .startAnimation(
                    manager.context!!, manager.backgroundView!!, attribute.backgroundAnimation,
                    null
                )
        }
    }
}
