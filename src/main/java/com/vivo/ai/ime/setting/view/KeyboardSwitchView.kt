/*
 * Shows a grid of keyboard-switch items whose column count and item size are derived from the
 * screen width minus the given margins. setupView must run first: it stores margins and gaps, and
 * calculateLayout dereferences both with !!, so calling calculateLayout or updateSpanCount earlier
 * throws. The adapter is built after calculateLayout because it takes the computed item size.
 * Hover exits are turned into touch dispatches before the normal hover handling runs.
 */
package com.vivo.ai.ime.setting.view

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.badge.input.dispatchTouchIfAccessible
import app.calendar.lunar.ImeUtils
import app.ime.layout.ImeLayoutUtils
import app.ime.skin.ViewStyleFactory
import app.quicksetting.items.KeyboardSwitchAdapter
import app.util3.ImeLog

import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout

import kotlin.math.min

class KeyboardSwitchView(context: Context?) : SkinFrameLayout(context) {
    private var recyclerView: RecyclerView? = null
    private var adapter: KeyboardSwitchAdapter? = null
    private var gaps: PointF? = null
    private var margins: Rect? = null
    private var spanCount = 4
    private var itemSize = 0
    private var layoutManager: GridLayoutManager? = null

    fun setupView(margins: Rect, gaps: PointF) {
        LayoutInflater.from(context).inflate(R.layout.keyboard_switch_layout, this)
        this.margins = margins
        this.gaps = gaps
        // This must run before the adapter is built, since the adapter receives itemSize.
        calculateLayout()
        recyclerView = requireViewById(R.id.keyboard_setting_recycler_view)
        ImeUtils.setMargins(recyclerView, margins.left, margins.top, margins.right, margins.bottom)
        layoutManager = GridLayoutManager(context, spanCount)
        recyclerView?.layoutManager = layoutManager
        adapter = KeyboardSwitchAdapter(context, gaps, itemSize)
        recyclerView?.adapter = adapter
        ViewStyleFactory.getFactory().createStyleForContext(context)
            .createLoader("Keyboard_Switch_MainLayout")
            ?.applyStyle(this)
    }

    // Fits as many items into the available width as possible, using 4 to 6 columns.
    fun calculateLayout() {
        // Example: a 1080 px screen with left and right margins of 20 leaves 1040. With a
        // preferred size of 150 and gaps.x of 10, 1040 / 170 gives 6 columns of 150. With a
        // preferred size of 300, 1040 / 320 gives 3, so the else branch uses 4 columns of 1040 / 4
        // - 20 = 240.
        val screenWidth = resources.displayMetrics.widthPixels - (margins!!.left + margins!!.right)
        val preferredSize = ImeLayoutUtils.scaleCandidateHeight(
            context.resources.getDimensionPixelSize(R.dimen.keyboard_switch_item_size))
        val calculatedSpan = (screenWidth / (preferredSize + 2 * gaps!!.x)).toInt()
        // When more than 6 items would fit, the span is capped at 6 and items keep their preferred
        // size, which leaves spare width.
        if (calculatedSpan >= 4) {
            spanCount = min(calculatedSpan, 6)
            itemSize = preferredSize
        } else {
            spanCount = 4
            itemSize = (screenWidth / spanCount - 2 * gaps!!.x).toInt()
        }
    }

    override fun dispatchHoverEvent(event: MotionEvent?): Boolean {
        // A null event returns false without reaching the superclass.
        event ?: return false
        ImeLog.d(
            "QuickSettingView",
            "dispatchHoverEvent " + event.action + "  " + event.x + "  " + event.y
        )
        when (event.action) {
            MotionEvent.ACTION_HOVER_ENTER -> {}
            MotionEvent.ACTION_HOVER_EXIT -> dispatchTouchIfAccessible(
                this,
                event.x.toInt(),
                event.y.toInt()
            )
        }
        return super.dispatchHoverEvent(event)
    }

    /**
     * This re-reads the current width, for example after a size change, but only the span count is
     * pushed to the layout manager. The adapter keeps the item size it was built with.
     */
    fun updateSpanCount() {
        calculateLayout()
        layoutManager?.spanCount = spanCount
    }
}
