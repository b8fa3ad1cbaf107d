package app.symbol.listener

import com.vivo.ai.ime.emoji.symbol.view.SymbolKeyboardContainer
import ime.symbol.keyboard.list.SymbolListAdapter

/**
 * 符号列表 item 的点击监听
 */
class SymbolTabListener(private val container: SymbolKeyboardContainer) : SymbolListAdapter.OnItemClickListener {

}
