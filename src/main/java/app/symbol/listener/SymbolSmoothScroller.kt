/*
 * Scrolls the symbol list smoothly at a fixed pace and aligns the target item by the reverse flag.
 */
package app.symbol.listener

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller
import com.vivo.ai.ime.emoji.symbol.view.SymbolKeyboardContainer

/**
 * RecyclerView的Smooth Scroll自定义定向滚动，reverse 决定对齐方向
 */
class SymbolSmoothScroller(container: SymbolKeyboardContainer, private val reverse: Boolean, context: Context) : LinearSmoothScroller(context) {

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // Milliseconds per pixel: at 400 dpi this is 0.25, so 1000 pixels take about 250 ms.
        return 100f / displayMetrics.densityDpi
    }

    override fun getVerticalSnapPreference(): Int {
        // -1 snaps the target to the top edge (SNAP_TO_START) and 1 to the bottom edge
        // (SNAP_TO_END).
        return if (reverse) -1 else 1
    }
}
