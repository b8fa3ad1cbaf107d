/*
 * Drives the 9-key pinyin keyboard and treats key code -15 like a letter or digit key. Key down
 * shows a preview and marks the float popup as moved, and a long press on 1 to 9 builds a
 * character list from the key's labels. Gaps, margins and the layout XML follow the
 * ImeViewManager's current config. Start and finish of input add and remove three listeners on the
 * composing service, the keyboard view's symbolListManager among them. A finished touch on -15 has
 * its text set to "1" before the base handles it.
 */
package app.commit

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import app.composing.ComposingController
import app.handwriting.CandidatePresenter
import app.handwriting.preview.GestureType
import app.ime.holder.ImeNavService
import app.ime.holder.PresentType
import app.ime.impl.base.BaseManagerModuleImpl
import app.ime.layout.ImeViewManagerLocator
import app.ime.service.BaseManagerModule
import app.ime.service.PinyinManagerModule
import app.keyboard.layout.SoftKey
import app.core.config.InputPresentManager
import ime.composing.impl.ComposingServiceImpl
import ime.view.manager.ImeViewManager
import app.util3.DisplayUtils
import com.vivo.ai.ime.kb.pinyin.R
import java.util.Locale

class NumberKeyHandler : BasicPresent() {

    /**
     * Key code -15 is accepted on top of whatever the base class accepts.
     */
    override fun isLetterOrDigitKey(softKey: SoftKey): Boolean {
        return if (-15 == softKey.keyCode) {
            true
        } else {
            super.isLetterOrDigitKey(softKey)
        }
    }

    override fun onSoftKeyDown(key: SoftKey) {
        super.onSoftKeyDown(key)
        // The same test as the isLetterOrDigitKey override above, written out with the base check.
        if (-15 == key.keyCode || super.isLetterOrDigitKey(
                key
            )
        ) {
            // Preview text by key: 1 uses primaryLabel, 0 uses label, and every other key, -15
            // included, uses secondaryLabel. The same string is passed twice, and the last
            // argument is false where LetterKeyHandler passes true.
            if (key.keyCode == KeyEvent.KEYCODE_1) {
                showPopup(
                    key, key.primaryLabel, key.primaryLabel,
                    false
                )
            } else if (key.keyCode == KeyEvent.KEYCODE_0) {
                showPopup(
                    key, key.label, key.label,
                    false
                )
            } else {
                showPopup(
                    key, key.secondaryLabel,
                    key.secondaryLabel, false
                )
            }
            // Set after every preview, but only when a float popup exists.
            if (upFloatPopup != null) {
                upFloatPopup!!.moved = true
            }
        }
    }

    override fun onSoftKeyLongPress(key: SoftKey) {
        super.onSoftKeyLongPress(key)
        val keyCode: Int = key.keyCode
        when (keyCode) {
            // For 2 to 9 the list is uppercase primary characters, then secondary characters, then
            // lowercase primary ones. For example, primaryLabel "abc" with secondaryLabel "2"
            // gives A, B, C, 2, a, b, c.
            KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9 -> {
                val keys: ArrayList<String> = ArrayList()
                if (!TextUtils.isEmpty(key.primaryLabel)) {
                    for (c in key.primaryLabel) {
                        keys.add(c.toString().uppercase(Locale.getDefault()))
                    }
                }
                if (!TextUtils.isEmpty(key.secondaryLabel)) {
                    for (c in key.secondaryLabel) {
                        keys.add(c.toString())
                    }
                }
                if (!TextUtils.isEmpty(key.primaryLabel)) {
                    for (c in key.primaryLabel) {
                        keys.add(c.toString().lowercase(Locale.getDefault()))
                    }
                }
                // Unlike the letter keyboard, no entry is preselected after the list is shown.
                updatePopupView(key, keys)
            }
            // Key 1 keeps label characters in their own case, primary first; 0, -15 and any other
            // key build no list.
            KeyEvent.KEYCODE_1 -> {
                val keys: ArrayList<String> = ArrayList()
                if (!TextUtils.isEmpty(key.primaryLabel)) {
                    for (c in key.primaryLabel) {
                        keys.add(c.toString())
                    }
                }
                if (!TextUtils.isEmpty(key.secondaryLabel)) {
                    for (c in key.secondaryLabel) {
                        keys.add(c.toString())
                    }
                }
                updatePopupView(key, keys)
            }
        }
    }

    /**
     * Gaps as x, y in dp: fullscreen or split 4, 4; otherwise landscape 10, 10 and portrait 8, 6.
     * Fullscreen and split are tested first.
     */
    override fun getGapPoint(): Point {
        val presenter = ImeViewManagerLocator.getService() as ImeViewManager
        val currentConfig = presenter.currentConfig
        return if (currentConfig.isFullscreenMode || currentConfig.isSplitMode) {
            val dpToPx = DisplayUtils.dpToPx(context, 4f)
            Point(dpToPx, dpToPx)
        } else {
            if (currentConfig.isLandscape) {
                val paddingGap= DisplayUtils.dpToPx(context, 10f)
                Point(paddingGap, paddingGap)
            } else {
                Point(
                    DisplayUtils.dpToPx(context, 8f),
                    DisplayUtils.dpToPx(context, 6f)
                )
            }
        }
    }

    /**
     * Top is always 4 dp and bottom 0; left and right are 4 dp in fullscreen or split, else 10 dp
     * in landscape and 8 dp in portrait.
     */
    override fun getMargins(): Rect {
        val presenter = ImeViewManagerLocator.getService() as ImeViewManager
        val currentConfig = presenter.currentConfig
        val dpToPx = DisplayUtils.dpToPx(context, 4f)
        return if (currentConfig.isFullscreenMode || currentConfig.isSplitMode) {
            Rect(dpToPx, dpToPx, dpToPx, 0)
        } else {
            if (currentConfig.isLandscape) {
                val padding: Int = DisplayUtils.dpToPx(context, 10f)
                Rect(padding, dpToPx, padding, 0)
            } else {
                val padding: Int = DisplayUtils.dpToPx(context, 8f)
                Rect(padding, dpToPx, padding, 0)
            }
        }
    }

    /**
     * The constant 2 sets this handler apart from LetterKeyHandler, which returns 1.
     */
    override fun getPresentType(): Int {
        PresentType.getType2()
        return 2
    }

    /**
     * Special mode always gets the floating layout; otherwise landscape swaps the default for the
     * landscape layout.
     */
    override fun getLayoutXmlId(): Int {
        var keyLayout = R.xml.skb_pinyin_9
        val presenter = ImeViewManagerLocator.getService() as ImeViewManager
        val currentConfig = presenter.currentConfig
        if (!currentConfig.isSpecialMode) {
            if (currentConfig.isLandscape) {
                keyLayout = R.xml.land_skb_pinyin_9
            }
        }else{
            keyLayout = R.xml.float_skb_pinyin_9
        }
        return keyLayout
    }

    /**
     * Mirrors onStartInput: all three listeners come off, and the symbol list argument is null
     * when there is no keyboard view. Then startComposing runs before the base onFinishInput.
     */
    override fun onFinishInput() {
        (PinyinManagerModule.module as ComposingServiceImpl).removeListener(CandidatePresenter)
        (PinyinManagerModule.module as ComposingServiceImpl).removeListener(ComposingController)
        (PinyinManagerModule.module as ComposingServiceImpl).removeListener(keyboardView?.symbolListManager)
        (PinyinManagerModule.module as ComposingServiceImpl).startComposing()
        super.onFinishInput()
    }

    /**
     * The previous present type is read after the base onShow. The symbol list is scrolled to the
     * top only when that type was 22, and nothing happens without a keyboard view or symbol list.
     */
    override fun onShow(isShow: Boolean, state: Bundle) {
        super.onShow(isShow, state)
        val previousType = (ImeNavService.imeNav as InputPresentManager).getPreviousPresentType()
        PresentType.getType22()
        if (previousType == 22) {
            if (null != keyboardView) {
                keyboardView!!.symbolListManager?.scrollToTop()
            }
        }
    }

    /**
     * Order: the composing service is initialised, its three listeners are added, and the base
     * manager module is started. Then the base onStartInput runs, and only after that the
     * always-uppercase flag is set, which LetterKeyHandler does in onCreate instead.
     */
    override fun onStartInput() {
        (PinyinManagerModule.module as ComposingServiceImpl).initService()
        (PinyinManagerModule.module as ComposingServiceImpl).addListener(CandidatePresenter)
        (PinyinManagerModule.module as ComposingServiceImpl).addListener(ComposingController)
        (PinyinManagerModule.module as ComposingServiceImpl).addListener(keyboardView?.symbolListManager)
        (BaseManagerModule.module as BaseManagerModuleImpl).start()
        super.onStartInput()
        if (keyboardView != null) {
            keyboardView!!.setAlwaysShowUpperCase(true)
        }
    }

    override fun dispatchSoftKeyFinish(softKey: SoftKey, finishType: GestureType) {
        // sign键松手时，将其文本设为"1"
        if (softKey.keyCode == -15) {
            // Set before super.dispatchSoftKeyFinish, so the base handler sees "1".
            softKey.setText("1")
        }
        // Every key other than -15 reaches the base handler unchanged.
        super.dispatchSoftKeyFinish(softKey, finishType)
    }
}
