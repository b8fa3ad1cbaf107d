/*
 * Handles a tap on a keyboard switch row by asking the adapter to switch to the row's present
 * type. It then calls playSound and resetSkin on a loader created for the item; if no loader is
 * created, both calls are skipped.
 */
package app.quicksetting.items

import android.content.Context
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityManager
import app.ime.base.KeyboardApp
import app.ime.holder.PresentType
import app.ime.skin.ViewStyleFactory
import com.vivo.ai.ime.vcodeless.PluginAgent

class SwitchItemClickListener(
        private val adapter: KeyboardSwitchAdapter,
        private val item: KeyboardSwitchAdapter.SwitchItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        PluginAgent.onClick(v)
        if (item.type == PresentType.SCENE_FULL_HW_PRESENT_10 ||
                        item.type == PresentType.SCENE_FULL_HW_PRESENT) {
            // Handwriting is not switched to while touch exploration is on
            val manager = KeyboardApp.requireInstance().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // Both conditions must hold, so an enabled service without touch exploration still
            // lets handwriting be chosen. On the early return, neither the switch nor the sound
            // runs.
            val accessibilityEnabled = manager.isEnabled && manager.isTouchExplorationEnabled
            Log.d("AccessibilityUtils", "getAccessibilityEnable $accessibilityEnabled")
            if (accessibilityEnabled) {
                return
            }
        }
        // Every row the adapter builds sets type; a null type would throw here.
        adapter.selectItem(item.type!!)
        with(ViewStyleFactory.getFactory().createStyleForContext(adapter.context)) {
            createLoader(item)?.run {
                playSound()
                resetSkin()
            }
        }
    }
}
