/*
 * Drives a keyboard presenter that hands most key, selection and candidate events to the shared
 * service got by casting StrokeManagerModule.module to FaceServiceImpl, whose face info alignInfo
 * holds the text being composed. onStartInput registers CandidatePresenter, ComposingController
 * and the symbol list manager as listeners, and onFinishInput removes the same three and releases
 * the service, so the two stay paired. Key finishes flow from dispatchSoftKeyFinish into
 * handleKeyAction, which splits on whether alignInfo is empty. Three flags carry state between
 * calls, and onUpdateSelection reads waitingForDelete and backspacePending to decide how to treat
 * the selection change that a key caused.
 */
package app.keyboard.bihua.present

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.ExtractedText
import app.composing.ComposingController
import app.core.config.InputPresentManager
import app.core.loader.VivoCoreEngine
import app.handwriting.BasicKeyboardPresent
import app.handwriting.BasicPresent
import app.handwriting.CandidatePresenter
import app.handwriting.preview.GestureType
import app.ime.core.api.PinyinController
import app.ime.core.api.model.KeyInfo
import app.ime.holder.ImeNavService
import app.ime.holder.SurroundingTextSnapshot
import app.ime.holder.TopBar
import app.ime.impl.base.BaseManagerModuleImpl
import app.ime.layout.ImeViewManagerLocator
import app.ime.service.BaseManagerModule
import app.ime.service.StrokeManagerModule
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.ime.state.ImeConfig
import app.keyboard.layout.SoftKey
import app.util3.DisplayUtils
import app.util3.ImeKeyUtils
import ime.face.impl.FaceServiceImpl
import ime.view.manager.ImeViewManager
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.ui.dialog.NewFunctionGuideDialog

abstract class KeyboardInputService : BasicKeyboardPresent() {
    /**
     * Snapshot of isFaceEnabled() taken by saveInputState; onFastDelete acts only while the live
     * value still equals it, and a long-press popup on key 67 reaches handleKeyAction early only
     * when it is true.
     */
    var savedInputState: Boolean = false
    /**
     * Set by onFastDelete before it runs handleKeyAction, so the selection updates caused by that
     * delete stop at the matching check in onUpdateSelection; cleared by onStartInput, getType and
     * the next dispatchSoftKeyFinish.
     */
    var waitingForDelete: Boolean = false
    /**
     * Set only when key 67 is sent with nothing composed; onUpdateSelection pairs it with a
     * shrinking selection end to detect the deletion and then clears it.
     */
    var backspacePending: Boolean = false

    init {
        WordInfo()
    }


    /**
     * Order matters here: initService runs before the listeners are added, and waitingForDelete is
     * cleared so a delete left over from an earlier field is not acted on.
     */
    override fun onStartInput() {
        super.onStartInput()
        ((StrokeManagerModule.module) as FaceServiceImpl).initService()
        (StrokeManagerModule.module as FaceServiceImpl)
            .addListener(CandidatePresenter)
        (StrokeManagerModule.module as FaceServiceImpl)
            .addListener(ComposingController)
        (StrokeManagerModule.module as FaceServiceImpl)
            .addListener(keyboardView?.getSymbolListManager())
        (BaseManagerModule.module as BaseManagerModuleImpl).start()
        ComposingController.setDecodeMode(context, false)
        waitingForDelete = false
    }

    /**
     * Reports inputting whenever the base class does, and otherwise exactly when the shared
     * service's isFaceEnabled() is false.
     */
    override fun isInputting(): Boolean {
        if (super.isInputting()) {
            return true
        }
        return !(StrokeManagerModule.module as FaceServiceImpl).isFaceEnabled()
    }


    /**
     * A chain of early returns in which the first matching case wins; it returns false only when
     * there is no input connection or some text is selected.
     */
    override fun onUpdateSelection(
        oldSelStart: Int,
        oldSelEnd: Int,
        newSelStart: Int,
        newSelEnd: Int,
        text: ExtractedText?,
        relayout: Boolean,
        extractedTextCache: SurroundingTextSnapshot
    ): Boolean {
        if (super.onUpdateSelection(
                oldSelStart,
                oldSelEnd,
                newSelStart,
                newSelEnd,
                text,
                relayout,
                extractedTextCache
            )
        ) {
            return true
        }
        // Fires only when the selection moves from a non-zero start to end 0 and the extracted
        // text is null or empty (null text becomes the empty string).
        if ((oldSelStart != 0) && (newSelEnd == 0)) {
            val afterCursor = if (text?.text != null) text.text else ""
            if (TextUtils.isEmpty(afterCursor)) {
                (StrokeManagerModule.module as FaceServiceImpl).setFaceShown(true)
                // A non-null top bar must be a CandidatePresenter, or the cast below throws
                // ClassCastException.
                val topBar: TopBar? = topBar
                if (topBar != null) {
                    (topBar as CandidatePresenter).refreshTopBar()
                }
                (StrokeManagerModule.module as FaceServiceImpl).resetFace()
                return true
            }
        }
        // While a fast delete is pending the update is consumed; the face is reset only when no
        // character is left before the cursor, which includes a missing input connection.
        if (waitingForDelete) {
            val beforeCursor =
                inputConnection?.getTextBeforeCursor(1, 0)
            if (TextUtils.isEmpty(beforeCursor)) {
                (StrokeManagerModule.module as FaceServiceImpl).resetFace()
            }
            return true
        }
        // Both flags are one-shot: composingHandwrite is checked first, so when both are set this
        // update clears only it and pendingUpdate waits for the next update.
        if (composingHandwrite) {
            onChangeSource(BasicPresent.ChangeSource.FROM_CANDIDTAE, extractedTextCache)
            composingHandwrite = false
            return true
        }
        if (pendingUpdate) {
            onChangeSource(BasicPresent.ChangeSource.FROM_SPACE, extractedTextCache)
            pendingUpdate = false
            return true
        }
        // Local copy so the null check smart-casts for the calls below.
        val inputConnection = inputConnection
        return if (inputConnection != null) {
            val after =
                inputConnection.getSelectedText(0)
            if (TextUtils.isEmpty(after)) {
                // When ComposingController reports editable, the update is consumed without
                // touching face state.
                if (!ComposingController.isEditable()) {
                    // Example: after a delete sent by handleKeyAction with nothing composed,
                    // oldSelEnd 5 and newSelEnd 4 give deleted = true, so the extracted text is
                    // posted even without a relayout.
                    val deleted =
                        backspacePending && (oldSelEnd > newSelEnd)
                    val beforeCursor =
                        inputConnection.getTextBeforeCursor(1, 0)
                    // Nothing before the cursor shows and resets the face; otherwise extracted
                    // text is posted only when hasShown and relayout are both true or a delete was
                    // detected.
                    if (TextUtils.isEmpty(beforeCursor)) {
                        (StrokeManagerModule.module as FaceServiceImpl).setFaceShown(true)
                        (StrokeManagerModule.module as FaceServiceImpl).resetFace()
                    } else if ((hasShown && relayout) || deleted) {
                        postExtractedText(extractedTextCache)
                    }
                    // Cleared on every update that reaches this point, so a pending delete spans
                    // at most one such update.
                    backspacePending = false
                    return true
                }
                true
            } else false
        } else false
    }

    /**
     * Passes the relayout flag and snapshot straight to the shared service; the base class is not
     * called.
     */
    override fun onCursorMove(
        relayout: Boolean,
        extractedTextCache: SurroundingTextSnapshot
    ) {
        (StrokeManagerModule.module as FaceServiceImpl).setExtractedText(
            relayout,
            extractedTextCache
        )
    }

    /**
     * Commits through commitFaceText with the given text, or null by default, using a
     * PlainCommitCallback bound to this presenter; most key paths below end here.
     */
    fun selectDefaultCandidate(composing: String? = null) {
        (StrokeManagerModule.module as FaceServiceImpl)
            .commitFaceText(
                composing,
                PlainCommitCallback(this)
            )
    }

    override fun onInputRestart(keyboardRelayout: Boolean) {
        (StrokeManagerModule.module as FaceServiceImpl).setFaceEnabled(
            keyboardRelayout
        )
    }

    /**
     * On every show after the first, the face keyboard is hidden unless getFaceCount() returns 4.
     */
    override fun onShow(initial: Boolean, state: Bundle) {
        super.onShow(initial, state)
        if (!initial) {
            val symbolsArrowState: Int =
                (StrokeManagerModule.module as FaceServiceImpl).getFaceCount()
            getPresentType()
            if (symbolsArrowState != 4) {
                (StrokeManagerModule.module as FaceServiceImpl).hideFaceKeyboard()
            }
        }
        // The traditional-input setting is read on every show and pushed to the engine; the
        // nullable cast leaves the engine untouched when action is null.
        val flag =
            (ImeSettingLocator.getService() as SettingsServiceImpl)
                .getBooleanSetting("traditionalInput")
        (PinyinController.getInstance().action as VivoCoreEngine?)?.setTraditionalSwitch(flag)
        // Coming back from present type 22 scrolls the symbol list to its top.
        if ((ImeNavService.imeNav as InputPresentManager).getPreviousPresentType() == 22) {
            keyboardView?.getSymbolListManager()?.scrollToTop()
        }
    }

    override fun onUpdateCursorAnchorInfo(cursorAnchorInfo: CursorAnchorInfo?) {
    }

    /**
     * Always returns true: either the base class handled the tap, or the candidate at index is
     * committed through commitFace with a PresentCommitCallback.
     */
    override fun onCandidateWordChecked(
        index: Int,
        info: WordInfo
    ): Boolean {
        if (super.onCandidateWordChecked(
                index,
                info
            )
        ) {
            return true
        }
        (StrokeManagerModule.module as FaceServiceImpl).commitFace(
            index,
            PresentCommitCallback(this)
        )
        return true
    }

    override fun onConfigChanged(config: ImeConfig) {
        super.onConfigChanged(config)
        // The composing view is refreshed only once input has started.
        if (config.imeFlags.layoutChanged && hasStartInput) {
            ComposingController.refreshView(true)
        }
        // A mode change outside special mode and a size change both show the face, so a call
        // carrying both flags calls setFaceShown(true) twice.
        if (!config.isSpecialMode() && config.imeFlags.modeChanged) {
            (StrokeManagerModule.module as FaceServiceImpl).setFaceShown(true)
        }
        if (config.imeFlags.sizeChanged) {
            (StrokeManagerModule.module as FaceServiceImpl).setFaceShown(true)
        }
    }

    /**
     * flag marks keys handled by the when below (-13, -14 and 115); those fall through to
     * selectDefaultCandidate with no text, even when the gesture was cancelled.
     */
    override fun dispatchSoftKeyFinish(
        softKey: SoftKey,
        finishType: GestureType
    ) {
        super.dispatchSoftKeyFinish(softKey, finishType)
        if (waitingForDelete) {
            waitingForDelete = false
        }
        var flag: Boolean
        when (softKey.keyCode) {
            -13 -> {
                flag = true
                // A cancelled gesture keeps the key's default-candidate commit but skips the
                // present switch.
                if (finishType != GestureType.BY_CENCEL) {
                    (ImeNavService.imeNav as InputPresentManager).showPresent(
                        8
                    )
                }
            }

            -14 -> {
                flag = true
                if (finishType != GestureType.BY_CENCEL) {
                    // The current present type travels to postShowState under the bundle key
                    // "keyboard_type".
                    val b = Bundle()
                    b.putInt(
                        "keyboard_type",
                        (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType()
                    )
                    (ImeNavService.imeNav as InputPresentManager).postShowState(
                        10,
                        b
                    )
                }
            }

            // 115 matches Android's KEYCODE_CAPS_LOCK; here it steps the case mode, treating a
            // missing keyboard view as mode 1.
            115 -> {
                flag = true
                val ui = keyboardView
                val caseMode = ui?.upperCaseMode ?: 1
                // With caps locked the mode toggles between 1 and 2, and a double click forces 2.
                if (capsLocked) {
                    if (caseMode == 1) {
                        setUpperCaseMode(2)
                    } else {
                        setUpperCaseMode(1)
                    }
                } else if (finishType == GestureType.BY_DOUBLE_CLICK) {
                    setUpperCaseMode(2)
                } else {

                    // A single tap cycles 1 to 3 and 2 or 3 back to 1; for example, two taps from
                    // mode 1 give 3 then 1.
                    when (caseMode) {
                        2, 3 -> setUpperCaseMode(1)
                        1 -> setUpperCaseMode(3)
                        else -> setUpperCaseMode(1)
                    }
                }
            }

            else -> {
                flag = false
            }
        }
        if (!flag) {
            // In the long-press branch, delete with savedInputState true runs handleKeyAction
            // before the display-text check, and keys without display text then stop.
            if (finishType == GestureType.BY_LONG_PRESS_POPUP) {
                if (softKey.keyCode == 67 && savedInputState) {
                    handleKeyAction(softKey, finishType)
                }
                if (TextUtils.isEmpty(softKey.displayText)) {
                    return
                }
                // Letter or digit keys and -20/-21 get full-width punctuation text, and letters or
                // digits also reset the face index, before the display text is committed and shown
                // as candidates.
                if ((isLetterOrDigitKey(softKey)) || (softKey.keyCode == -20) || (softKey.keyCode == -21)) {
                    softKey.text = ImeKeyUtils.toFullWidthPunctuation(softKey.displayText)
                    if (isLetterOrDigitKey(softKey)) {
                        (StrokeManagerModule.module as FaceServiceImpl).setFaceIndex(0)
                    }
                    selectDefaultCandidate(softKey.displayText)
                    showCandidates(softKey.displayText)
                    return
                }
                handleKeyAction(softKey, finishType)
                return
            }
            // A press-move-up popup commits and shows the display text for any key that has one,
            // without full-width conversion.
            if (finishType == GestureType.BY_PRESS_MOVEUP_POPUP) {
                if (TextUtils.isEmpty(softKey.displayText)) {
                    return
                }
                if (isLetterOrDigitKey(softKey)) {
                    (StrokeManagerModule.module as FaceServiceImpl).setFaceIndex(0)
                }
                selectDefaultCandidate(softKey.displayText)
                showCandidates(softKey.displayText)
                return
            }
            // A cancel sends nothing and only resets the face index for letter or digit keys.
            if (finishType == GestureType.BY_CENCEL) {
                if (isLetterOrDigitKey(softKey)) {
                    (StrokeManagerModule.module as FaceServiceImpl).setFaceIndex(0)
                    return
                }
                return
            }
            handleKeyAction(softKey, finishType)
            return
        }
        selectDefaultCandidate()
    }

    /**
     * On press, letter and digit keys are recorded with setKeyInfo, except key 14 while alignInfo
     * is empty or face info is null.
     */
    override fun onSoftKeyDown(key: SoftKey) {
        super.onSoftKeyDown(key)
            if (isLetterOrDigitKey(key)) {
                if (TextUtils.isEmpty((StrokeManagerModule.module as FaceServiceImpl)
                        .getFaceInfo()?.alignInfo) && (key.keyCode == 14)
                ) {
                    return
                } else {
                    (StrokeManagerModule.module as FaceServiceImpl).setKeyInfo(
                        key
                    )
                }
            }
    }

    /**
     * index is unused here; the current face text is committed with a callback that carries
     * keyInfo.
     */
    override fun onSelectLeftList(index: Int, keyInfo: KeyInfo) {
        (StrokeManagerModule.module as FaceServiceImpl).commitFaceText(
            null, KeyInfoCommitCallback(this, keyInfo)
        )
    }

    fun handleKeyAction(
        k: SoftKey,
        gestureType: GestureType
    ) {
        // -23 and -12 are handled whatever is composed; -12 commits the default candidate before
        // showExtraPresent is called.
        var flag = true
        when (k.keyCode) {
            -23 -> (StrokeManagerModule.module as FaceServiceImpl).setFaceShown(
                true
            )

            -12 -> {
                selectDefaultCandidate()
                (ImeNavService.imeNav as InputPresentManager).showExtraPresent()
            }

            else -> flag = false
        }
        // Other keys branch on alignInfo, where a null face info counts as empty, meaning nothing
        // is composed.
        if (!flag) {
            val faceInfo = (StrokeManagerModule.module as FaceServiceImpl).getFaceInfo()
            val alignInfo: String? = faceInfo?.alignInfo
            if (TextUtils.isEmpty(alignInfo)) {
                when (k.keyCode) {
                    // 62, 66 and 67 match Android's KEYCODE_SPACE, KEYCODE_ENTER and KEYCODE_DEL;
                    // with spaceSelectAssociationalWord on, space commits through a callback that
                    // holds the key, otherwise it is sent and the face reset.
                    62 -> {
                        if ((ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("spaceSelectAssociationalWord")) {
                            (StrokeManagerModule.module as FaceServiceImpl).commitFaceText(
                                k.displayText,
                                KeyEventFallbackCallback(this, k)
                            )
                        } else {
                            sendKeyEvent(k.keyCode, false)
                            (StrokeManagerModule.module as FaceServiceImpl).resetFace()
                        }
                    }

                    67 -> {
                        // Set before the key is sent so the selection update it produces is
                        // recognised as a delete in onUpdateSelection.
                        backspacePending = true
                        sendKeyEvent(k.keyCode, false)
                    }

                    // 分词 with nothing composed does nothing, as onSoftKeyDown passes over it (14 is KEYCODE_7).
                    14 -> {}

                    else -> {
                        // Any other key with nothing composed is sent raw and the face hidden.
                        sendKeyEvent(k.keyCode, false)
                        (StrokeManagerModule.module as FaceServiceImpl).setFaceShown(
                            false
                        )
                    }
                }
                return
            }
            // alignInfo is non-empty from here, so it is non-null.
            when (k.keyCode) {
                67 -> {
                    // A left fling on delete only shows the face; otherwise the face keyboard
                    // opens, and a one-character composition also shows guide 1.
                    if (gestureType == GestureType.BY_FLING_LEFT) {
                        (StrokeManagerModule.module as FaceServiceImpl).setFaceShown(true)
                        return
                    }
                    (StrokeManagerModule.module as FaceServiceImpl).showFaceKeyboard()
                    if (alignInfo!!.length == 1) {
                        NewFunctionGuideDialog.showGuide(1)
                        return
                    }
                    return
                }

                66 -> {
                    if (TextUtils.isEmpty(alignInfo) || alignInfo == null) {
                        return
                    } else {
                        // Enter commits the composed alignInfo itself as raw text, not a
                        // candidate, then shows the face.
                        commitText(alignInfo)
                        (StrokeManagerModule.module as FaceServiceImpl).setFaceShown(true)
                        return
                    }
                }

                62 -> {
                    // Set before the commit so the next onUpdateSelection that gets past the
                    // earlier checks forwards to onChangeSource with FROM_SPACE.
                    pendingUpdate = true
                    selectDefaultCandidate()
                    return
                }
            }
            // Other keys while composing: letters and digits clear the key info, keys with display
            // text commit it as the default candidate, and keys with neither do nothing.
            if (isLetterOrDigitKey(k)) {
                (StrokeManagerModule.module as FaceServiceImpl).setKeyInfo(null as KeyInfo?)
            } else if (!TextUtils.isEmpty(k.displayText)) {
                selectDefaultCandidate(k.displayText)
            }
        }
    }

    override fun onFastDelete(key: SoftKey) {
        // Runs only while isFaceEnabled() still matches the saved state, and marks the delete as
        // pending before dispatching it as a click.
        if ((StrokeManagerModule.module as FaceServiceImpl).isFaceEnabled() == this.savedInputState) {
            waitingForDelete = true
            handleKeyAction(key, GestureType.BY_CLICK)
        }
    }

    override fun onFinishInput() {
        // Undoes onStartInput: removes the same three listeners, releases the service and leaves
        // the face shown.
        super.onFinishInput()
        (StrokeManagerModule.module as FaceServiceImpl)
            .removeListener(CandidatePresenter)
        (StrokeManagerModule.module as FaceServiceImpl)
            .removeListener(ComposingController)
        (StrokeManagerModule.module as FaceServiceImpl)
            .removeListener(keyboardView?.getSymbolListManager())
        (StrokeManagerModule.module as FaceServiceImpl).releaseFace()
        (StrokeManagerModule.module as FaceServiceImpl).setFaceShown(true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pausing hides the face unless the current present type is 22.
        if ((ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() != 22) {
            (StrokeManagerModule.module as FaceServiceImpl).setFaceShown(false)
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Gap in px: fullscreen and split use 4dp both ways, landscape 10dp both ways, otherwise 8dp
     * horizontal and 6dp vertical.
     */
    override fun getGapPoint(): Point {
        // The config is read on each call; fullscreen and split are checked before landscape, so a
        // landscape split still gets 4dp.
        val config: ImeConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        if (config.isFullscreenMode || config.isSplitMode) {
            val gap = DisplayUtils.dpToPx(context, 4.0f)
            return Point(gap, gap)
        } else if (config.isLandscape) {
            val gap = DisplayUtils.dpToPx(context, 10.0f)
            return Point(gap, gap)
        } else {
            val verticalPadding = DisplayUtils.dpToPx(context, 6.0f)
            val horizontalPadding = DisplayUtils.dpToPx(context, 8.0f)
            return Point(horizontalPadding, verticalPadding)
        }
    }

    /**
     * Rect is left, top, right, bottom: top is always 4dp and bottom 0, while the sides are 4dp in
     * fullscreen or split, 10dp in landscape and 8dp otherwise, with the same precedence as
     * getGapPoint.
     */
    override fun getMargins(): Rect {
        var imeConfig: ImeConfig =  (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        val verticalPadding: Int = DisplayUtils.dpToPx(context, 4.0f)
        if (imeConfig.isFullscreenMode || imeConfig.isSplitMode) {
            return Rect(verticalPadding, verticalPadding, verticalPadding, 0)
        } else if (imeConfig.isLandscape) {
            val barHeight = DisplayUtils.dpToPx(context, 10.0f)
            return Rect(barHeight, verticalPadding, barHeight, 0)
        } else {
            val horizontalPadding = DisplayUtils.dpToPx(context, 8.0f)
            return Rect(horizontalPadding, verticalPadding, horizontalPadding, 0)
        }

    }

    /**
     * Returns nothing and only clears waitingForDelete.
     */
    override fun getType() {
        waitingForDelete = false
    }
    override fun saveInputState() {
        savedInputState = (StrokeManagerModule.module as FaceServiceImpl).isFaceEnabled()
    }

    /**
     * Negates the base wasInputting flag, not isInputting().
     */
    override fun isNotInputting(): Boolean {
        return wasInputting.not()
    }

    override fun isKeyboardPresent(): Boolean {
        return true
    }
}
