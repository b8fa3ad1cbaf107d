/*
 * Email letter keyboard panel that picks an email layout with or without a number row, based on
 * the ENNumKBSwitch setting and floating mode. It sizes key gaps and panel margins by display
 * mode. Single-letter mode is turned off at every input start, and isInputting always reports
 * false.
 */
package app.keyboard

import android.graphics.Point
import android.graphics.Rect
import app.handwriting.preview.GestureType
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.keyboard.layout.SoftKey
import app.util3.DisplayUtils
import com.vivo.ai.ime.kb.simple.R
import ime.view.manager.ImeViewManager

class EmailKeyboardPanel : AbstractLetterKeyboard() {
    override fun dispatchSoftKeyFinish(softKey: SoftKey, finishType: GestureType) {
        super.dispatchSoftKeyFinish(softKey, finishType)
    }

    /**
     * Gaps are converted from dp to px. Fullscreen or split mode uses 4dp horizontally, and 4dp
     * vertically with the number row or 8dp without it. Landscape uses 12dp horizontally and 8dp
     * or 10dp vertically. Other modes use fixed values whatever the switch is.
     */
    override fun getGapPoint(): Point {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        val switch = (ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("ENNumKBSwitch")
        if (config.isFullscreenMode() || config.isSplitMode()) {
            val mGapX = DisplayUtils.dpToPx(context, 4.0f)
            return if (switch) {
                Point(mGapX, mGapX)
            } else Point(mGapX, DisplayUtils.dpToPx(context, 8.0f))
        } else if (config.isLandscape) {
            val mGapX = DisplayUtils.dpToPx(context, 12.0f)
            return if (switch) {
                Point(mGapX, DisplayUtils.dpToPx(context, 8.0f))
            } else Point(mGapX, DisplayUtils.dpToPx(context, 10.0f))

        } else {
            val mGapX = DisplayUtils.dpToPx(context, 6.0f)
            val mGapY = DisplayUtils.dpToPx(context, 8.0f)
            return Point(mGapY, mGapX)
        }
    }

    /**
     * Every margin has a zero bottom; only landscape widens the sides to 8dp, and other modes use
     * 4dp on the remaining sides.
     */
    override fun getMargins(): Rect {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        val margin: Int = DisplayUtils.dpToPx(context, 4F)
        if (config.isFullscreenMode() || config.isSplitMode()) {
            return Rect(margin, margin, margin, 0)
        } else if (config.isLandscape) {
            val leftAndRight: Int = DisplayUtils.dpToPx(context, 8F)
            return Rect(leftAndRight, margin, leftAndRight, 0)
        } else {
            return Rect(margin, margin, margin, 0)
        }

    }

    override fun getPresentType(): Int {
        return PresentType.TYPE_14
    }

    override fun getLayoutXmlId(): Int {
        val keyboardSwitch = (ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("ENNumKBSwitch")
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        return if (keyboardSwitch) {
            if (config.isSpecialMode()) R.xml.float_skb_email_num else R.xml.skb_email_num
        } else {
            if (config.isSpecialMode()) R.xml.float_skb_email else R.xml.skb_email
        }
    }

    /**
     * Resets singleLetterMode after the base start, so CommitWithSpaceListener commits text
     * unchanged on this keyboard.
     */
    override fun onStartInput() {
        super.onStartInput()
        singleLetterMode = false
    }

    override fun isInputting(): Boolean {
        return false
    }
}
