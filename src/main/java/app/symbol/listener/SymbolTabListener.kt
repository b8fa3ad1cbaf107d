package app.symbol.listener

import app.symbol.recent.saveRecentSymbol
import com.vivo.ai.ime.emoji.symbol.dataParse.SymbolModel
import com.vivo.ai.ime.emoji.symbol.view.SymbolKeyboardContainer
import ime.symbol.keyboard.SymbolKeyboardPanel
import ime.symbol.keyboard.list.SymbolListAdapter

/**
 * 符号列表 item 的点击监听
 */
class SymbolTabListener(private val container: SymbolKeyboardContainer) : SymbolListAdapter.OnItemClickListener {
    /** The symbol goes on screen and to the front of the recent list; unlocked, the panel closes. */
    override fun onItemClick(position: Int, symbol: SymbolModel) {
        SymbolKeyboardPanel.sharedInstance.commitText(symbol.symbol)
        saveRecentSymbol(symbol)
        container.returnIfUnlocked()
    }
}
