/*
 * On accessibility focus, speaks a row's label. For the two handwriting types it appends the
 * disenable_function string, matching the title description set in KeyboardSwitchAdapter.
 * Returning true skips the default focus handling, while other actions still use it.
 */
package app.quicksetting.items

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.AccessibilityDelegateCompat
import app.ime.holder.PresentType
import com.vivo.ai.ime.setting.R

class SwitchItemAccessibilityDelegate(private val adapter: KeyboardSwitchAdapter, private val item: KeyboardSwitchAdapter.SwitchItem, private val holder: KeyboardSwitchAdapter.SwitchItemHolder) : AccessibilityDelegateCompat() {
    override fun performAccessibilityAction(host: View?, action: Int, args: Bundle?): Boolean {
        if (action != AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
            return super.performAccessibilityAction(host, action, args)
        }
        if ((item.type == PresentType.SCENE_FULL_HW_PRESENT) ||
                (item.type == PresentType.SCENE_FULL_HW_PRESENT_10)) {
            holder.itemView.announceForAccessibility(item.text +
                    adapter.context.resources.getString(R.string.disenable_function))
        } else {
            holder.itemView.announceForAccessibility(item.text)
        }
        return true
    }
}
