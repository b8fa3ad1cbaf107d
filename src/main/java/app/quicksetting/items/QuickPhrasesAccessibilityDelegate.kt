/*
 * Takes over the accessibility-focus action on the quick phrases view. When focus lands, the
 * header text is announced, the container's key action is sent, and opening the phrases screen is
 * queued as an OpenMyPhrasesTask. Returning true skips the default focus handling, while other
 * actions still get it.
 */
package app.quicksetting.items

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.AccessibilityDelegateCompat
import app.ime.base.KeyboardApp
import com.vivo.ai.ime.setting.view.QuickPhrasesContainer

/**
 * @describe 常用语二级界面 无障碍
 */
class QuickPhrasesAccessibilityDelegate(private var container: QuickPhrasesContainer,
                                        var mContext: Context) : AccessibilityDelegateCompat() {
    override fun performAccessibilityAction(host: View?, action: Int, args: Bundle?): Boolean {
        if (action != AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
            return super.performAccessibilityAction(host, action, args)
        }
        host?.announceForAccessibility(container.headerText.text)
        container.sendKeyAction()
        KeyboardApp.requireInstance().post(OpenMyPhrasesTask(this))
        return true
    }
}
