/*
 * Runs a stroke-input soft keyboard on top of KeyboardInputService. It picks the layout XML from
 * the current view config and manages two inherited popups, upFloatPopup and longPressPopup, as
 * keys are pressed, dragged and long-pressed. A key press prepares a hidden preview of the key's
 * text. Dragging moves that preview, and a left swipe shows it with its hint text. A long press
 * fills a popup with one entry per character of the key's secondary label, and a horizontal drag
 * selects among those entries. When a drag is taken as cursor movement, both popups are dismissed
 * and set to null.
 */
package app.keyboard.bihua.present

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import app.handwriting.preview.GestureType
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.keyboard.layout.SoftKey
import app.util.TextUtil
import com.vivo.ai.ime.kb.bihua.R
import ime.popup.PopupDimens
import ime.view.manager.ImeViewManager

class BihuaPresent : KeyboardInputService() {

    override fun getPresentType(): Int {
        // PresentType.onModeChanged runs on every query, before the constant type 4 is returned.
        PresentType.onModeChanged()
        return 4
    }

    override fun onShow(isRestart: Boolean, state: Bundle) {
        super.onShow(isRestart, state)
    }

    override fun getLayoutXmlId(): Int {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        // Special mode is checked first, so a config that is both special and landscape still gets
        // float_skb_bihua.
        return if (config.isSpecialMode) R.xml.float_skb_bihua else if (config.isLandscape) R.xml.land_skb_bihua else R.xml.skb_bihua
    }

    override fun onSoftKeyDown(key: SoftKey) {
        super.onSoftKeyDown(key)
        // -20 and -21 are the keyboard's own negative key codes
        if (isLetterOrDigitKey(key) || key.keyCode == -20 || key.keyCode == -21) {
            // The 0 key previews its main label, and every other matching key previews its
            // secondary label.
            if (key.keyCode == KeyEvent.KEYCODE_0)
                showPopup(key, key.label, key.label, true)
            else
                showPopup(key, key.secondaryLabel, key.secondaryLabel, true)
            // The popup is left hidden here; onSoftKeyPressMove shows it only once a left swipe is
            // detected.
            upFloatPopup?.hideView(false)
        }
    }

    override fun onSoftKeyPressMove(key: SoftKey, x: Float, y: Float, dx: Float, dy: Float) {
        // This is set when a popup takes the move, and only a move no popup took can become cursor
        // movement below.
        var cancelEvent = false
        upFloatPopup?.let {
            if (!it.pressed)
                return@let
            // Only an upward drag beyond the threshold moves the preview text
            val realDy = if (dy > -it.swipeThreshold) 0.0f else dy
            it.downX = realDy
            var baseY = realDy
            // The upward shift is clamped at -downY; for example, with downY 40 and dy -60 past
            // the threshold, translationY becomes -40.
            val baseLimit = -it.downY
            if (realDy < baseLimit) {
                baseY = baseLimit
            }
            it.textView.translationY = baseY
            val realText = if (it.isSwipedLeft && !TextUtils.isEmpty(it.hintText)) {
                it.hintText as String
            } else {
                it.text
            }
            // The spannable text is reset only when the shown text actually differs.
            if (it.textView.text.toString() != realText)
                it.setSpannableText(realText)
            val swipedLeft = it.isSwipedLeft
            if (upFloatPopup!!.moved) {
                upFloatPopup!!.moved = true
                if (isLetterOrDigitKey(key) && swipedLeft) {
                    if (longPressPopup != null && longPressPopup!!.isShowing)
                        upFloatPopup!!.hideView(false)
                    else
                        upFloatPopup!!.show()
                } else {
                    upFloatPopup!!.hideView(false)
                }
            } else {
                if (swipedLeft) {
                    upFloatPopup!!.moved = true
                }
                upFloatPopup!!.show()
            }
            cancelEvent = swipedLeft
        }
        longPressPopup?.let {
            var deltaX = 0.0f
            val lastX = it.lastX
            if (lastX == null) {
                it.lastX = x + dx
            } else {
                deltaX = x + dx - lastX
            }
            // Travel is measured from the x recorded on the first move, so the selection is
            // relative to lastIndex. For example, with a side margin of 20 and deltaX 30, 45/20
            // truncates to 2, and the result is clamped to 0..size-1.
            val dIndex = ((1.5 * deltaX) / PopupDimens.getPopupSideMargin(context)).toInt()
            (it.lastIndex + dIndex).let { index ->
                when {
                    index < 0 -> 0
                    index >= it.textViews.size -> it.textViews.size - 1
                    else -> index
                }
            }.also { index ->
                TextUtil.logInt(
                    "dx :  $deltaX , dIndex = $dIndex  chooseIndex :",
                    index, "xxxx")
                // setSelectedIndex is called only when the clamped index changes.
                if (index != it.selectedIndex) {
                    it.setSelectedIndex(index)
                }
            }
            cancelEvent = cancelEvent or longPressPopup!!.isShowing
        }
        TextUtil.logBool("onSoftKeyPressMove ,eatMove=$cancelEvent,enableMoveCursor = ",
            !wasInputting, "BasicPresent")
        // A drag becomes cursor movement only when no popup took it, the key is not delete,
        // nothing is being typed and the isInside check passes for the start and current points.
        if (!cancelEvent && key.keyCode != KeyEvent.KEYCODE_DEL && !wasInputting && RequestCallback.isInside(
                x,
                y,
                x + dx,
                y + dy
            )
        ) {
            // Both popups are dismissed and dropped, so later moves skip every popup branch.
            moveCaptured = true
            upFloatPopup?.dismiss()
            longPressPopup?.dismiss()
            upFloatPopup = null
            longPressPopup = null
        }
        // For keys 0 through 7 and the two negative codes, the preview shows only after a left
        // swipe while no long-press popup is showing. For any other key it stays hidden.
        if (key.keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_7 || key.keyCode == -20
            || key.keyCode == -21
        ) {
            var shouldShow: Boolean = upFloatPopup?.isSwipedLeft ?: false
            shouldShow = shouldShow && longPressPopup?.isShowing != true
            if (shouldShow) {
                upFloatPopup?.show()
            } else {
                upFloatPopup?.hideView(false)
            }
        } else {
            upFloatPopup?.hideView(false)
        }
    }

    override fun onSoftKeyLongPress(key: SoftKey) {
        super.onSoftKeyLongPress(key)
        // The 0 key is excluded from long press. An empty secondary label passes an empty list to
        // updatePopupView.
        if (key.keyCode >= KeyEvent.KEYCODE_1 && key.keyCode <= KeyEvent.KEYCODE_7
            || key.keyCode == -20 || key.keyCode == -21) {
            val textList: MutableList<String> = ArrayList<String>()
            if (!TextUtils.isEmpty(key.secondaryLabel)) {
                val charArray: CharArray = key.secondaryLabel.toCharArray()
                for (ch in charArray) {
                    textList.add(ch.toString())
                }
            }
            updatePopupView(key, textList)
        }
    }

    override fun dispatchSoftKeyFinish(softKey: SoftKey, finishType: GestureType) {
        super.dispatchSoftKeyFinish(softKey, finishType)
    }

    override fun isLetterOrDigitKey(softKey: SoftKey): Boolean {
        return super.isLetterOrDigitKey(softKey)
    }

}
