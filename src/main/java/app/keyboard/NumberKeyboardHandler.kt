/*
 * Drives the numeric keyboard. It picks a layout from the current view config and sizes gaps and
 * margins per screen mode. Finished key gestures become digits, back navigation, present switches,
 * case changes or key events. Input start sets the engine type, then initialises the base manager
 * module, subscribes the view's symbol list manager and starts the module; input finish removes
 * the subscription and stops it.
 */
package app.keyboard

import android.graphics.Point
import app.handwriting.CandidatePresenter
import app.core.loader.VivoCoreEngine
import android.graphics.Rect
import android.os.Bundle
import android.view.inputmethod.ExtractedText
import app.handwriting.BasicKeyboardPresent
import app.handwriting.preview.GestureType
import app.ime.core.api.PinyinController
import app.ime.core.api.model.KeyInfo
import app.ime.holder.ImeNavService
import app.ime.holder.PresentType
import app.ime.holder.SurroundingTextSnapshot
import app.ime.impl.base.BaseManagerModuleImpl
import app.ime.layout.ImeViewManagerLocator
import app.ime.service.BaseManagerModule
import app.keyboard.layout.SoftKey
import app.util3.DisplayUtils
import com.vivo.ai.ime.kb.simple.R
import com.vivo.ai.ime.module.api.core.model.WordInfo
import ime.view.manager.ImeViewManager

/**
 * 数字键盘的处理类
 */
class NumberKeyboardHandler : BasicKeyboardPresent() {

    /**
     * Special (floating) mode wins over orientation; otherwise landscape and portrait get separate
     * layouts. The config is fetched again on every call.
     */
    override fun getKeyboardXmlId(): Int {
        val current = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        return if (current.isSpecialMode) {
            R.xml.float_skb_num
        } else {
            if (current.landscape && !current.isSpecialMode) R.xml.land_skb_num else R.xml.skb_num
        }
    }

    /**
     * The engine is told the chosen index before the word is committed. True is always returned,
     * so the pick counts as handled here.
     */
    override fun onCandidateWordChecked(index: Int, candidate: WordInfo): Boolean {
        super.onCandidateWordChecked(index, candidate)
        (PinyinController.getInstance().action as VivoCoreEngine?)?.selectCandidate(index)
        commitText(candidate.word)
        return true
    }


    override fun getPresentType(): Int {
        return PresentType.getNumberType()
    }

    override fun onSoftKeyFinish(softKey: SoftKey, finishType: GestureType) {
        super.onSoftKeyFinish(softKey, finishType)
        var hasProcess = false
        // -13 shows the number present and -14 posts the symbol present, both only when the
        // gesture is not cancelled. A cancelled -13 or -14 leaves hasProcess false but still
        // returns at the cancel check below.
        when (softKey.keyCode) {
            -13 -> if (finishType != GestureType.BY_CENCEL) {
                ImeNavService.imeNav.showPresent(PresentType.getNumberType())
                hasProcess = true
            }
            -14 -> if (finishType != GestureType.BY_CENCEL) {
                val presentType = ImeNavService.imeNav
                    .currentPresentType
                val params = Bundle()
                params.putInt("keyboard_type", presentType)
                ImeNavService.imeNav.postShowState(
                    PresentType.getSymbolType(), params)
                hasProcess = true
            }
            // 大小写切换键
            115 -> {
                // Old mode defaults to 1 when there is no view. With caps locked the key toggles
                // between 1 and 2. Otherwise a double click gives 2 and a tap cycles 1 to 3 to 1,
                // with 2 or any unknown mode going to 1. This branch ignores finishType, so it
                // runs even when the gesture is cancelled.
                val oldMode = if (keyboardView != null) keyboardView!!.upperCaseMode else 1
                if (capsLocked) {
                    if (oldMode == 1) {
                        setUpperCaseMode(2)
                    } else {
                        setUpperCaseMode(1)
                    }
                } else {
                    val currentMode: Int
                    if (finishType == GestureType.BY_DOUBLE_CLICK) {
                        currentMode = 2
                    } else {
                        currentMode = when (oldMode) {
                            2 -> 1
                            1 -> 3
                            3 -> 1
                            else -> 1
                        }
                    }
                    setUpperCaseMode(currentMode)
                }
                hasProcess = true
            }
        }
        if (hasProcess || finishType == GestureType.BY_CENCEL) {
            return
        }
        //按下数字键
        if (softKey.keyCode >= 7 && softKey.keyCode <= 16) {
            // Android key codes 7 to 16 are the digits 0 to 9, so subtracting 7 and adding 48
            // gives the ASCII code. For example, code 12 becomes 53, the character 5.
            commitText("" + (softKey.keyCode - 7 + 48).toChar())
        } else if (softKey.keyCode == -11) {
            // -11 hands navigation back instead of sending an event.
            ImeNavService.imeNav.handleBack()
        } else {
            // Any other code is sent as a key event, shifted only when a view exists and reports
            // upper case.
            sendKeyEvent(softKey.keyCode, if (keyboardView != null) keyboardView!!.isUpperCase else false)
        }
    }

    override fun isDigitKeyboard(): Boolean {
        return true
    }

    /**
     * The engine type is set before the module starts, and init, addCallback and start run in that
     * order.
     */
    override fun onStartInput() {
        super.onStartInput()
        (PinyinController.getInstance().action as VivoCoreEngine?)?.engineType = PresentType.getNumberType()
        var engineModule = BaseManagerModule.module as BaseManagerModuleImpl
        engineModule!!.init()
        engineModule!!.addCallback(keyboardView?.symbolListManager)
        engineModule!!.start()
    }

    /**
     * Removes the same symbol list manager before stopping, mirroring onStartInput.
     */
    override fun onFinishInput() {
        super.onFinishInput()
        var engineModule = BaseManagerModule.module as BaseManagerModuleImpl
        engineModule!!.removeCallback(keyboardView?.symbolListManager)
        engineModule!!.stop()
    }

    override fun onShow(refresh: Boolean, state: Bundle) {
        super.onShow(refresh, state)
    }

    /**
     * The top bar is refreshed before the base class handles the selection.
     */
    override fun onSelectLeftList(index: Int, keyInfo: KeyInfo) {
        (topBar as CandidatePresenter?)?.refreshTopBar()
        super.onSelectLeftList(index, keyInfo)
    }

    override fun onUpdateSelection(
        oldSelStart: Int,
        oldSelEnd: Int,
        newSelStart: Int,
        newSelEnd: Int,
        text: ExtractedText?, isCompose: Boolean, extractedTextCache: SurroundingTextSnapshot
    ): Boolean {
        if (super.onUpdateSelection(
                oldSelStart,
                oldSelEnd,
                newSelStart,
                newSelEnd,
                text,
                isCompose, extractedTextCache
            )
        ) {
            return true
        }
        // When the base class does not consume the update, leftover engine candidates are cleared
        // along with the recommendation list, and the top bar is emptied. A missing engine counts
        // as size 0, and true is returned either way.
        val action = PinyinController.getInstance().action as VivoCoreEngine?
        val size: Int = action?.csList?.size ?: 0
        if (size > 0) {
            action?.csList?.clear()
            action?.recommendList?.clear()
            (topBar as CandidatePresenter?)?.updateCandidates(null, null, false, false)
        }

        return true
    }

    /**
     * Spacing is returned as x and y: 4dp each in fullscreen or split mode, 10dp each in
     * landscape, and 8dp by 6dp in portrait. Fullscreen and split are checked before orientation.
     */
    override fun getGapPoint(): Point {
        val holder = ImeViewManagerLocator.getService() as ImeViewManager
        val config = holder.currentConfig
        var gap = 0;
        if (config.isFullscreenMode || config.isSplitMode) {
            gap = DisplayUtils.dpToPx(context, 4f);
            return Point(gap, gap)
        } else if (config.landscape) {
            gap = DisplayUtils.dpToPx(context, 10f);
            return Point((gap), (gap))
        } else {
            gap = DisplayUtils.dpToPx(context, 8f);
            val vgap = DisplayUtils.dpToPx(context, 6f);
            return Point((gap), (vgap))
        }
    }

    /**
     * Rect(left, top, right, bottom) carries margins. Left and right are 4, 10 or 8 dp for
     * fullscreen or split, landscape and portrait, top is 4dp in all three, and bottom is always
     * 0.
     */
    override fun getMargins(): Rect {
        val holder = ImeViewManagerLocator.getService() as ImeViewManager
        val config = holder.currentConfig
        if (config.isFullscreenMode || config.isSplitMode) {
            val left = DisplayUtils.dpToPx(context, 4f);
            val right = left;
            val bottom = 0;
            val top = DisplayUtils.dpToPx(context, 4f);
            return Rect(left, top, right, bottom)
        } else if (config.landscape) {
            val left = DisplayUtils.dpToPx(context, 10f);
            val right = left;
            val bottom = 0;
            val top = DisplayUtils.dpToPx(context, 4f);
            return Rect(left, top, right, bottom)
        } else {
            val left = DisplayUtils.dpToPx(context, 8f);
            val right = left;
            val bottom = 0;
            val top = DisplayUtils.dpToPx(context, 4f);
            return Rect(left, top, right, bottom)
        }
    }
}
