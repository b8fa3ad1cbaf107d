/*
 * Runs the phone keyboard with the same layout choice, gap and margin sizes, and digit, back and
 * key-event paths as the number keyboard, but it commits no candidate words itself. The top bar is
 * refreshed after every candidate pick and key finish, and before each left-list selection. Input
 * start initialises the base manager module, subscribes the view's symbol list manager and starts
 * the module without setting an engine type; input finish unsubscribes and stops it.
 */
package app.keyboard

import android.graphics.Point
import app.handwriting.CandidatePresenter
import android.graphics.Rect
import android.os.Bundle
import app.handwriting.BasicKeyboardPresent
import app.handwriting.preview.GestureType
import app.ime.core.api.model.KeyInfo
import app.ime.holder.ImeNavService
import app.ime.holder.PresentType
import app.ime.impl.base.BaseManagerModuleImpl
import app.ime.layout.ImeViewManagerLocator
import app.ime.service.BaseManagerModule
import app.keyboard.layout.SoftKey
import app.util3.DisplayUtils
import com.vivo.ai.ime.kb.simple.R
import com.vivo.ai.ime.module.api.core.model.WordInfo
import ime.view.manager.ImeViewManager

/**
 * 电话键盘的处理类
 */
class PhoneKeyboardHandler : BasicKeyboardPresent() {

    /**
     * Special mode wins over orientation; otherwise landscape and portrait get separate phone
     * layouts.
     */
    override fun getKeyboardXmlId(): Int {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig

        return if (config.isSpecialMode) {
            R.xml.float_skb_phone
        } else {
            if (config.landscape && !config.isSpecialMode) R.xml.land_skb_phone else R.xml.skb_phone
        }
    }

    override fun getPresentType(): Int {
        return PresentType.getPhoneType()
    }

    override fun onShow(refresh: Boolean, state: Bundle) {
        super.onShow(refresh, state)
    }

    /**
     * Init, addCallback and start run in this order; a missing view passes a null manager.
     */
    override fun onStartInput() {
        super.onStartInput()
        (BaseManagerModule.module as BaseManagerModuleImpl).init()
        (BaseManagerModule.module as BaseManagerModuleImpl).addCallback(keyboardView?.symbolListManager)
        (BaseManagerModule.module as BaseManagerModuleImpl).start()
    }

    /**
     * Removes the same manager before stopping, mirroring onStartInput.
     */
    override fun onFinishInput() {
        super.onFinishInput()
        (BaseManagerModule.module as BaseManagerModuleImpl).removeCallback(keyboardView?.symbolListManager)
        (BaseManagerModule.module as BaseManagerModuleImpl).stop()
    }

    /**
     * The top bar is refreshed before the base class handles the selection.
     */
    override fun onSelectLeftList(index: Int, keyInfo: KeyInfo) {
        (topBar as CandidatePresenter?)?.refreshTopBar()
        super.onSelectLeftList(index, keyInfo)
    }

    /**
     * Only refreshes the top bar after the base class; the word is not committed here, and true is
     * always returned.
     */
    override fun onCandidateWordChecked(index: Int, candidate: WordInfo): Boolean {
        super.onCandidateWordChecked(index, candidate)
        (topBar as CandidatePresenter?)?.refreshTopBar()
        return true
    }

    override fun onSoftKeyFinish(softKey: SoftKey, finishType: GestureType) {
        // The base class runs first, then the top bar is refreshed on every finish, cancelled or
        // not, before any key is handled.
        super.onSoftKeyFinish(softKey, finishType)
        (topBar as CandidatePresenter?)?.refreshTopBar()
        var hasProcess = false
        when (softKey.keyCode) {
           -13 -> {
                if (finishType != GestureType.BY_CENCEL) {
                    ImeNavService.imeNav.showPresent(PresentType.getNumberType())
                }
                // -13 and -14 count as handled either way.
                // Other keys, except the caps key, do nothing when the press is cancelled.
                hasProcess = true
            }
            -14 -> {
                if (finishType != GestureType.BY_CENCEL) {
                    // The current present type is passed to the symbol present under
                    // keyboard_type.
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
            // Android key codes 7 to 16 are the digits 0 to 9; subtracting 7 and adding 48 gives
            // the ASCII code. For example, code 16 becomes 57, the character 9.
            commitText("" + (softKey.keyCode - 7 + 48).toChar())
        } else if (softKey.keyCode == -11) {
            // -11 hands navigation back instead of sending an event.
            ImeNavService.imeNav.handleBack()
        } else {
            // Any other code is sent as a key event, shifted only when a view reports upper case.
            sendKeyEvent(softKey.keyCode, if (keyboardView != null) keyboardView!!.isUpperCase else false)
        }
    }

    /**
     * Spacing is returned as x and y: 4dp each in fullscreen or split mode, 10dp each in
     * landscape, and 8dp by 6dp in portrait.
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
     * fullscreen or split, landscape and portrait, top is 4dp throughout, and bottom is always 0.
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
