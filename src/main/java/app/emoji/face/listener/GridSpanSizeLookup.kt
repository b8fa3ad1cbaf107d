package app.emoji.face.listener

import androidx.recyclerview.widget.GridLayoutManager
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

/**
 * 表情网格布局跨度查找类
 *
 */
class GridSpanSizeLookup(val container: FaceKeyboardContainer) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val item = container.faceAdapter.getItem(position)
        if (item != null) {
            // A missing item, or a spanSize of zero or less, falls back to faceLayoutManager.spanCount.
            return if (item.spanSize <= 0) {
                container.faceLayoutManager.spanCount
            } else item.spanSize
        }
        return container.faceLayoutManager.spanCount
    }

}
