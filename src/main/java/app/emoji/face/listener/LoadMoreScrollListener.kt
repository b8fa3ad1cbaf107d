package app.emoji.face.listener

import androidx.recyclerview.widget.RecyclerView
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

/**
 * 表情滑动监听类
 *
 */
class LoadMoreScrollListener (private val container: FaceKeyboardContainer) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Loads more only on a downward scroll in tab 2, once the last completely visible position
        // is the last adapter position and hasNoMoreItems() is true.
        if (dy > 0 && container.selectedTab == 2
                && container.faceLayoutManager.findLastCompletelyVisibleItemPosition() == container.faceAdapter.itemCount - 1) {
                if (container.faceAdapter.hasNoMoreItems()) {
                    container.loadFaces(true)
                }

        }
    }


}
