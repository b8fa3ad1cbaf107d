/*
 * Panel that shows a KeyboardSwitchView, built in onCreate with margins and a gap taken from the
 * current ImeViewManager config and dropped in onDestroy. It closes on a touch outside, keeps the
 * top toolbar and never updates its height. Layout or size changes only refresh the view's span
 * count.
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
import com.vivo.ai.ime.setting.view.KeyboardSwitchView
import ime.view.manager.ImeViewManager

class KeyboardSwitchPanel : InputPresent() {

    private val tag = "KeyboardSwitch"
    private var keyboardSwitchView: KeyboardSwitchView? = null

    override fun getPresentType() = PresentType.getTypeNone()

    override fun goBackIfTouchOutside(): Boolean {
        return true
    }

    override fun onCreate() {
        ImeLog.debug(tag, "onCreate()")
        keyboardSwitchView = KeyboardSwitchView(context).also {
            it.setupView(getScaleMargins(getMargins()), getScaleGap(getGapPoint()))
        }
    }

    /**
     * Fullscreen or split mode gives 4dp for both x and y. Otherwise a raised keyboard gives 26dp
     * x and 12dp y, and the plain case gives 6dp x and 12dp y.
     */
    override fun getGapPoint(): Point {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        val defaultTopMargin: Int = DisplayUtils.dpToPx(context, 4f)
        if (config.isFullscreenMode || config.isSplitMode) {
             return Point(defaultTopMargin, defaultTopMargin)
        } else if (config.raiseFlag) {
            var yAxis_height = DisplayUtils.dpToPx(context, 12f)
            return Point(DisplayUtils.dpToPx(context, 26f),yAxis_height)
        } else {
            return Point(DisplayUtils.dpToPx(context, 6f), DisplayUtils.dpToPx(context, 12f))
        }
    }

    /**
     * Fullscreen or split mode puts 4dp on the left and right; both other cases put 4dp on top
     * only.
     */
    override fun getMargins(): Rect {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        val defaultTopMargin: Int = DisplayUtils.dpToPx(context, 4f)
        if (config.isFullscreenMode || config.isSplitMode) {
            return Rect(defaultTopMargin, 0, defaultTopMargin, 0)
        } else if (config.raiseFlag) {

            return Rect(0, defaultTopMargin, 0, 0)
        } else {
            return Rect(0, defaultTopMargin, 0, 0)
        }
    }

    override fun onStartInput() {
        ImeLog.debug(tag, "onStartInput()")
        setContentView(keyboardSwitchView)
    }

    override fun onShow(isRestarting: Boolean, state: Bundle) {

    }

    override fun onFinishInput() {
        ImeLog.debug(tag, "onFinishInput()")
    }

    /**
     * After this, onStartInput would pass null to setContentView until onCreate runs again.
     */
    override fun onDestroy() {
        ImeLog.debug(tag, "onDestroy()")
        keyboardSwitchView = null
    }

    override fun needTopToolbar(): Boolean {
        return true
    }

    override fun needUpdateHeight(): Boolean {
        return false
    }

    /**
     * updateSpanCount is skipped silently when the view has not been created or was already
     * destroyed.
     */
    override fun onConfigChanged(config: ImeConfig) {
        if (config.imeFlags.layoutChanged || config.imeFlags.sizeChanged) {
            keyboardSwitchView?.updateSpanCount()
        }
    }
}
