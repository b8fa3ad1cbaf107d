/*
 * Announces a view's text from the container's contentDescriptions, keyed by view id, whenever an
 * accessibility action reaches that view. For the lock button it uses the unlock string when the
 * button is selected and the lock string otherwise.
 */
package app.symbol.listener

import android.os.Bundle
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import com.vivo.ai.ime.emoji.symbol.view.SymbolKeyboardContainer
import com.vivo.ai.ime.kb.emoji.R

/**
 * 符号键盘的无障碍代理，播报按键的描述，LOCK按键按选中状态播报锁定或解锁
 */
class SymbolAccessibilityDelegate(private val container: SymbolKeyboardContainer) : AccessibilityDelegateCompat() {
    override fun performAccessibilityAction(host: View?, action: Int, args: Bundle?): Boolean {
        var description = container.contentDescriptions.get(host?.id)
        if (description != null) {
            if (host != null && host.id == R.id.btn_lock) {
                if (container.lockButton.isSelected) {
                    description = container.context.getString(R.string.symbol_unlock)
                } else {
                    description = container.context.getString(R.string.symbol_lock)
                }
            }
            host?.announceForAccessibility(description)
            return if (host != null) super.performAccessibilityAction(host, action, args) else true
        }
        // Views without an entry return false without calling super, so the default action
        // handling does not run for them.
        return false
    }
}
