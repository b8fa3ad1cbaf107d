/*
 * Drives the 26-key pinyin keyboard. Key down shows a preview of the key's label in the case the
 * keyboard view is showing. A long press on a letter key builds a list of alternative characters,
 * and the key decides the order and which entry is preselected. Popup gaps, margins and the layout
 * XML follow the ImeViewManager's current config. onStartInput prepares the composing service and
 * adds CandidatePresenter and ComposingController as listeners, and onFinishInput removes them and
 * calls startComposing, both before the base call.
 */
package app.commit

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import app.composing.ComposingController
import app.handwriting.CandidatePresenter
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.ime.service.PinyinManagerModule
import app.keyboard.layout.SoftKey
import ime.composing.impl.ComposingServiceImpl
import ime.view.manager.ImeViewManager
import app.util3.DisplayUtils
import com.vivo.ai.ime.kb.pinyin.R
import java.util.Locale

class LetterKeyHandler : BasicPresent() {
    override fun onSoftKeyDown(key: SoftKey) {
        super.onSoftKeyDown(key)
        if (isLetterOrDigitKey(key)) {
            // With no keyboard view yet, the preview falls back to uppercase.
            val isUpper: Boolean = if (keyboardView != null) {
                keyboardView!!.isUpperCase
            } else {
                true
            }
            val label = key.label

            showPopup(key, if (isUpper) label.uppercase(Locale.getDefault()) else label.lowercase(Locale.getDefault()), key.secondaryLabel, true)
        }
    }

    override fun onSoftKeyLongPress(key: SoftKey) {
        super.onSoftKeyLongPress(key)
        val keyCode: Int = key.keyCode
        // Only KEYCODE_A (29) through KEYCODE_Z (54) build a long-press list; other keys get just
        // the base behaviour.
        if (keyCode in 29..54) {
            val isUpper: Boolean?
            //要大写的键值
            val isUpperKey: Boolean = keyCode == KeyEvent.KEYCODE_Q || keyCode == KeyEvent.KEYCODE_A
            // 要小写的键值
            val isLowerKey: Boolean = keyCode == KeyEvent.KEYCODE_P || keyCode == KeyEvent.KEYCODE_L
            // Q and A give true, P and L give false, and every other letter stays null; this picks
            // the list order below and which entry gets selected.
            isUpper = if (isUpperKey) {
                true
            } else if (isLowerKey) {
                false
            } else {
                null
            }

            val keys: ArrayList<String> = ArrayList()

            // Each label character becomes its own entry, and empty or null labels add nothing.
            // For primaryLabel "w" and secondaryLabel "2": null gives W, 2, w; true gives 2, W, w;
            // false gives W, w, 2.
            if (isUpper == null) {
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
            } else if (isUpper) {
                if (!TextUtils.isEmpty(key.secondaryLabel)) {
                    for (c in key.secondaryLabel) {
                        keys.add(c.toString())
                    }
                }
                if (!TextUtils.isEmpty(key.primaryLabel)) {
                    for (c in key.primaryLabel) {
                        keys.add(c.toString().uppercase(Locale.getDefault()))
                    }
                }
                if (!TextUtils.isEmpty(key.primaryLabel)) {
                    for (c in key.primaryLabel) {
                        keys.add(c.toString().lowercase(Locale.getDefault()))
                    }
                }
            } else {
                if (!TextUtils.isEmpty(key.primaryLabel)) {
                    for (c in key.primaryLabel) {
                        keys.add(c.toString().uppercase(Locale.getDefault()))
                    }
                }
                if (!TextUtils.isEmpty(key.primaryLabel)) {
                    for (c in key.primaryLabel) {
                        keys.add(c.toString().lowercase(Locale.getDefault()))
                    }
                }
                if (!TextUtils.isEmpty(key.secondaryLabel)) {
                    for (c in key.secondaryLabel) {
                        keys.add(c.toString())
                    }
                }
            }

            // The result is null-checked before any selection is set on it.
            val present = updatePopupView(key, keys)

            // Q and A reset lastIndex and select index 0, which is the secondary label's first
            // character when there is one. P and L select the last entry, which is the secondary
            // label's last character when present. Other letters get no selection here.
            if (isUpper != null) {
                if (isUpper) {
                    if (present != null) {
                        present.lastIndex = 0
                        present.setSelectedIndex(0)
                    }
                } else {
                    if (present != null) {
                        present.selectLast()
                    }
                }
            }
        }
    }

    /**
     * Gaps as x, y in dp: fullscreen or split 4, 8; otherwise landscape 12, 10 and portrait 8, 6.
     * Fullscreen and split are tested first, so they win over landscape.
     */
    override fun getGapPoint(): Point {
        val presenter = ImeViewManagerLocator.getService() as ImeViewManager
        val currentConfig = presenter.currentConfig
        return if (currentConfig.isFullscreenMode || currentConfig.isSplitMode) {
            Point(
                DisplayUtils.dpToPx(context, 4f),
                DisplayUtils.dpToPx(context, 8f)
            )
        } else {
            if (currentConfig.isLandscape) {
                Point(
                    DisplayUtils.dpToPx(context, 12f),
                    DisplayUtils.dpToPx(context, 10f)
                )
            } else {
                Point(
                    DisplayUtils.dpToPx(context, 8f),
                    DisplayUtils.dpToPx(context, 6f)
                )
            }
        }
    }

    /**
     * Bottom is always 0 and top always 4 dp; left and right are 4 dp, widened to 8 dp only in
     * landscape outside fullscreen and split.
     */
    override fun getMargins(): Rect {
        val presenter = ImeViewManagerLocator.getService() as ImeViewManager
        val currentConfig = presenter.currentConfig
        val dpToPx = DisplayUtils.dpToPx(context, 4f)
        return if (currentConfig.isFullscreenMode || currentConfig.isSplitMode) {
            Rect(dpToPx, dpToPx, dpToPx, 0 )
        } else {
            if (currentConfig.isLandscape) {
                val padding: Int = DisplayUtils.dpToPx(context, 8f)

                Rect(padding, dpToPx, padding, 0)
            } else {
                Rect(dpToPx, dpToPx, dpToPx, 0)
            }
        }
    }

    /**
     * The constant 1 sets this handler apart from NumberKeyHandler, which returns 2.
     */
    override fun getPresentType(): Int {
        PresentType.getType1()
        return 1
    }


    /**
     * Special mode uses the floating layout; otherwise one layout serves both orientations, unlike
     * NumberKeyHandler, which has a landscape variant.
     */
    override fun getLayoutXmlId(): Int {
        val presenter = ImeViewManagerLocator.getService() as ImeViewManager
        val currentConfig = presenter.currentConfig
        if (currentConfig.isSpecialMode) {
            return R.xml.float_skb_pinyin_26
        }
        return R.xml.skb_pinyin_26
    }

    /**
     * The always-uppercase flag is set only after the base onCreate, and only when a keyboard view
     * exists.
     */
    override fun onCreate() {
        super.onCreate()
        if (keyboardView != null) {
            keyboardView!!.setAlwaysShowUpperCase(true)
        }
    }

    /**
     * Reverses onStartInput: both listeners are removed, then startComposing runs, all before the
     * base onFinishInput.
     */
    override fun onFinishInput() {
        (PinyinManagerModule.module as ComposingServiceImpl).removeListener(CandidatePresenter)
        (PinyinManagerModule.module as ComposingServiceImpl).removeListener(ComposingController)
        (PinyinManagerModule.module as ComposingServiceImpl).startComposing()
        super.onFinishInput()
    }

    /**
     * Only delegates to the base class.
     */
    override fun onShow(isShow: Boolean, state: Bundle) {
        super.onShow(isShow, state)
    }

    /**
     * initService runs before the listeners are added, and all of it before the base onStartInput.
     */
    override fun onStartInput() {
        (PinyinManagerModule.module as ComposingServiceImpl).initService()
        (PinyinManagerModule.module as ComposingServiceImpl).addListener(CandidatePresenter)
        (PinyinManagerModule.module as ComposingServiceImpl).addListener(ComposingController)
        super.onStartInput()
    }
}
