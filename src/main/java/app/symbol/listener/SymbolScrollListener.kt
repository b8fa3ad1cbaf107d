/*
 * Enables the container's previous and next page buttons only while the list can move in that
 * direction. The state is recomputed on every scroll callback from the layout manager's fully
 * visible range.
 */
package app.symbol.listener

import androidx.recyclerview.widget.RecyclerView
import com.vivo.ai.ime.emoji.symbol.view.SymbolKeyboardContainer

/**
 * 滚动时根据当前可见的项，启用或禁用上一页和下一页按钮
 */
class SymbolScrollListener(private val container: SymbolKeyboardContainer) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = container.symbolLayoutManager
        // 首先获取所有内容项的数量并进行校验
        val adapterSize = layoutManager.itemCount
        if (adapterSize == 0) {
            container.prevPageButton.isEnabled = false
            container.nextPageButton.isEnabled = false
            return
        }

        //获取当前显示的首尾项
        val start = layoutManager.findFirstCompletelyVisibleItemPosition()
        // Both calls return RecyclerView.NO_POSITION (-1) when no item is fully visible, which
        // leaves both buttons enabled. For example, with items 0 to 11 of 30 fully shown, only
        // prev is disabled.
        val end = layoutManager.findLastCompletelyVisibleItemPosition()
        // prev is disabled only when start is 0. next is disabled only when end equals itemCount - 1.
        container.prevPageButton.isEnabled = (start != 0)
        container.nextPageButton.isEnabled = (end != layoutManager.itemCount - 1)
    }
}
