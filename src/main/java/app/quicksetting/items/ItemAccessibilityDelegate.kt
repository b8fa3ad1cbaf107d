/*
 * Accessibility delegate that replaces a tile's accessibility-focus handling with a spoken
 * announcement. SKIN, GAME_KEYBOARD, REAL_TIME_PICTURE and KEYBOARD_WRITE are the same types whose
 * taps ItemClickListener drops under touch exploration. For these the label is followed by the
 * disabled-function string, and other types announce the label alone.
 */
package app.quicksetting.items

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.AccessibilityDelegateCompat
import com.vivo.ai.ime.setting.R

class ItemAccessibilityDelegate(
    private val holder: QuickSettingAdapter.ItemViewHolder,
    private val item: SettingItemStyle
) : AccessibilityDelegateCompat() {
    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
            val currentType = item.bundle
            if (currentType == QuickSettingItemType.SKIN
                || currentType == QuickSettingItemType.GAME_KEYBOARD
                || currentType == QuickSettingItemType.REAL_TIME_PICTURE
                || currentType == QuickSettingItemType.KEYBOARD_WRITE
            ) {
                val message = item.label + holder.context.resources.getString(R.string.disenable_function)
                holder.itemView.announceForAccessibility(message)
            } else {
                holder.itemView.announceForAccessibility(item.label)
            }
            // Returning true without calling super skips the default handling of the focus action,
            // while every other action goes to super.
            return true
        }

        return super.performAccessibilityAction(host, action, args)
    }
}
