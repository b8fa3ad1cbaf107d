/*
 * Hosts the quick-setting panel as an input present. onCreate builds a QuickSettingView and lays
 * it out with margins and gaps chosen from the current view-manager config, onStartInput shows it,
 * onDestroy drops it, and layout or size changes refresh its grid. onCreate repeats the rules of
 * getMargins and getGapPoint, so a change to one must be matched in the other. Margins and gaps
 * come from the config read at call time through ImeViewManagerLocator, cast to ImeViewManager.
 */
package app.ime.settings

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import app.ime.holder.InputPresent
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.ime.state.ImeConfig
import app.util3.DisplayUtils
import app.util3.ImeLog
import com.vivo.ai.ime.setting.view.QuickSettingView
import ime.view.manager.ImeViewManager

class QuickSettingPresent : InputPresent() {
    /**
     * Set in onCreate and cleared in onDestroy; onStartInput hands it to setContentView, so null
     * is passed if onCreate has not run.
     */
    var quickSettingView: QuickSettingView? = null
    val logTag: String = "QuickSettingPresent"

    override fun onCreate() {
        ImeLog.debug(logTag, "onCreate()")
        quickSettingView = QuickSettingView(context)
        quickSettingView?.apply {
            val m = (ImeViewManagerLocator.getService() as ImeViewManager).config
            var marginRect: Rect
            val defaultMargin = DisplayUtils.dpToPx(context, 4f)
            // Docked mode is neither fullscreen nor split. Docked landscape gets 24dp side padding
            // with a 4dp top margin, and docked portrait gets only the 4dp top margin. Fullscreen
            // or split uses 4dp left and right with no top margin.
            if (m.isFullscreenMode.not() && m.isSplitMode.not()) {
                if (m.isLandscape) {
                    val padding = DisplayUtils.dpToPx(context, 24f)
                    marginRect = Rect(padding, defaultMargin, padding, 0)
                } else {
                    marginRect = Rect(0, defaultMargin, 0, 0)
                }
            } else {
                marginRect = Rect(defaultMargin, 0, defaultMargin, 0)
            }
            // getScaleMargins and getScaleGap scale the raw values before initLayout, while
            // getMargins and getGapPoint return them unscaled.
            val scaleMargins = getScaleMargins(marginRect)

            val gapConfig = (ImeViewManagerLocator.getService() as ImeViewManager).config
            var gapRect: Point
            val defaultGap = DisplayUtils.dpToPx(context, 4f)
            // Points hold horizontal then vertical gap: docked landscape 26dp by 12dp, docked
            // portrait 6dp by 12dp, fullscreen or split 4dp both ways.
            if (gapConfig.isFullscreenMode.not() && gapConfig.isSplitMode.not()) {
                if (gapConfig.isLandscape) {
                    val defaultLandscapeVerticalGap = DisplayUtils.dpToPx(context, 12f)
                    val defaultLandscapeHorizontalGap = DisplayUtils.dpToPx(context, 26f)
                    gapRect = Point(defaultLandscapeHorizontalGap, defaultLandscapeVerticalGap)
                } else {
                    val defaultHorizontalGap = DisplayUtils.dpToPx(context, 6f)
                    val defaultPortraitVerticalGap = DisplayUtils.dpToPx(context, 12f)
                    gapRect = Point(defaultHorizontalGap, defaultPortraitVerticalGap)
                }
            } else {
                gapRect = Point(defaultGap, defaultGap)
            }
            initLayout(scaleMargins, getScaleGap(gapRect))
        }
    }

    override fun onStartInput() {
        ImeLog.debug(logTag, "onStartInput()")
        // The view built once in onCreate is attached again on every input start.
        setContentView(quickSettingView)
    }

    override fun onFinishInput() {
        ImeLog.debug(logTag, "onFinishInput()")
    }

    override fun onDestroy() {
        ImeLog.debug(logTag, "onDestroy()")
        quickSettingView = null
    }

    override fun needUpdateHeight(): Boolean {
        return false
    }

    /**
     * Uses the same rules as onCreate without scaling; for example, docked landscape gives
     * Rect(24dp, 4dp, 24dp, 0) in pixels.
     */
    override fun getMargins(): Rect {
        val m = (ImeViewManagerLocator.getService() as ImeViewManager).config
        var marginRect: Rect
        val defaultMargin = DisplayUtils.dpToPx(context, 4f)
        if (m.isFullscreenMode.not() && m.isSplitMode.not()) {
            if (m.isLandscape) {
                val padding = DisplayUtils.dpToPx(context, 24f)
                marginRect = Rect(padding, defaultMargin, padding, 0)
            } else {
                marginRect = Rect(0, defaultMargin, 0, 0)
            }
        } else {
            marginRect = Rect(defaultMargin, 0, defaultMargin, 0)
        }
        return marginRect
    }

    override fun needTopToolbar(): Boolean {
        return true
    }

    /**
     * Uses the same rules as onCreate without scaling; for example, docked portrait gives
     * Point(6dp, 12dp) in pixels.
     */
    override fun getGapPoint(): Point {
        val m = (ImeViewManagerLocator.getService() as ImeViewManager).config
        var gapRect: Point
        val defaultGap = DisplayUtils.dpToPx(context, 4f)
        if (m.isFullscreenMode.not() && m.isSplitMode.not()) {
            if (m.isLandscape) {
                val defaultLandscapeVerticalGap = DisplayUtils.dpToPx(context, 12f)
                val defaultLandscapeHorizontalGap = DisplayUtils.dpToPx(context, 26f)
                gapRect = Point(defaultLandscapeHorizontalGap, defaultLandscapeVerticalGap)
            } else {
                val defaultHorizontalGap = DisplayUtils.dpToPx(context, 6f)
                val defaultPortraitVerticalGap = DisplayUtils.dpToPx(context, 12f)
                gapRect = Point(defaultHorizontalGap, defaultPortraitVerticalGap)
            }
        } else {
            gapRect = Point(defaultGap, defaultGap)
        }
        return gapRect
    }

    override fun onConfigChanged(config: ImeConfig) {
        val c = config.imeFlags
        // Only layout or size changes rebuild the grid. Once onDestroy has cleared the view,
        // nothing happens.
        if (c.layoutChanged || c.sizeChanged) {
            quickSettingView?.refreshGridLayout()
        }
    }

    override fun goBackIfTouchOutside(): Boolean {
        return true
    }

    override fun getPresentType(): Int {
        return PresentType.getQuickSettingType()
    }

    override fun onShow(show: Boolean, bundle: Bundle) {
    }
}
