/*
 * Runs the password keyboard with a floating or default layout. Letter and digit keys show a
 * preview in the current case on press, and long-pressed letters open a popup with case and
 * secondary variants. Finished gestures become popup commits, present switches, case changes or
 * key events. Gaps and margins depend on fullscreen, split and landscape mode, and digits are sent
 * as key events rather than committed as text.
 */
package app.keyboard

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import app.handwriting.BasicKeyboardPresent
import app.handwriting.preview.GestureType
import app.ime.holder.ImeNavService
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.keyboard.layout.SoftKey
import app.util3.DisplayUtils
import com.vivo.ai.ime.kb.simple.R
import ime.view.manager.ImeViewManager
import java.util.Locale

/**
 * 密码键盘处理类
 */
class PasswordKeyboardHandler : BasicKeyboardPresent() {

    /**
     * Only special mode changes the layout; orientation is not consulted.
     */
    override fun getKeyboardXmlId(): Int {
        return if ((ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isSpecialMode
        ) R.xml.float_skb_password else R.xml.skb_password
    }

    override fun getPresentType(): Int = PresentType.getPasswordType()

    override fun onShow(refresh: Boolean, state: Bundle) {
        super.onShow(refresh, state)
    }

    /**
     * The preview follows the view's case and falls back to upper case when no keyboard view
     * exists. The secondary label is shown with it.
     */
    override fun onSoftKeyDown(key: SoftKey) {
        super.onSoftKeyDown(key)
        if (isLetterOrDigitKey(key)) {
            showPopup(key, if (if (keyboardView != null) keyboardView!!.isUpperCase else true) key.label.uppercase(Locale.getDefault()) else key.label.lowercase(Locale.getDefault())
                , key.secondaryLabel, true)
        }
    }

    override fun onSoftKeyLongPress(key: SoftKey) {
        super.onSoftKeyLongPress(key)
        val data: MutableList<String?> = ArrayList()

        // Android key codes 29 to 54 are the letters A to Z, so only letter keys fill and show the
        // popup list.
        val code = key.keyCode

        //长按字母键弹出对应的大写、副标签字符及小写数据
        if (code >= 29 && code <= 54) {
            // The list is ordered as the upper-case label, then each secondary character, then the
            // lower-case label. For example, primary a with secondary @# gives A, @, #, a.
            if (!TextUtils.isEmpty(key.primaryLabel)) {
                data.add(key.primaryLabel.toString().uppercase(Locale.getDefault()))
            }
            for (ch in key.secondaryLabel.toCharArray()) {
                data.add(ch.toString())
            }
            if (!TextUtils.isEmpty(key.primaryLabel)) {
                data.add(key.primaryLabel.toString().lowercase(Locale.getDefault()))
            }
            updatePopupView(key, data)
        }
    }


    override fun onSoftKeyFinish(softKey: SoftKey, finishType: GestureType) {
        super.onSoftKeyFinish(softKey, finishType)

        // Popup gestures commit the chosen text, if any, and return before key-code handling, so a
        // popup pick never also sends the key's own code.
        if ((finishType == GestureType.BY_LONG_PRESS_POPUP) || (finishType == GestureType.BY_PRESS_MOVEUP_POPUP)) {
            if (!TextUtils.isEmpty(softKey.displayText)) {
                commitText(softKey.displayText)
            }
            return
        }

        var hasProcess = false
        // -13 and -14 set hasProcess even when cancelled but switch presents only otherwise. -14
        // passes the current present type under keyboard_type.
        when (softKey.keyCode) {
           -13 -> {
                if (finishType != GestureType.BY_CENCEL) {
                    ImeNavService.imeNav.showPresent(PresentType.getNumberType())
                }
                hasProcess = true
            }
            -14 -> {
                if (finishType != GestureType.BY_CENCEL) {
                    val ct = ImeNavService.imeNav.currentPresentType
                    val bundle = Bundle()
                    bundle.putInt("keyboard_type", ct)
                    ImeNavService.imeNav.postShowState(PresentType.getSymbolType(), bundle)
                }
                hasProcess = true
            }
            // 大小写切换键
            115 -> {
                // Old mode defaults to 1 without a view. With caps locked the key toggles between
                // 1 and 2. Otherwise a double click gives 2 and a tap cycles 1 to 3 to 1, with 2
                // or unknown modes going to 1.
                val oldMode = if (keyboardView != null) keyboardView!!.upperCaseMode else 1
                if (capsLocked) {
                    if (oldMode == 1) {
                        setUpperCaseMode(2)
                    } else {
                        setUpperCaseMode(1)
                    }
                } else {
                    var currentMode: Int
                    if (finishType == GestureType.BY_DOUBLE_CLICK) {
                        currentMode = 2
                    } else {
                        when (oldMode) {
                            2 -> currentMode = 1
                            1 -> currentMode = 3
                            3 -> currentMode = 1
                            else -> currentMode = 1
                        }
                    }
                    setUpperCaseMode(currentMode)
                }
                hasProcess = true
            }
        }
        if (hasProcess || finishType == GestureType.BY_CENCEL) {
            return
        } else if (softKey.keyCode == 67) {
            // Delete (Android key code 67) is always sent unshifted.
            sendKeyEvent(67, false)
        } else {
            // Any other code, digits included, is sent as a key event, shifted only when a view
            // reports upper case.
            sendKeyEvent(softKey.keyCode, if (keyboardView != null) keyboardView!!.isUpperCase else false)
        }
    }



    /**
     * Spacing is returned as x and y: 4dp by 4dp in fullscreen or split, 12dp by 8dp in landscape,
     * and 8dp by 6dp in portrait.
     */
    override fun getGapPoint(): Point {
        val holder = ImeViewManagerLocator.getService() as ImeViewManager
        val config = holder.currentConfig

        if (config.isFullscreenMode || config.isSplitMode) {
            var gap = DisplayUtils.dpToPx(context, 4f);
            return Point(gap, gap)
        } else if (config.landscape) {
            var gap = DisplayUtils.dpToPx(context, 12f);
            var hgap = DisplayUtils.dpToPx(context, 8f);
            return Point((gap), (hgap))
        } else {
            var gap = DisplayUtils.dpToPx(context, 8f);
            var vgap = DisplayUtils.dpToPx(context, 6f);
            return Point((gap), (vgap))
        }
    }

    /**
     * Rect(left, top, right, bottom) carries margins. Fullscreen or split gets 4dp sides and top;
     * landscape gets 13dp sides and portrait 11dp sides, both with no top margin. Bottom is always
     * 0.
     */
    override fun getMargins(): Rect {
        val holder = ImeViewManagerLocator.getService() as ImeViewManager
        val config = holder.currentConfig

        if (config.isFullscreenMode || config.isSplitMode) {
            var left = DisplayUtils.dpToPx(context, 4f);
            var right = left;
            var bottom = 0;
            var top = DisplayUtils.dpToPx(context, 4f);
            return Rect(left, top, right, bottom)
        } else if (config.landscape) {
            var left = DisplayUtils.dpToPx(context, 13f);
            var right = left;
            var bottom = 0;
            var top = 0;
            return Rect(left, top, right, bottom)
        } else {
            var left = DisplayUtils.dpToPx(context, 11f);
            var right = left;
            var bottom = 0;
            var top = 0;
            return Rect(left, top, right, bottom)
        }
    }
}
