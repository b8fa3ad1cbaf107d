/*
 * Turns soft-key presses, long presses and gesture finishes on a letter keyboard into committed
 * text, key events, shift changes or calls on the shared EngineManagerModule, and reacts to
 * selection updates from the editor. The lifecycle hooks set things up in order. onLoaderReady
 * caches the VivoCoreEngine as wordModel. onStartInput reads the space, capital and associate
 * settings and restores singleLetterMode from session storage. onShow then aligns the engine type
 * and keyboard type. Flags set while a key is handled (associateRequested, deleteTriggered,
 * pendingDeleteCheck, keyJustClicked) are read and reset by the next onUpdateSelection, so a key
 * and the selection update that follows it act as a pair.
 */
package app.keyboard

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.ExtractedText
import app.handwriting.BasicKeyboardPresent
import app.handwriting.CandidatePresenter
import app.handwriting.preview.GestureType
import app.ime.core.api.PinyinController
import app.core.loader.VivoCoreEngine
import app.ime.holder.ImeNavService
import app.ime.holder.PresentType
import app.ime.holder.SurroundingTextSnapshot
import app.ime.layout.ImeViewManagerLocator
import app.ime.service.EngineManagerModule
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.ime.state.ImeConfig
import app.input.mapping.CommonUtils
import app.keyboard.layout.SoftKey
import app.util3.DisplayUtils
import app.util3.StringUtils
import app.util3.ToastUtils
import ime.view.manager.ImeViewManager
import com.vivo.ai.ime.kb.simple.R
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.ui.dialog.NewFunctionGuideDialog
import java.util.Locale

/**
 * Subclasses inherit all key and selection handling. When singleLetterMode is false, letter and
 * digit text is always committed directly; when it is true, most taps go through the module's
 * sendText instead.
 */
abstract class AbstractLetterKeyboard : BasicKeyboardPresent() {

    /**
     * Set when a candidate is picked or key text is sent to the module; while it is set,
     * onUpdateSelection skips posting the snapshot, then clears it.
     */
    private var associateRequested: Boolean = false
    /**
     * Set by onFastDelete and cleared by getType; while it is set, onUpdateSelection returns
     * before it tracks the cursor or resets the other flags.
     */
    private var keyJustClicked: Boolean = false
    /**
     * Set by a delete so the next selection update may post the snapshot even when textChanged is
     * false.
     */
    private var deleteTriggered: Boolean = false
    /**
     * Set when a delete finishes the module in single-letter mode; it blocks posting on the next
     * update.
     */
    private var pendingDeleteCheck: Boolean = false
    /**
     * True after the base class handled a selection update, false after this class handled it.
     */
    private var selectionHandled: Boolean = false
    /**
     * Loaded only when addSpaceEnabled is on at input start; handleKey also checks the flag before
     * using it.
     */
    private var spaceSymbols: Array<String>? = null
    /**
     * Null until the first selection update; getType hands the latest value to the module.
     */
    private var extractedTextCache: SurroundingTextSnapshot? = null
    /**
     * This flag and the next two are read from settings on every onStartInput.
     */
    private var addSpaceEnabled: Boolean = false
    private var addCapitalEnabled: Boolean = false
    private var associateEnabled: Boolean = true
    /**
     * Null until onLoaderReady; every use goes through a safe call, so lengths and counts fall
     * back to 0.
     */
    private var wordModel: VivoCoreEngine? = null
    /**
     * Set when the selection moves left while text follows the cursor, and cleared once the cursor
     * reaches the end of the text.
     */
    private var cursorMovedLeft: Boolean = false
    /**
     * Toggled by key -24, stored under SINGLE_LETTER_MODE_KEY, and restored (default true) in
     * onStartInput.
     */
    var singleLetterMode: Boolean = true

    /**
     * Mode 2 is never changed here. Otherwise capitalize picks mode 3 when the character before
     * the cursor is blank or a newline, and mode 1 in all other cases. Example: with "Hi. " before
     * the cursor the space is blank, giving 3; after "Hi" the "i" gives 1. An empty field start
     * counts as blank.
     */
    fun updateUpperCaseMode(capitalize: Boolean) {
        if (keyboardView?.upperCaseMode == 2) return
        if (capitalize) {
            val prev = inputConnection?.getTextBeforeCursor(1, 0)
            if (StringUtils.isBlank(prev.toString()) || prev == "\n") {
                keyboardView?.setUpperCaseMode(3)
            } else {
                keyboardView?.setUpperCaseMode(1)
            }
        } else {
            keyboardView?.setUpperCaseMode(1)
        }
    }

    /**
     * Only letter and digit keys get a press popup, showing the label in the view's current case
     * together with the secondary label.
     */
    override fun onSoftKeyDown(key: SoftKey) {
        super.onSoftKeyDown(key)
        if (!isLetterOrDigitKey(key)) return
        // Defaults to upper case when there is no keyboard view.
        val upper = keyboardView?.isUpperCase ?: true
        val main = if (upper) key.label.uppercase(Locale.getDefault()) else key.label.lowercase(Locale.getDefault())
        showPopup(key, main, key.secondaryLabel, true)
    }

    override fun onSoftKeyLongPress(key: SoftKey) {
        super.onSoftKeyLongPress(key)
        val keyCode: Int = key.keyCode.toInt()
        // letter key codes A..Z
        if (keyCode < 29 || keyCode > 54) return
        // Chooses the popup order. For true: secondary chars, then upper, then lower, with index 0
        // selected. For false: upper, lower, then secondary, with the last entry selected. For
        // null: upper, secondary, lower, with nothing preselected. Example: code 29 with primary
        // "a" and secondary "@" gives ["@","A","a"] with "@" selected.
        val order: Boolean? = when (keyCode) {
            29, 45 -> true      // left-edge letters (A, Q) -> select first
            44, 40 -> false     // right-edge letters (P, L) -> select last
            else -> null
        }

        val extra = ArrayList<String>()

        if (order == null) {
            if (!TextUtils.isEmpty(key.primaryLabel))
                for (c in key.primaryLabel.toCharArray()) extra.add(c.toString().uppercase(Locale.getDefault()))
            addCharsOf(key.secondaryLabel, extra)
            if (!TextUtils.isEmpty(key.primaryLabel))
                for (c in key.primaryLabel.toCharArray()) extra.add(c.toString().lowercase(Locale.getDefault()))
        } else if (order) {
            addCharsOf(key.secondaryLabel, extra)
            if (!TextUtils.isEmpty(key.primaryLabel))
                for (c in key.primaryLabel.toCharArray()) extra.add(c.toString().uppercase(Locale.getDefault()))
            if (!TextUtils.isEmpty(key.primaryLabel))
                for (c in key.primaryLabel.toCharArray()) extra.add(c.toString().lowercase(Locale.getDefault()))
        } else {
            if (!TextUtils.isEmpty(key.primaryLabel))
                for (c in key.primaryLabel.toCharArray()) extra.add(c.toString().uppercase(Locale.getDefault()))
            if (!TextUtils.isEmpty(key.primaryLabel))
                for (c in key.primaryLabel.toCharArray()) extra.add(c.toString().lowercase(Locale.getDefault()))
            addCharsOf(key.secondaryLabel, extra)
        }

        // If updatePopupView returns null, the preselection below is skipped.
        val popup = updatePopupView(key, extra)
        if (order != null) {
            if (order) {
                // lastIndex is set before setSelectedIndex so both point at the first entry.
                popup?.lastIndex = 0
                popup?.setSelectedIndex(0)
            } else {
                popup?.selectLast()
            }
        }
    }

    /**
     * The cursor may be moved only when no composing input was in progress.
     */
    override val canMoveCursor: Boolean
        get() = !wasInputting

    /**
     * Fullscreen and split are checked before landscape, so a split landscape layout gets the 4dp
     * gaps. Example: split with ENNumKBSwitch on gives (4dp, 4dp); portrait gives x from 8dp and y
     * from 6dp.
     */
    override fun getGapPoint(): Point {
            val config: ImeConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
            val useworCase =
                (ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("ENNumKBSwitch")

            if (config.isFullscreenMode || config.isSplitMode) {
                val hGap = DisplayUtils.dpToPx(context, 4.0f)
                return if (useworCase) {
                    Point(hGap, hGap)
                } else {
                    val vGap = DisplayUtils.dpToPx(context, 8.0f)
                    Point(hGap, vGap)
                }
            }

            return if (config.isLandscape) {
                val hGap = DisplayUtils.dpToPx(context, 12.0f)
                if (useworCase) {
                    Point(hGap, DisplayUtils.dpToPx(context, 8.0f))
                } else {
                    Point(hGap, DisplayUtils.dpToPx(context, 10.0f))
                }
            } else {
                val hGap = DisplayUtils.dpToPx(context, 6.0f)
                val vGap = DisplayUtils.dpToPx(context, 8.0f)
                Point(vGap, hGap)
            }
        }

    /**
     * The bottom margin is always 0. Only landscape outside fullscreen and split mode widens the
     * sides to 8dp.
     */
    override fun getMargins(): Rect {
            val config: ImeConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
            val gap = DisplayUtils.dpToPx(context, 4.0f)
            return if (config.isFullscreenMode || config.isSplitMode) {
                Rect(gap, gap, gap, 0)
            } else if (config.isLandscape) {
                val side = DisplayUtils.dpToPx(context, 8.0f)
                Rect(side, gap, side, 0)
            } else {
                Rect(gap, gap, gap, 0)
            }
        }

    /**
     * In single-letter mode with a ready module, the cached snapshot is handed to the module.
     * keyJustClicked is cleared in every case, which ends the window opened by onFastDelete.
     */
    override fun getType() {
        if (singleLetterMode) {
            if (EngineManagerModule.module.isReady()) {
                EngineManagerModule.module.handle(true, extractedTextCache)
            }
        }
        keyJustClicked = false
    }

    /**
     * Returns 0 when there is no engine or no origin code.
     */
    fun getOriginCodeLength(): Int {
        return wordModel?.getOriginCode()?.length ?: 0
    }

    /**
     * Maps the engine's keyboardType to a view mode (3→3, 4→2, anything else, including a missing
     * engine read as 5, →1). If the view disagrees, the view's mode is written back (2→4, 3→3,
     * else 5). Example: view 2 with engine 5 gives target 1, which differs, so setKeyboardType(4).
     */
    fun syncKeyboardType() {
        val mode = keyboardView?.upperCaseMode ?: 1
        val target = when (wordModel?.keyboardType ?: 5) {
            3 -> 3
            4 -> 2
            else -> 1
        }
        if (mode != target) {
            when (mode) {
                2 -> wordModel?.setKeyboardType(4)
                3 -> wordModel?.setKeyboardType(3)
                else -> wordModel?.setKeyboardType(5)
            }
        }
    }

    override fun onConfigChanged(config: ImeConfig) {
        super.onConfigChanged(config)
        // The module is shown when a refresh is flagged outside special mode, or for a large
        // layout.
        if (!config.isSpecialMode && config.imeFlags.needsRefresh) {
            EngineManagerModule.module.setVisible(true)
        }
        if (config.imeFlags.isLargeLayout) {
            EngineManagerModule.module.setVisible(true)
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the engine model held through wordModel.
        wordModel?.model?.onDestory()
    }

    override fun onFinishInput() {
        super.onFinishInput()
        // Clears the engine and restarts the module, then removes the CandidatePresenter callback
        // that onStartInput added.
        val engine = PinyinController.getInstance().action as VivoCoreEngine?
        engine?.clearAll(true)
        EngineManagerModule.module.start()
        EngineManagerModule.module.removeCallback(CandidatePresenter)
    }

    override fun onLoaderReady() {
        val engine = PinyinController.getInstance().action as VivoCoreEngine?
        engine?.let {
            // The engine type is switched only for the listed present types and only when it
            // differs.
            val type = presentType
            // Only letter-based present types switch the engine over
            if (type == PresentType.getType1() ||
                type == PresentType.getType2() ||
                type == PresentType.getType11() ||
                type == PresentType.getType14() ||
                type == PresentType.getType16() ||
                type == PresentType.getType4() ||
                type == PresentType.getType5() ||
                type == PresentType.getType6() ||
                type == PresentType.getType1000002() ||
                type == PresentType.getType8() ||
                type == PresentType.getType30()
            ) {
                if (engine.engineType != presentType) engine.setEngineType(presentType)
            }
        }
        // Cached even when the present type is not in the list; later calls rely on it being set.
        wordModel = PinyinController.getInstance().action as VivoCoreEngine?
        EngineManagerModule.module.setVisible(false)
    }

    override fun onPause() {
        super.onPause()
        // For present type 22 the module keeps its visibility on pause.
        if (ImeNavService.imeNav.currentPresentType != PresentType.getType22()) {
            EngineManagerModule.module.setVisible(false)
        }
    }

    override fun onShow(restarted: Boolean, state: Bundle) {
        super.onShow(restarted, state)
        // A restart keeps the current engine and keyboard type; only a fresh show realigns them.
        if (!restarted) {
            if (wordModel?.engineType != presentType) {
                wordModel?.setEngineType(presentType)
            }
            syncKeyboardType()
        }
    }

    override fun onStartInput() {
        super.onStartInput()
        EngineManagerModule.module.init()
        EngineManagerModule.module.addCallback(CandidatePresenter)
        // The settings are read before updateUpperCaseMode, which depends on addCapitalEnabled.
        addCapitalEnabled = (ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("enAddCapital")
        addSpaceEnabled = (ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("enInputAddSpace")
        associateEnabled = (ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("enAssociate")
        if (addSpaceEnabled) {
            spaceSymbols = context.resources.getStringArray(R.array.space_symbol)
        }
        updateUpperCaseMode(addCapitalEnabled)
        // Restored before setLetterPatterns so the view shows the stored mode.
        singleLetterMode = sessionStorge.getBoolean(SINGLE_LETTER_MODE_KEY, true)
        keyboardView?.setLetterPatterns(singleLetterMode)
    }

    override fun onUpdateSelection(
        oldSelStart: Int,
        oldSelEnd: Int,
        newSelStart: Int,
        newSelEnd: Int,
        text: ExtractedText?,
        textChanged: Boolean,
        extractedTextCache: SurroundingTextSnapshot
    ): Boolean {
        // Kept for getType, which hands the latest snapshot to the engine.
        this.extractedTextCache = extractedTextCache
        // Changed text with a module that is not ready shows the module and returns before any
        // flag is reset.
        val moduleReady = EngineManagerModule.module.isReady()
        if (textChanged && !moduleReady) {
            EngineManagerModule.module.setVisible(true)
            return true
        }
        // The base class is asked only when the first condition is false. If it returns true, this
        // update counts as handled there (else branch).
        if ((presentType == PresentType.getType11() && !moduleReady) ||
            !super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                text, textChanged, extractedTextCache)) {

            // When moveCaptured is set, nothing below runs and the flags keep their values.
            if (moveCaptured) return false

            val ic = inputConnection ?: return false
            val before = ic.getTextBeforeCursor(1, 0)
            val after = ic.getTextAfterCursor(1, 0)

            // Shift is recomputed on each update so it follows the text now before the cursor.
            updateUpperCaseMode(addCapitalEnabled)

            // Returns before the flag reset, so associateRequested and deleteTriggered survive
            // until a later update. An empty text before the cursor also clears the candidate
            // list.
            if (keyJustClicked) {
                if (TextUtils.isEmpty(before)) {
                    (PinyinController.getInstance().action as VivoCoreEngine?)?.getCsList()?.clear()
                    EngineManagerModule.module.setVisible(false)
                }
                return true
            } else if (oldSelStart > newSelStart && !TextUtils.isEmpty(after)) {
                cursorMovedLeft = true
            } else if (TextUtils.isEmpty(after) && cursorMovedLeft) {
                cursorMovedLeft = false
            }

            // Example: a delete in single-letter mode with a ready module sets deleteTriggered, so
            // the snapshot is posted even when textChanged is false, unless pendingDeleteCheck was
            // set.
            val ready = EngineManagerModule.module.isReady()
            if (!associateRequested && ready && singleLetterMode && !pendingDeleteCheck &&
                (textChanged || deleteTriggered)) {
                postExtractedText(extractedTextCache)
            }
            // A leftward move that reaches the start of the text shows the module when it is not
            // ready or single-letter mode is off.
            if (oldSelStart > newSelStart && (!ready || !singleLetterMode) && TextUtils.isEmpty(before)) {
                EngineManagerModule.module.setVisible(true)
            }
            // Reset here so each flag covers only one key-and-update cycle.
            associateRequested = false
            deleteTriggered = false
            pendingDeleteCheck = false
            selectionHandled = false
            return true
        } else {
            selectionHandled = true
            return true
        }
    }

    override fun onCandidateWordChecked(buttonId: Int, info: WordInfo): Boolean {
        // Blocks the next update from posting the snapshot. Single-letter mode routes the pick
        // through queryAssociate with the space setting; otherwise the module commits it.
        associateRequested = true
        if (singleLetterMode) {
            queryAssociate(buttonId, addSpaceEnabled)
        } else {
            EngineManagerModule.module.commitText(buttonId, GenericCommitListener<String>(this))
        }
        return true
    }

    override fun dispatchSoftKeyFinish(softKey: SoftKey, finishType: GestureType) {
        super.dispatchSoftKeyFinish(softKey, finishType)
        // Keys -14, -13 and 115 are handled here. Cancel gestures skip -14 and -13, but key 115
        // still runs on cancel. Other keys go to handleKey unless cancelled.
        var handled = true
        when (softKey.keyCode.toInt()) {
            -14 -> if (finishType != GestureType.BY_CENCEL) {
                val args = Bundle()
                // The current present type travels in the bundle under keyboard_type.
                args.putInt("keyboard_type", ImeNavService.imeNav.currentPresentType)
                ImeNavService.imeNav.postShowState(PresentType.getType10(), args)
            }
            -13 -> if (finishType != GestureType.BY_CENCEL) {
                ImeNavService.imeNav.showPresent(PresentType.getType8())
            }
            115 -> {
                // Shift transitions: with capsLocked, 1 becomes 2 and any other mode becomes 1. A
                // double click sets 2. Otherwise 1 and 3 swap, and 2 becomes 1.
                val upper = keyboardView?.upperCaseMode ?: 1
                if (capsLocked) {
                    if (upper == 1) setUpperCaseMode(2)
                    else setUpperCaseMode(1)
                } else if (finishType == GestureType.BY_DOUBLE_CLICK) {
                    setUpperCaseMode(2)
                } else {
                    when (upper) {
                        1 -> setUpperCaseMode(3)
                        3 -> setUpperCaseMode(1)
                        else -> setUpperCaseMode(1)
                    }
                }
            }
            else -> handled = false
        }
        if (!handled) {
            if (finishType != GestureType.BY_CENCEL) {
                handleKey(softKey, finishType)
            }
            return
        }
        // After a shift change the engine's keyboard type is synced to the view.
        if (115 == softKey.keyCode) {
            syncKeyboardType()
        } else if (!EngineManagerModule.module.isReady()) {
            EngineManagerModule.module.setVisible(false)
            (topBar as CandidatePresenter?)?.refreshTopBar()
        }
    }

    override fun onFastDelete(key: SoftKey) {
        // Handled as a plain click.
        handleKey(key, GestureType.BY_CLICK)
        // Cleared again in getType, so only the selection updates between a fast delete and
        // getType see it.
        if (!keyJustClicked) {
            keyJustClicked = true
        }
    }

    /**
     * Dispatches by key code and ends every path with checkInputLength.
     */
    fun handleKey(key: SoftKey, gesture: GestureType) {
        val code: Int = key.keyCode.toInt()
        // The key is stamped with the view's case before it is committed or sent.
        key.upperCase = keyboardView?.isUpperCase ?: false
        if (isLetterOrDigitKey(key)) {
            val isDigit: Boolean = code in 7..16
            val moduleReady = EngineManagerModule.module.isReady()
            val popupReady = EngineManagerModule.module.isReady()
            val isSpecialGesture = gesture === GestureType.BY_CLICK ||
                    gesture === GestureType.BY_FLING_LEFT ||
                    gesture === GestureType.BY_FLING ||
                    (!popupReady &&
                            (gesture === GestureType.BY_LONG_PRESS_POPUP ||
                                    gesture === GestureType.BY_PRESS_MOVEUP_POPUP))
            // Text is committed directly when single-letter mode is off, for a digit with a ready
            // module, or for a letter with a popup gesture on a ready module. All other cases go
            // to sendText. Example: single-letter mode, letter, BY_CLICK goes to sendText; the
            // same key by long-press popup with a ready module is committed directly.
            if (!((!isDigit && singleLetterMode && isSpecialGesture) ||
                    (isDigit && !moduleReady && singleLetterMode))) {
                val candidates = wordModel?.getCsList()?.size ?: 0
                // A popup pick made while candidates exist shows the module.
                if ((gesture === GestureType.BY_LONG_PRESS_POPUP ||
                            gesture === GestureType.BY_PRESS_MOVEUP_POPUP) &&
                    candidates > 0) {
                    EngineManagerModule.module.setVisible(true)
                }
                val symbols = spaceSymbols
                // With add-space on, listed space symbols may replace an auto space; all other
                // text is committed through commitDoubleSymbol.
                if (addSpaceEnabled && symbols != null &&
                    CommonUtils.containsSymbol(symbols, key.displayText)) {
                    commitWithSpaceCheck(key.displayText)
                } else {
                    commitDoubleSymbol(key.displayText)
                }
            } else {
                // Sets associateRequested and clears deleteTriggered, so the next update does not
                // post the snapshot.
                associateRequested = true
                deleteTriggered = false
                EngineManagerModule.module.sendText(key, ValueCommitListener(this))
            }
        } else if (code == -24) {
            // Toggles the mode, shows the matching toast, stores it, updates the view patterns,
            // clears the engine and refreshes the top bar.
            singleLetterMode = !singleLetterMode
            val hint = if (singleLetterMode) {
                context.resources.getString(R.string.word_style)
            } else {
                context.resources.getString(R.string.letter_style)
            }
            ToastUtils.showTextToast(context, hint, 0)
            sessionStorge.store.putBoolean(SINGLE_LETTER_MODE_KEY, singleLetterMode)
            keyboardView?.setLetterPatterns(singleLetterMode)
            val engine = PinyinController.getInstance().action as VivoCoreEngine?
            engine?.clearAll(true)
            (topBar as CandidatePresenter?)?.refreshTopBar()
        } else if (-12 == code) {
            ImeNavService.imeNav.showPreviousPresent()
        } else if (code == 67) {
            val moduleReady = EngineManagerModule.module.isReady()
            associateRequested = false
            // A left fling with a module that is not ready removes as many characters before the
            // cursor as the origin code is long. Example: origin "abc" removes 3.
            if (!moduleReady && gesture === GestureType.BY_FLING_LEFT) {
                inputConnection?.deleteSurroundingText(getOriginCodeLength(), 0)
                EngineManagerModule.module.setVisible(true)
            } else {
                // The length is read before the key event changes the origin code.
                val deleted = getOriginCodeLength()
                deleteTriggered = true
                if (singleLetterMode) {
                    if (!EngineManagerModule.module.isReady()) {
                        // Marks the delete so the next update does not post the snapshot.
                        pendingDeleteCheck = true
                        EngineManagerModule.module.finish()
                    }
                } else {
                    val candidates = wordModel?.getCsList()?.size ?: 0
                    if (candidates > 0) {
                        EngineManagerModule.module.setVisible(false)
                    }
                }
                // Sent on every delete except the left fling above.
                sendKeyEvent(67, false)
                // The guide shows only when exactly one origin character existed in single-letter
                // mode.
                if (deleted == 1 && singleLetterMode) {
                    NewFunctionGuideDialog.showGuide(1)
                }
            }
        } else if (code == 62) {
            // Long-press popup does nothing. A module that is not ready commits candidate 0 first.
            // The space key event is sent only when the module is ready or add-space is off.
            if (gesture !== GestureType.BY_LONG_PRESS_POPUP) {
                val moduleReady = EngineManagerModule.module.isReady()
                if (!moduleReady) queryAssociate(0, addSpaceEnabled)
                val before: CharSequence? = inputConnection?.getTextBeforeCursor(1, 0)
                if (before == " ") {
                    EngineManagerModule.module.setVisible(true)
                }
                if (moduleReady || !addSpaceEnabled) {
                    sendKeyEvent(62, false)
                }
            }
        } else if (code == -11) {
            ImeNavService.imeNav.handleBack()
        } else if (code == 55 || code == 56) {
            // With add-space on, the key text may replace an auto space; otherwise a module that
            // is not ready receives the key first.
            if (addSpaceEnabled) {
                val text = key.displayText
                commitWithSpaceCheck(text)
            } else {
                if (!EngineManagerModule.module.isReady() && singleLetterMode) {
                    key.isPressed = true
                    EngineManagerModule.module.sendText(key, null)
                }
                // As the engine's selectSymbol hands its text on: committed while the engine can
                // take input (fewer than 63 codes).
                if (wordModel?.canInput == true) {
                    commitText(key.displayText)
                }
            }
        } else {
            // Key 66 shows the module before its key event is sent; every remaining code is sent
            // as a key event.
            if (code == 66) {
                EngineManagerModule.module.setVisible(true)
            }
            sendKeyEvent(code, false)
        }
        // Runs after every key path, including the toggles and navigation.
        wordModel?.checkInputLength()
    }

    /**
     * Appends each character as its own string; null or empty input adds nothing.
     */
    fun addCharsOf(source: String?, out: ArrayList<String>) {
        if (!TextUtils.isEmpty(source)) {
            source!!.toCharArray().forEach { out.add(it.toString()) }
        }
    }

    fun queryAssociate(index: Int, allowSpace: Boolean) {
        // The listener carries the index and space flag. The module is enabled afterwards only
        // when the associate setting is on.
        EngineManagerModule.module.commit(index, CommitWithSpaceListener(this, index, allowSpace))
        if (associateEnabled) {
            EngineManagerModule.module.setEnabled(true)
        }
    }

    override fun onInputRestart(flag: Boolean) {
        // The module's enabled state follows the flag.
        EngineManagerModule.module.setEnabled(flag)
    }

    override fun onCursorMove(didMove: Boolean, extractedTextCache: SurroundingTextSnapshot) {
        // Forwards the move and snapshot to the module.
        EngineManagerModule.module.handle(didMove, extractedTextCache)
    }

    /** Commits [symbol], replacing a single auto-inserted space before the cursor. */
    fun commitWithSpaceCheck(symbol: String) {
        // Reads one and two characters before the cursor. The space is replaced only when it is
        // preceded by a non-whitespace character. The batch edit applies the delete and commit
        // together. Example: "word |" with "," becomes "word,"; two spaces, or a lone space at the
        // field start, just append.
        val before = inputConnection?.getTextBeforeCursor(1, 0)
        val all = inputConnection?.getTextBeforeCursor(2, 0)
        if (!TextUtils.isEmpty(before) && " " == before &&
            !TextUtils.isEmpty(all) && !Character.isWhitespace(all!![0])) {
            inputConnection?.beginBatchEdit()
            inputConnection?.deleteSurroundingText(1, 0)
            commitText(symbol)
            inputConnection?.endBatchEdit()
        } else {
            commitText(symbol)
        }
    }

    /**
     * Always true for this keyboard.
     */
    override val type11: Boolean
        get() = true

    companion object {
        /**
         * Session storage key for singleLetterMode, read in onStartInput and written by the -24
         * toggle.
         */
        const val SINGLE_LETTER_MODE_KEY = "isSingleLetterMode"
    }
}
