/*
 * Passes a tab click's position unchanged to the container's selectPage, so tab positions double
 * as page indices.
 */
package app.symbol.listener

import com.vivo.ai.ime.emoji.symbol.view.SymbolKeyboardContainer
import ime.symbol.keyboard.list.SymbolTabAdapter

/**
 * 符号分类标签的监听
 */
class SymbolPageListener(private val container: SymbolKeyboardContainer) : SymbolTabAdapter.OnTabClickListener {
    override fun onTabClick(position: Int) {
        container.selectPage(position)
    }
}
