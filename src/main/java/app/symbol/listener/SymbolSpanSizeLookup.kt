/*
 * Gives each grid item its width from the spanCount values SymbolDataManager computed for the list
 * at the selected tab's index.
 */
package app.symbol.listener

import androidx.recyclerview.widget.GridLayoutManager
import app.symbol.data.SymbolDataManager
import com.vivo.ai.ime.emoji.symbol.view.SymbolKeyboardContainer

/**
 * 定制 SymbolKeyboardContainer 的单个 item 的 span 比例<br></br>
 * 默认为 1 位宽度
 */
class SymbolSpanSizeLookup(private val container: SymbolKeyboardContainer) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        //没有标签适配器时取第0个列表
        val index = container.tabAdapter?.selectedIndex ?: 0
        val models = SymbolDataManager.getInstance().getSymbolList(index)
        // Positions beyond that list's end get width 1, so the lookup never indexes past it.
        return if (models.size <= position)
            1
        else
            models[position].spanCount
    }
}
