/*
 * Phone-number keyboard for messaging fields. Finished gestures and long presses commit digit keys
 * as characters and send other keys as key events. Gaps and margins depend on display mode, and
 * the layout is fixed. On creation the view always shows upper case and enables double-click
 * handling in its renderer.
 */
package app.keyboard

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import app.handwriting.BasicKeyboardPresent
import app.handwriting.preview.GestureType
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.keyboard.layout.SoftKey
import app.util3.DisplayUtils
import com.vivo.ai.ime.kb.simple.R
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView
import ime.view.manager.ImeViewManager

class MmsPhoneKeyboardPanel : BasicKeyboardPresent() {

    override fun dispatchSoftKeyFinish(softKey: SoftKey, finishType: GestureType) {
        super.dispatchSoftKeyFinish(softKey, finishType)
        // Long-press popups and cancelled gestures end here without committing; only other finish
        // types enter the key.
        if (finishType == GestureType.BY_LONG_PRESS_POPUP || finishType == GestureType.BY_CENCEL) return
        commitSoftKey(softKey)
    }

    override fun onSoftKeyLongPress(softKey: SoftKey) {
        super.onSoftKeyLongPress(softKey)
        // Long-pressing key code 7 commits its primary label instead of the digit; any other key
        // is entered as on a normal finish.
        if (softKey.keyCode == 7) {
            val t: String = softKey.primaryLabel
            commitText(t)
        } else {
            commitSoftKey(softKey)
        }
    }

    fun commitSoftKey(softKey: SoftKey) {
        // key codes 7..16 are the digits 0..9
        if (softKey.keyCode in 7..16) {
            commitText("" + (softKey.keyCode - 7 + 48).toChar());
        } else {
            sendKeyEvent(softKey.keyCode, keyboardView?.isUpperCase() ?: false)
        }
    }

    /**
     * Gaps are converted from dp to px: 4dp both ways in fullscreen or split mode, and 16dp
     * horizontal by 10dp vertical in landscape.
     */
    override fun getGapPoint(): Point {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        if (config.isFullscreenMode() || config.isSplitMode()) {
            var mGapX = DisplayUtils.dpToPx(context, 4.0f)
            var mGapY = DisplayUtils.dpToPx(context, 4.0f)
            return Point(mGapX, mGapY)
        } else if (config.isLandscape) {
            var mGapX = DisplayUtils.dpToPx(context, 16.0f)
            var mGapY = DisplayUtils.dpToPx(context, 10.0f)
            return Point(mGapX, mGapY)
        } else {
            var mGapX = DisplayUtils.dpToPx(context, 6.0f)
            var mGapY = DisplayUtils.dpToPx(context, 8.0f)
            return Point(mGapY, mGapX)
        }
    }

    override fun getMargins(): Rect {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        val margin: Int = DisplayUtils.dpToPx(context, 4.0f)
        // Special mode keeps 4dp margins; landscape uses 16dp sides and other modes 10dp sides,
        // all with a 4dp top and a zero bottom.
        if (config.isSpecialMode()) {
            return Rect(margin, margin, margin, 0);
        } else if (config.isLandscape) {
            var leftAndRight: Int = DisplayUtils.dpToPx(context, 16.0f);
            return Rect(leftAndRight, margin, leftAndRight, 0);
        } else {
            var lefterAndRight: Int = DisplayUtils.dpToPx(context, 10.0f);
            return Rect(lefterAndRight, margin, lefterAndRight, 0);
        }
    }

    override fun getPresentType(): Int {
        return PresentType.TYPE_18
    }

    override fun getLayoutXmlId(): Int {
        return R.xml.skb_mms_phone
    }

    override fun onCreate() {
        super.onCreate()
        val view = keyboardView as SoftKeyboardView
        view.setAlwaysShowUpperCase(true)
        view.getRender().u12SellDoubleClick = true
    }


    override fun onShow(restarting: Boolean, state: Bundle) {
        super.onShow(restarting, state)
    }

    override fun onStartInput() {
        super.onStartInput()
    }
}
