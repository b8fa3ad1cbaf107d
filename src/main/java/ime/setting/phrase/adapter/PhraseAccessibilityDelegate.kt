/*
 * Makes accessibility focus on a phrase row act like a tap on it. When focus lands on the row, it
 * announces the phrase text and passes the row's list index to the adapter's listener. It then
 * refreshes the skin views and the keyboard type, just as PhraseItemClickListener does. All other
 * actions go to the default handling.
 */
package ime.setting.phrase.adapter

import android.os.Bundle
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.data.entity.WordEntry
import app.ime.skin.SkinModuleLocator
import app.quicksetting.items.PhraseSelectListener
import app.skin.bootstrap.SkinModuleImpl

class PhraseAccessibilityDelegate :
    AccessibilityDelegateCompat {
    private val adapter: PhrasesAdapter
    private val item: WordEntry
    /**
     * Adapter position of the row, which counts the header row when one is shown.
     */
    private val position: Int

    constructor(adapter: PhrasesAdapter, item: WordEntry, position: Int) : super() {
        this.adapter = adapter
        this.item = item
        this.position = position
    }

    override fun performAccessibilityAction(
            host: View?,
            action: Int,
            args: Bundle?
    ): Boolean {
        return when (action) {
            AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS -> {
                host?.announceForAccessibility(item.content)
                val listener: PhrasesAdapter.OnItemClickListener? =
                    adapter.onItemClickListener
                if (listener != null) {
                    // With the header shown, row 0 is the header, so adapter position 3 maps to
                    // phrase index 2. Without the header it stays 3.
                    val index: Int =
                        if (adapter.needHeaderShown) position - 1 else position
                    (listener
                            as PhraseSelectListener).onPhraseSelected(index)
                }
                (SkinModuleLocator.holder
                    .get() as SkinModuleImpl).refreshSkinViews()
                (SkinModuleLocator.holder
                    .get() as SkinModuleImpl).refreshKeyboardType()
                // Returning here means the default focus handling in super is not run for this
                // action.
                return true
            }
            else
-> super.performAccessibilityAction(
                host, action, args
            )
        }
    }
}
