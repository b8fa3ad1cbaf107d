/*
 * Click handler for a quick-setting tile. It first drops taps on SKIN, GAME_KEYBOARD,
 * REAL_TIME_PICTURE and KEYBOARD_WRITE while accessibility with touch exploration is on, which
 * matches what ItemAccessibilityDelegate announces. Otherwise it marks the skin badge as shown and
 * forwards the item and its adapter position to the action handler. Last, it plays the item's
 * sound and resets the skin through a style loader built for that item.
 */
package app.quicksetting.items

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager
import app.badge.input.BadgeManager
import app.ime.base.KeyboardApp
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import com.vivo.ai.ime.vcodeless.PluginAgent
import app.util.TextUtil

class ItemClickListener(
    private val holder: QuickSettingAdapter.ItemViewHolder,
    private val item: SettingItemStyle,
    private val actionListener: ItemActionListener
) : View.OnClickListener {
    override fun onClick(view: View) {
        PluginAgent.onClick(view)
        // 判断可访问性是否开启，且当前项需要置灰并拦截
        val currentType = item.bundle
        if (currentType == QuickSettingItemType.SKIN
            || currentType == QuickSettingItemType.GAME_KEYBOARD
            || currentType == QuickSettingItemType.REAL_TIME_PICTURE
            || currentType == QuickSettingItemType.KEYBOARD_WRITE
        ) {
            val a11yService = KeyboardApp.requireInstance()
                .getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // Both flags must be true, so accessibility that is enabled without touch exploration
            // still lets the tap through.
            val isAccessibilityEnabled = a11yService.isEnabled && a11yService.isTouchExplorationEnabled
            TextUtil.logBool("getAccessibilityEnable ", isAccessibilityEnabled, "AccessibilityUtils")
            if (isAccessibilityEnabled) return
        }

        val reddot = holder.dotView.visibility == View.VISIBLE
        if (reddot) {
            BadgeManager.markSkinShown(2)
        }
        BadgeManager.markSkinShown(2)

        // adapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter update is pending,
        // and it is passed on unchanged.
        val index = holder.adapterPosition
        (actionListener as QuickSettingActionHandler).onItemClick(item, index)

        ViewStyleFactory.ViewStyleFactoryHolder.getFactory().createStyleForContext(holder.context).also {
            val styleRequest = (it as ComponentFactory).createLoader(item) as StyleRequest
            styleRequest.playSound()
            styleRequest.resetSkin()
        }
    }
}
