/*
 * Shows a one-time overlay whose tip title sits centered above the floating keyboard's bottom bar;
 * a tap anywhere on it removes it. showIfNeeded shows it only in fullscreen mode while a stored
 * flag is unset, attaching it through a PreviewController on the panel's view parent. onLayout
 * places the title again on every layout pass, using the bar's location in the window. The
 * companion's current tracks the single instance, and dismiss detaches it from its parent.
 */
package com.vivo.ai.ime.ui.dialog

import app.core.config.ImeViewImpl
import ime.view.manager.ImeViewManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import app.calendar.lunar.ImeUtils
import app.ime.holder.ImeWrapperService
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeViewManagerLocator
import app.storage.KeyValueStore
import app.handwriting.preview.PreviewController

import com.vivo.ai.ime.ui.R

/**
 * description: 浮动键盘长按提示浮层
 */
class LongPressFloatBarGuideView: RelativeLayout {
    private val titleView: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.long_press_floatbar_guide_view, this)
        titleView = findViewById<TextView>(R.id.tip_title)!!
        setOnClickListener { dismiss() }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Stays (0, 0) when the wrapper or the bar is missing, so the tip is then placed from the
        // window origin.
        val location = intArrayOf(0, 0)
        var floatBar: View? = null
        val imeWrapperService = ImeWrapperService.imeWrapper
        if (imeWrapperService != null) {
            // Requires the wrapper to be an ImeViewImpl; any other type makes the cast throw.
            floatBar = (imeWrapperService as ImeViewImpl).floatController.bottomBar
        }
        if (floatBar != null) {
            floatBar.getLocationInWindow(location)
        }
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        val titleWidth = titleView.measuredWidth
        val titleHeight = titleView.measuredHeight

        // 居中显示
        val tipLeftMargin: Int = location[0] + (config.contentWidth - titleWidth) / 2
        // Example: bar at y=800, bar height 120, title height 50 gives 800+60-50=810, so the
        // title's bottom lines up with the bar's vertical middle.
        val tipTopMargin: Int =
            location[1] + ImeConfigHelper.floatBottomBarHeight / 2 - titleHeight
        // Example for the left margin: bar x=100, content width 600, title width 200 gives
        // 100+(600-200)/2=300.
        ImeUtils.setLeftMargin(titleView, tipLeftMargin)
        ImeUtils.setTopMargin(titleView, tipTopMargin)
    }

    companion object {
        private var current: LongPressFloatBarGuideView? = null

        fun showIfNeeded() {
            val imeWrapperService = ImeWrapperService.imeWrapper ?: return
            val currentConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig

            if (!currentConfig.isFullscreenMode) {
                return
            }
            val dataStore =
                KeyValueStore.getDefaultStore().getStoreInternal()
            // Once the flag is stored, the tip never shows again.
            if (dataStore.getBoolean("floatbar_long_press_guide", false)) {
                return
            }

            if (current == null) {
                val context = imeWrapperService.context

                // The flag is written before the view is created, so a failure later in this block
                // does not lead to another attempt.
                dataStore.putBoolean("floatbar_long_press_guide", true)

                val preViewController = PreviewController(
                    imeWrapperService.getPanelViewParent(),
                    context
                )
                current = LongPressFloatBarGuideView(context)
                preViewController.show(current, 0, 0, -1, -1, false, false)
            }
        }

        /**
         * Does nothing when no tip is showing.
         */
        fun dismiss() {
            current?.run {
                ImeUtils.removeViewSelf(this)
                current = null
            }
        }

        fun isShowing(): Boolean {
            return current != null
        }
    }
}
