/*
 * Connects a pinyin keyboard's soft keys, candidate bar and editor cursor reports to a pinyin
 * engine, reached through PinyinController's action, and to a composing service, reached by
 * casting PinyinManagerModule.module to ComposingServiceImpl. Finished key gestures enter
 * dispatchSoftKeyFinish, which either switches presents and case modes or hands keys to the
 * composing service through sendSoftKey and dispatchKey. The service's callbacks come back through
 * commitWord and the two commitText overloads. onUpdateSelection then reads the flags those key
 * paths leave behind (pendingCommit, deleteKeyPressed, selectionChanged, skipUpdate,
 * keyboardReady) to decide whether to trim engine memory, clear candidates or post the surrounding
 * text. The lifecycle hooks reset the service's active and composing flags and trim the engine's
 * memory list.
 */
package app.commit

import app.core.loader.VivoCoreEngine
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import app.calendar.lunar.ImeUtils
import app.ime.core.api.PinyinController
import app.ime.core.api.PinyinEvents
import app.ime.core.api.model.ComposingInfo
import app.ime.core.api.model.KeyInfo
import app.ime.holder.CompositionState
import app.ime.holder.ImePanelService
import app.ime.holder.ImeSymbolService
import app.ime.holder.PresentType
import app.ime.holder.ImeNavService
import app.ime.holder.SurroundingTextSnapshot
import app.ime.holder.WordSelectListener
import app.keyboard.layout.SoftKey
import app.ime.location.JoviLocationManager
import app.ime.service.PinyinManagerModule
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.ime.state.ImeConfig
import app.ime.ui.panel.symbol.list.SymbolListManager
import app.core.config.ChineseCharacterCache
import app.core.config.InputPanelImpl
import app.core.config.InputPresentManager
import app.core.loader.CursorWordRecorder
import app.cloud.service.ContactPhraseService
import app.cloud.service.DateWordService
import app.handwriting.BasicPresent.ChangeSource
import app.handwriting.BasicKeyboardPresent
import app.handwriting.CandidatePresenter
import app.handwriting.preview.GestureType
import app.thread.JoviExecutor
import app.util3.ClipboardHelper
import app.util3.ImeKeyUtils
import app.util3.ImeLog
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.pinyinengine.PinyinBaseModelImpl
import com.vivo.ai.ime.pinyinengine.core.PinyinCore
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView
import com.vivo.ai.ime.vcodeless.PluginAgent
import module.api.ClientWordModule
import module.api.WordModule
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Locale
import app.composing.ComposingCloudView
import app.composing.ComposingController
import app.composing.ComposingView
import ime.composing.impl.ComposingServiceImpl

/**
 * onStartInput registers this presenter as the cloud view's word listener and as the candidate
 * bar's elvoVelCallback, so word and candidate callbacks from those views arrive here.
 */
abstract class BasicPresent : BasicKeyboardPresent(), WordSelectListener {
    /**
     * Holds whether the engine had no pending input when saveInputState last ran, with a missing
     * engine counting as empty; onFastDelete compares the current state against it.
     */
    var inputEmpty: Boolean = false
    /**
     * Set by sendSoftKey before a key reaches the composing service, and cleared on candidate
     * selection, on delete and at the end of most onUpdateSelection paths; while it is false, a
     * reset-requested update posts the surrounding text.
     */
    var pendingCommit: Boolean = false
    /**
     * Written only by sendSoftKey's commitSelection callback; onInputRestart asserts it is
     * non-null, so that callback must have run first.
     */
    var currentWord: WordInfo? = null
    /**
     * Set by dispatchKey; while true, onUpdateSelection stops at the skipUpdate branch, and only a
     * delete key down sets it back to false.
     */
    var skipUpdate: Boolean = false
    /**
     * Set when a key with code 67 (Android KEYCODE_DEL) goes down; together with selectionChanged
     * it makes onUpdateSelection trim the engine's memory between pendingStart and pendingEnd.
     */
    var deleteKeyPressed: Boolean = false
    /**
     * Set when delete is pressed with no input composing, so the next selection update records its
     * new start in pendingEnd.
     */
    var selectionChanged: Boolean = false
    /**
     * Zero means unset, so a delete at caret 0 cannot be told apart from no delete. For example,
     * deleting at caret 12 records 12 here, the next report with newSelStart 11 sets pendingEnd to
     * 11, and the trim then runs with (12, 11) before both return to 0.
     */
    var pendingStart: Int = 0
    var pendingEnd: Int = 0
    // Posted 500 ms after each input start, removed again when input finishes
    val checkRunnable: Runnable = ResetComposingTask(this)

    /**
     * Records the text in the top bar before super commits it, then clears the composing service's
     * composing flag.
     */
    override fun commitText(text: CharSequence) {
        val topBar = this.topBar as CandidatePresenter?
        if (topBar != null) {
            topBar.setCommitText(text)
        }
        super.commitText(text)
        (PinyinManagerModule.module as ComposingServiceImpl).setComposing(false)
    }

    /**
     * Also reports input in progress while the engine has uncommitted input; a missing engine
     * counts as complete, which gives false.
     */
    override fun isInputting(): Boolean {
        if (super.isInputting()) {
            return true
        } else {
            val engine = PinyinController.getInstance().action as VivoCoreEngine?
            return !(if (engine != null) engine.isInputComplete() else true)
        }
    }

    /**
     * A missing engine stores true, the same default onFastDelete uses, so the two comparisons
     * agree when no engine exists.
     */
    override fun saveInputState() {
        val engine = PinyinController.getInstance().action as VivoCoreEngine?
        this.inputEmpty = if (engine != null) engine.isInputComplete() else true
    }

    /**
     * Reloads the date-word processor; commitWord later deletes that processor's matchLength
     * characters before the cursor.
     */
    fun initElvoVelProcessor() {
        val dateWord = ClientWordModule.provider as DateWordService
        val context = WeakReference(this.context).get() as Context?
        dateWord.processor.reload(context)
    }

    /**
     * Does nothing when there is no input method service or editor info. The JSON is passed to
     * PinyinCore only when both the controller and its engine exist.
     */
    fun setExtraParameter() {
        val inputSession = ImePanelService.imePanel as InputPanelImpl
        val ime = inputSession.getInputMethodService()
        if (ime != null) {
            val info = ime.getCurrentInputEditorInfo()
            if (info != null) {
                // Extra parameters for the pinyin core: target package, editor action and location
                val extraParams = JSONObject()
                val opts = info.imeOptions
                // For example, imeOptions 0x40000003 gives 1, and 0x00000006 gives 6.
                val inputType = if ((opts and EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) 1 else opts and EditorInfo.IME_MASK_ACTION
                extraParams.put("pkg", info.packageName)
                extraParams.put("input_type", inputType.toString())
                // These defaults stay in the JSON when no city name, city code or current location
                // is found.
                extraParams.put("city", "emp")
                extraParams.put("locationCode", -1)
                extraParams.put("location", "emp")
                // The word provider's city comes first, and the location manager's cached city is
                // used only when it returns null.
                var cityInfo = (WordModule.provider as ContactPhraseService).getWordProvider()
                if (cityInfo == null) {
                    cityInfo = JoviLocationManager.getInstance().getCachedCity()
                }
                if (cityInfo != null) {
                    if (!TextUtils.isEmpty(cityInfo.name)) {
                        extraParams.put("city", cityInfo.name)
                    }
                    // A code of -1 keeps the default, so it is never written over with the same
                    // value.
                    if (cityInfo.code != -1) {
                        extraParams.put("locationCode", cityInfo.code)
                    }
                }
                val ll = JoviLocationManager.getInstance().getLocationNow()
                if (ll != null) {
                    // Locale.US keeps a dot as the decimal separator on every device locale; for
                    // example, latitude 12.5 and longitude -3.25 give "12.500000,-3.250000".
                    val llString = String.format(Locale.US, "%.6f,%.6f", ll.latitude, ll.longitude)
                    extraParams.put("location", llString)
                }
                val controller = PinyinController.getInstance()
                val engine = controller?.action as VivoCoreEngine?
                var result: Boolean? = null
                if (controller != null && engine != null) {
                    result = PinyinCore.getInstance().set_extra_parameter(extraParams.toString())
                }
                if (ImeLog.isLogEnabled()) {
                    ImeLog.debug("BasicPresent", "setExtraParameter, json= " + extraParams + ", result= " + result)
                }
            }
        }
    }

    override fun onConfigChanged(config: ImeConfig) {
        super.onConfigChanged(config)
        // The composing view is refreshed only after input has started. Style changes, and size
        // changes outside special mode, instead reactivate the composing service and clear its
        // composing flag.
        if ((config.imeFlags.sizeChanged || config.imeFlags.layoutChanged) && this.hasStartInput) {
            ComposingController.refreshView(true)
        }

        if (config.imeFlags.styleChanged) {
            (PinyinManagerModule.module as ComposingServiceImpl).setActive(true)
            (PinyinManagerModule.module as ComposingServiceImpl).setComposing(false)
        }

        if (!config.isSpecialMode() && config.imeFlags.sizeChanged) {
            (PinyinManagerModule.module as ComposingServiceImpl).setActive(true)
            (PinyinManagerModule.module as ComposingServiceImpl).setComposing(false)
        }

    }

    override fun onCreate() {
        super.onCreate()
        // Makes the soft keyboard use the engine's touch areas for key hits.
        val keyboardView = this.keyboardView as SoftKeyboardView?
        if (keyboardView != null) {
            keyboardView.setUseEngineTouchAreas(true)
        }

        val clipboardHelper = ClipboardHelper.getInstance()
        clipboardHelper.init(this.context)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the inherited handwriting-composing flag, so the composingHandwrite branch of
        // onUpdateSelection cannot fire after destroy.
        this.composingHandwrite = false
        val engine = PinyinController.getInstance().action as VivoCoreEngine?
        if (engine != null) {
            val model = engine.model
            if (model != null) {
                model.onDestory()
            }
        }
    }

    override fun onFinishInput() {
        super.onFinishInput()
        // Removing the delayed check here keeps it from running after the field has lost input.
        ImeUtils.getOperationHandler().removeCallbacks(this.checkRunnable)
        (PinyinManagerModule.module as ComposingServiceImpl).setActive(true)
        val engine = PinyinController.getInstance().action as VivoCoreEngine?
        if (engine != null) {
            // The (0, 0, true) form is the one also used on pause and on reset-requested selection
            // updates, whereas the delete path passes an explicit range with false.
            engine.trimMemoryList(0, 0, true)
        }
    }

    override fun onPause() {
        super.onPause()
        val present = (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType()
        // Nothing is reset while the current present type equals PresentType.getType22().
        if (present != PresentType.getType22()) {
            val engine = PinyinController.getInstance().action as VivoCoreEngine?
            if (engine != null) {
                engine.trimMemoryList(0, 0, true)
            }
            (PinyinManagerModule.module as ComposingServiceImpl).setActive(false)
            (PinyinManagerModule.module as ComposingServiceImpl).setComposing(false)
        }
    }

    override fun onShow(keyboardSwitch: Boolean, state: Bundle) {
        super.onShow(keyboardSwitch, state)
        val engine = PinyinController.getInstance().action as VivoCoreEngine?
        if (!keyboardSwitch && (engine == null || engine.engineType != this.getPresentType()) && engine != null) {
            val type = this.getPresentType()
            engine.setEngineType(type)
        }

        val keyboardView = this.keyboardView as SoftKeyboardView?
        if (keyboardView != null) {
            val symbolListManager = keyboardView.getSymbolListManager() as SymbolListManager?
            if (symbolListManager != null) {
                symbolListManager.scrollToTop()
            }
        }

        val previousPresent = (ImeNavService.imeNav as InputPresentManager).getPreviousPresentType()
        // On return from the getType22 present, the composing text is rebuilt from the candidate
        // bar's highlighted candidate. This is the same logic as onCandidateIndexChanged, and it
        // throws NullPointerException when the bar has no candidate list.
        if (previousPresent == PresentType.getType22()) {
            val topBar = this.topBar as CandidatePresenter?
            val index = if (topBar != null) topBar.candidateIndex else 0
            val selectedEngine = PinyinController.getInstance().action as VivoCoreEngine?
            val topBarAgain = this.topBar as CandidatePresenter?
            var composingInfo: ComposingInfo? = null
            val cbar = if (topBarAgain != null) topBarAgain.candidateBar else null
            val csList: List<WordInfo>? = cbar?.csList
            if (csList == null) {
                throw NullPointerException()
            }

            // An index outside the list leaves the composing text unchanged; for example, with 3
            // candidates an index of 3 or -1 skips the update.
            if (!(index < 0 || csList.size <= index)) {
                val current = csList.get(index)
                val first = csList.get(0)
                // When the first candidate's source is 3001, the composing info is built from that
                // candidate's pinyin alone and passed with a third argument of true; an empty
                // pinyin skips the update.
                if (first.source == 3001) {
                    val pinyin = first.pinyin
                    if (pinyin != null && pinyin.length != 0) {
                        val info = ComposingInfo()
                        info.setAlignInfo(pinyin)
                        ComposingController.updateComposing(info, false, true)
                    }
                } else {
                    // For a highlighted candidate with source 2004 or 2005, the composing info
                    // comes from the first candidate rather than the highlighted one.
                    if (current.source == 2004 || current.source == 2005) {
                        if (selectedEngine != null) {
                            composingInfo = selectedEngine.getComposingForWord(first) as ComposingInfo?
                        }
                    } else if (selectedEngine != null) {
                        composingInfo = selectedEngine.getComposingForWord(current) as ComposingInfo?
                    }

                    // Runs even when no engine exists, so the controller receives null composing
                    // info in that case.
                    ComposingController.updateComposing(composingInfo, false, false)
                }
            }
        }

        val topBarFinal = this.topBar as CandidatePresenter?
        if (topBarFinal != null) {
            topBarFinal.setBarVisibility(true, false)
        }

    }

    override fun onStartInput() {
        super.onStartInput()
        // Decode mode is switched on for every new input field before the listeners are attached.
        ComposingController.setDecodeMode(this.context, true)
        val panel = ComposingController.panel
        if (panel != null) {
            val cloudView = panel.getCloudView()
            if (cloudView != null) {
                cloudView.wordListener = this
            }
        }

        val topBar = this.topBar as CandidatePresenter?
        if (topBar != null) {
            topBar.candidateBar?.elvoVelCallback = this
        }

        val engine = PinyinController.getInstance().action as VivoCoreEngine?
        if (engine != null) {
            // The setting is read again on each input start, so a change applies from the next
            // field onward.
            val contactsSwitch = (ImeSettingLocator.getInstance() as SettingsServiceImpl).getBooleanSetting("contactsAssociateSwitch")
            engine.setWordSwitch(WordInfo.WordSource.CONTACT_PHONE_NUMBER.ordinal, contactsSwitch)
            val model = engine.model
            if (model != null) {
                val coreType = model.coreType
                // Only core types 0 and 1 clear the recommend cache, and for those types the model
                // is cast to PinyinBaseModelImpl.
                if (coreType == 0 || coreType == 1) {
                    (engine.model as PinyinBaseModelImpl).clearRecommendCache()
                }
            }
        }

        // The composing clear runs on the executor, not on this thread.
        JoviExecutor.ExecutorHolder.execute(ClearComposingTask(this))
        // Removing before posting leaves at most one pending check when input starts twice within
        // 500 ms.
        ImeUtils.getOperationHandler().removeCallbacks(this.checkRunnable)
        ImeUtils.getOperationHandler().postDelayed(this.checkRunnable, 500L)
    }

    /**
     * Returns false only when there is no input connection, and true on every other path once
     * super has declined. The branches are tried in order: skipUpdate, composingHandwrite,
     * keyboardReady, pendingUpdate, editable composing, selected text, and finally the character
     * before the cursor. Each of the earlier branches clears its own flag so that only the first
     * update after the action is handled there.
     */
    override fun onUpdateSelection(oldSelStart: Int, oldSelEnd: Int, newSelStart: Int, newSelEnd: Int, text: ExtractedText?, resetRequested: Boolean, extractedTextCache: SurroundingTextSnapshot): Boolean {
        if (super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, text, resetRequested, extractedTextCache)) {
            return true
        }

        if (resetRequested) {
            val topBar = this.topBar as CandidatePresenter?
            if (topBar != null) {
                topBar.clearCandidates()
            }
        }

        if (this.inputConnection != null) {
            // Only the single character before the cursor is examined.
            val current = extractedTextCache.getTextBeforeCursor(1)
            // Only the first report after a delete records pendingStart, because a non-zero value
            // is kept until the trim resets it.
            if (this.deleteKeyPressed && this.pendingStart == 0) {
                this.pendingStart = oldSelStart
            }

            if (this.selectionChanged) {
                this.pendingEnd = newSelStart
            }

            val engine = PinyinController.getInstance().action as VivoCoreEngine?
            if (this.deleteKeyPressed && this.selectionChanged) {
                if (engine != null) {
                    engine.trimMemoryList(this.pendingStart, this.pendingEnd, false)
                }

                this.pendingStart = 0
                this.pendingEnd = 0
            }

            // When the editor requests a reset, the engine's whole memory list is trimmed in
            // addition to any ranged trim above.
            if (resetRequested && engine != null) {
                engine.trimMemoryList(0, 0, true)
            }

            if (this.skipUpdate) {
                // When nothing is left before the cursor, the engine's candidate and
                // recommendation lists are emptied and the bar is cleared. skipUpdate itself stays
                // set here.
                if (TextUtils.isEmpty(current)) {
                    if (engine != null) {
                        engine.trimMemoryList(this.pendingStart, this.pendingEnd, false)
                    }

                    if (engine != null) {
                        val csList = engine.getCsList()
                        if (csList != null) {
                            csList.clear()
                        }
                    }

                    if (engine != null) {
                        val recommendList = engine.getRecommendList()
                        if (recommendList != null) {
                            recommendList.clear()
                        }
                    }

                    val topBar = this.topBar as CandidatePresenter?
                    if (topBar != null) {
                        topBar.updateCandidates(null, null, false, false)
                    }
                }

                return true
            } else if (this.composingHandwrite) {
                // pendingUpdate selects FROM_SPACE and otherwise FROM_CANDIDTAE, and both flags
                // are cleared so that only one update is handled this way.
                if (this.pendingUpdate) {
                    this.onChangeSource(ChangeSource.FROM_SPACE, extractedTextCache)
                } else {
                    this.onChangeSource(ChangeSource.FROM_CANDIDTAE, extractedTextCache)
                }

                this.pendingUpdate = false
                this.composingHandwrite = false
                return true
            } else if (this.keyboardReady) {
                this.onChangeSource(ChangeSource.FROM_ELVOVEL, extractedTextCache)
                val type = (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType()
                if (type == PresentType.getType22()) {
                    (ImeNavService.imeNav as InputPresentManager).handleBack()
                }

                this.keyboardReady = false
                this.pendingCommit = false
                return true
            } else if (this.pendingUpdate) {
                this.onChangeSource(ChangeSource.FROM_SPACE, extractedTextCache)
                this.pendingUpdate = false
                return true
            } else if (ComposingController.isEditable()) {
                return true
            } else {
                val inputConnection = this.inputConnection
                val selectText = if (inputConnection != null) inputConnection.getSelectedText(0) else null
                // While text is selected in the editor, the update is consumed without touching
                // candidates or flags.
                if (!TextUtils.isEmpty(selectText)) {
                    return true
                } else {
                    // True when the selection end did not move forward after a delete set
                    // selectionChanged; for example, an old end of 10 and a new end of 9 give
                    // true.
                    val shrunk = this.selectionChanged && oldSelEnd >= newSelEnd
                    if (!TextUtils.isEmpty(current)) {
                        val symbolService = ImeSymbolService.imeSymbol as ChineseCharacterCache
                        // For a character the cache does not contain, && binds tighter than ||, so
                        // text is posted only when (!pendingCommit && resetRequested) || shrunk,
                        // and the flags are then cleared.
                        if (!symbolService.containsCharacter(current.toString())) {
                            if (!this.pendingCommit && resetRequested || shrunk) {
                                this.postExtractedText(extractedTextCache)
                            }

                            this.pendingCommit = false
                            this.deleteKeyPressed = false
                            this.selectionChanged = false
                            return true
                        }
                    }

                    // Reached when nothing precedes the cursor or the character is in the cache.
                    // Any getType22 present is closed, recommendations and bar commits are
                    // dropped, and the surrounding text is always posted.
                    val recommendEngine = PinyinController.getInstance().action as VivoCoreEngine?
                    val type = (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType()
                    if (type == PresentType.getType22()) {
                        (ImeNavService.imeNav as InputPresentManager).handleBack()
                    }

                    if (recommendEngine != null) {
                        val list = recommendEngine.getRecommendList()
                        if (list != null) {
                            list.clear()
                        }
                    }

                    val topBar = this.topBar as CandidatePresenter?
                    if (topBar != null) {
                        topBar.candidateBar?.clearCommits()
                    }

                    this.postExtractedText(extractedTextCache)
                    this.pendingCommit = false
                    this.deleteKeyPressed = false
                    this.selectionChanged = false
                    return true
                }
            }
        } else {
            return false
        }
    }

    /**
     * Does not call super, so cursor anchor reports have no effect here.
     */
    override fun onUpdateCursorAnchorInfo(info: CursorAnchorInfo?) {
    }

    override fun onSelectLeftList(captionIndex: Int, keyInfo: KeyInfo) {
        // Reports the call and its arguments to PluginAgent.aop before forwarding the key info.
        // The service hands back text, which goes through this class's commitText, so the top bar
        // records it.
        PluginAgent.aop("BasicPresent", "onSelectLeftList", null, this, arrayOf<Any?>(captionIndex, keyInfo))
        (PinyinManagerModule.module as ComposingServiceImpl).sendKeyInfo(captionIndex, keyInfo) { text: CharSequence ->
            this.commitText(text)
        }
    }

    override fun onSoftKeyDown(key: SoftKey) {
        super.onSoftKeyDown(key)
        if (key.keyCode == 67) {
            this.deleteKeyPressed = true
            this.skipUpdate = false
        }

        // Letters and digits, and key codes -25, -16 and -17, are sent on key down without long
        // press, so the composing service already has them when the gesture finishes.
        if (this.isLetterOrDigitKey(key)) {
            this.sendSoftKey(key, false)
        } else {
            val keyCode = key.keyCode
            if (keyCode == -25 || keyCode == -16 || keyCode == -17) {
                this.sendSoftKey(key, false)
            }

        }
    }

    override fun setUpperCaseMode(mode: Int) {
        val keyboardView = this.keyboardView as SoftKeyboardView?
        if (keyboardView != null) {
            keyboardView.setUpperCaseMode(mode)
        }

    }

    /**
     * Deletes only when the engine's emptiness still matches the snapshot from saveInputState. For
     * example, a snapshot of empty with the engine still empty sends the key, but if composing
     * began after the snapshot nothing happens.
     */
    override fun onFastDelete(key: SoftKey) {
        val engine = PinyinController.getInstance().action as VivoCoreEngine?
        val isEmpty = if (engine != null) engine.isInputComplete() else true
        if (this.inputEmpty == isEmpty) {
            // The skip argument of true sets skipUpdate, so the selection updates caused by this
            // delete take the skipUpdate branch.
            this.dispatchKey(key, true, false, GestureType.BY_CLICK)
            (PinyinManagerModule.module as ComposingServiceImpl).setComposing(false)
        }

    }

    /**
     * In this class, composingStart and composingEnd carry the word's source and original source,
     * as commitWord and the -12 key path fill them, not text offsets.
     */
    override fun commitText(params: CompositionState) {
        val topBar = this.topBar as CandidatePresenter?
        if (topBar != null) {
            topBar.setCommitText(params.composingText)
        }

        val panel = this.imePanel as InputPanelImpl
        panel.commitWithParams(params)
        (PinyinManagerModule.module as ComposingServiceImpl).setComposing(false)
    }

    /**
     * Key codes -14 and -13 open other presents unless the gesture is BY_CENCEL, and 115 (Android
     * KEYCODE_CAPS_LOCK) changes the case mode. All three then fetch candidates and notify the
     * event recorder, and every other key goes through the second branch chain.
     */
    override fun dispatchSoftKeyFinish(softKey: SoftKey, finishType: GestureType) {
        super.dispatchSoftKeyFinish(softKey, finishType)
        var handled = false
        var handled2 = false
        val keyCode = softKey.keyCode
        if (keyCode == -14) {
            if (finishType != GestureType.BY_CENCEL) {
                val extra = Bundle()
                // The extra stores the present type active at the moment of the switch under
                // keyboard_type.
                extra.putInt("keyboard_type", (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType())
                (ImeNavService.imeNav as InputPresentManager).postShowState(PresentType.getType10(), extra)
            }

            handled = true
        } else if (keyCode == -13) {
            if (finishType != GestureType.BY_CENCEL) {
                (ImeNavService.imeNav as InputPresentManager).showPresent(PresentType.getType8())
            }

            handled = true
        } else if (keyCode == 115) {
            val keyboard = this.keyboardView as SoftKeyboardView?
            val crrentUpper = if (keyboard != null) keyboard.getUpperCaseMode() else 1
            // Traced from the code: with capsLocked set, the mode toggles between 1 and 2.
            // Otherwise a double click sets 2, a single tap on mode 1 sets 3, and a single tap on
            // any other mode sets 1; a missing keyboard view reads as mode 1.
            if (this.capsLocked) {
                if (crrentUpper == 1) {
                    this.setUpperCaseMode(2)
                } else {
                    this.setUpperCaseMode(1)
                }
            } else if (finishType == GestureType.BY_DOUBLE_CLICK) {
                this.setUpperCaseMode(2)
            } else if (crrentUpper == 1) {
                this.setUpperCaseMode(3)
            } else if (crrentUpper != 3) {
                this.setUpperCaseMode(1)
            } else {
                this.setUpperCaseMode(1)
            }

            handled = true
        }

        if (handled) {
            val listener = SelectedWordListener(this)
            (PinyinManagerModule.module as ComposingServiceImpl).fetchCandidates(listener)
        }

        if (handled) {
            val events = PinyinController.getInstance().events as CursorWordRecorder?
            if (events != null) {
                events.onAction(PinyinEvents.PinyinAction.OTHERS)
            }

        } else {
            val actionctrl = PinyinController.getInstance().action as VivoCoreEngine?
            if (keyCode == -23) {
                val topBar = this.topBar as CandidatePresenter?
                if (topBar != null) {
                    topBar.clearCandidates()
                }

                (PinyinManagerModule.module as ComposingServiceImpl).setActive(true)
                (PinyinManagerModule.module as ComposingServiceImpl).setComposing(false)
                handled2 = true
            } else if (keyCode == -12) {
                // Key -12 commits the engine's first candidate only when the composing info has
                // align text, filling in an empty word when there is none. It then shows the extra
                // present in either case.
                val selectInfoEngine = PinyinController.getInstance().action as VivoCoreEngine?
                val composingInfo = if (selectInfoEngine != null) selectInfoEngine.getComposingInfo() as ComposingInfo? else null
                val originAlignInfo = composingInfo?.alignInfo
                if (!TextUtils.isEmpty(originAlignInfo)) {
                    var content: String? = null
                    val wordCandidate = if (selectInfoEngine != null) selectInfoEngine.selectCandidate(0) as WordInfo? else null
                    content = wordCandidate?.word
                    var content2 = if (content == null) "" else content
                    val sourceCandidate = if (selectInfoEngine != null) selectInfoEngine.selectCandidate(0) as WordInfo? else null
                    val source = sourceCandidate?.source ?: 0
                    val originCandidate = if (selectInfoEngine != null) selectInfoEngine.selectCandidate(0) as WordInfo? else null
                    val originalSource = originCandidate?.originalSource ?: 0
                    val params = CompositionState()
                    params.composingText = content2
                    params.composingStart = source
                    params.composingEnd = originalSource
                    this.commitText(params)
                }

                (ImeNavService.imeNav as InputPresentManager).showExtraPresent()
                handled2 = true
            }

            if (handled2) {
                val events = PinyinController.getInstance().events as CursorWordRecorder?
                if (events != null) {
                    events.onAction(PinyinEvents.PinyinAction.OTHERS)
                }

            } else if (this.isLetterOrDigitKey(softKey) && finishType == GestureType.BY_CENCEL) {
                if (actionctrl != null) {
                    actionctrl.deleteCode(ComposingController.selectionPosition)
                }

                val events = PinyinController.getInstance().events as CursorWordRecorder?
                if (events != null) {
                    events.onAction(PinyinEvents.PinyinAction.OTHERS)
                }

            } else {
                if (finishType != GestureType.BY_CENCEL) {
                    val engine = PinyinController.getInstance().action as VivoCoreEngine?
                    if (engine != null) {
                        val isDigit = this.isLetterOrDigitKey(softKey)
                        val inputComplete = engine.isInputComplete()
                        // After a long-press popup on a letter or digit, if the origin code has at
                        // most one character, the popup's display text is committed as a symbol
                        // and the method returns. For example, an origin code of "a" commits,
                        // while "ab" resends the key with longPress true and continues.
                        if (isDigit && (finishType == GestureType.BY_LONG_PRESS_POPUP || finishType == GestureType.BY_PRESS_MOVEUP_POPUP)) {
                            if (engine.getOriginCode().length <= 1) {
                                engine.clearQueryContext()
                                val commitText = softKey.displayText
                                (PinyinManagerModule.module as ComposingServiceImpl).setActive(true)
                                this.commitDoubleSymbol(commitText)
                                engine.trimMemoryList(0, 0, true)
                                this.showCandidates(softKey.displayText)
                                return
                            }

                            this.sendSoftKey(softKey, true)
                        }

                        if (!inputComplete) {
                            if (keyCode == 67) {
                                this.dispatchKey(softKey, false, true, finishType)
                            } else if (keyCode == 66) {
                                val composingService = PinyinManagerModule.module
                                val commitListener = ComposingCommitListener(this, softKey)
                                (composingService as ComposingServiceImpl).removeObserver(commitListener)
                                return
                            } else if (keyCode == 62) {
                                val topBar = this.topBar as CandidatePresenter?
                                val candidateIndex = if (topBar != null) topBar.candidateIndex else 0
                                this.pendingCommit = false
                                val composingService = PinyinManagerModule.module
                                val selectListener = CandidateSelectListener(this)
                                (composingService as ComposingServiceImpl).requestCandidate(candidateIndex, selectListener)
                            } else {
                                // Other keys while composing send null, so the service gets no key
                                // object from this call.
                                this.sendSoftKey(null, false)
                            }
                        } else {
                            // With no input composing, space asks the service to commit through
                            // SpaceSelectListener. Delete goes to the editor and sets
                            // selectionChanged for the pendingEnd capture.
                            if (keyCode == 62) {
                                val composingService = PinyinManagerModule.module
                                val spaceListener = SpaceSelectListener(this, keyCode)
                                (composingService as ComposingServiceImpl).commitCandidate(keyCode, spaceListener)
                            } else if (keyCode == 67) {
                                this.pendingCommit = false
                                this.dispatchKey(softKey, false, true, finishType)
                                this.selectionChanged = true
                            } else if (!isDigit) {
                                // Key codes -16, -17 and 66 (Android KEYCODE_ENTER) clear the
                                // engine's query context before their key event is sent.
                                if (-16 == keyCode || -17 == keyCode || 66 == keyCode) {
                                    val clearEngine = PinyinController.getInstance().action as VivoCoreEngine?
                                    if (clearEngine != null) {
                                        clearEngine.clearQueryContext()
                                    }
                                }

                                val upperCase = softKey.upperCase
                                // Only in the getType1 present, the character for -16 or -17 is
                                // also recorded as the top bar's commit text.
                                if (PresentType.getType1() == this.getPresentType()) {
                                    if (-16 == keyCode || -17 == keyCode) {
                                        val keyChar = ImeKeyUtils.keyCodeToChar(keyCode, upperCase)
                                        if (keyChar != null) {
                                            val topBar = this.topBar as CandidatePresenter?
                                            if (topBar != null) {
                                                val presenter = topBar as CandidatePresenter
                                                presenter.setCommitText(keyChar)
                                            }
                                        }
                                    }
                                }

                                this.sendKeyEvent(softKey.keyCode, softKey.upperCase)
                            }
                        }

                        // Runs after every branch above that does not return, and then marks the
                        // composing service as composing.
                        engine.checkInputLength()
                        (PinyinManagerModule.module as ComposingServiceImpl).setComposing(true)
                        val keyboardView = this.keyboardView as SoftKeyboardView?
                        if (keyboardView != null) {
                            keyboardView.recordKeyEvent(null, softKey)
                        }
                    }
                }

            }
        }
    }

    override fun onCandidateBarClosed() {
        val topBar = this.topBar as CandidatePresenter?
        if (topBar != null) {
            topBar.setBarVisibility(true, false)
        }

    }

    /**
     * The batch edit groups the deletion of the date processor's matched characters with the
     * commit, so the editor sees one change. For example, a matchLength of 4 removes 4 characters
     * before the cursor, then inserts practicalContent.
     */
    fun commitWord(wordInfo: WordInfo) {
        PluginAgent.aop("BasicPresent", "10137", null, this, arrayOf<Any?>(wordInfo))
        var inputConnection = this.inputConnection
        if (inputConnection != null) {
            inputConnection.beginBatchEdit()
        }

        inputConnection = this.inputConnection
        if (inputConnection != null) {
            val dateWord = ClientWordModule.provider as DateWordService
            inputConnection.deleteSurroundingText(dateWord.processor.matchLength, 0)
        }

        val params = CompositionState()
        params.composingText = wordInfo.practicalContent
        params.composingStart = wordInfo.source
        params.composingEnd = wordInfo.originalSource
        this.commitText(params)
        inputConnection = this.inputConnection
        if (inputConnection != null) {
            inputConnection.endBatchEdit()
        }

    }

    override fun onInputRestart(sw: Boolean) {
        (PinyinManagerModule.module as ComposingServiceImpl).selectCandidate(this.currentWord!!, sw)
    }

    override fun onCursorMove(changed: Boolean, extractedTextCache: SurroundingTextSnapshot) {
        (PinyinManagerModule.module as ComposingServiceImpl).updateExtractedText(changed, extractedTextCache)
    }

    /**
     * Always returns true. If super handles the word, only pendingCommit is cleared; otherwise the
     * service is asked for the candidate at that index.
     */
    override fun onCandidateWordChecked(index: Int, info: WordInfo): Boolean {
        if (super.onCandidateWordChecked(index, info)) {
            this.pendingCommit = false
            return true
        } else {
            this.pendingCommit = false
            val composingService = PinyinManagerModule.module
            val selectListener = CandidateSelectListener(this)
            (composingService as ComposingServiceImpl).requestCandidate(index, selectListener)
            return true
        }
    }

    /**
     * The committed label goes through commitText, then the composing service is reset and the
     * event recorder is told OTHERS.
     */
    override fun onCandidateStateChanged(captionIndex: Int, lab: KeyInfo) {
        (PinyinManagerModule.module as ComposingServiceImpl).commitLabel(captionIndex, lab) { word: CharSequence ->
            this.commitText(word)
            (PinyinManagerModule.module as ComposingServiceImpl).setActive(true)
            (PinyinManagerModule.module as ComposingServiceImpl).setComposing(false)
            val events = PinyinController.getInstance().events as CursorWordRecorder?
            if (events != null) {
                events.onAction(PinyinEvents.PinyinAction.OTHERS)
            }
        }
    }

    /**
     * A word with source 1003 reloads the candidate bar whatever its text. A non-empty word with
     * any other source is committed through the service, and an empty one is ignored.
     */
    override fun onWordSelected(word: WordInfo) {
        val isSyncWord = word != null && word.source == 1003
        if (!TextUtils.isEmpty(word?.word) && !isSyncWord) {
            val composingService = PinyinManagerModule.module
            val commitListener = CandidateCommitListener(this)
            (composingService as ComposingServiceImpl).commitWord(word!!, commitListener)
        } else if (isSyncWord) {
            PluginAgent.aop("BasicPresent", "10144", null, this, arrayOf<Any?>())
            val topBar = this.topBar as CandidatePresenter?
            if (topBar != null) {
                topBar.candidateBar?.reloadCandidates()
            }

        }
    }

    /**
     * Rebuilds the composing text for the newly highlighted candidate by the same rules as onShow,
     * using the captionIndex argument; extra is not read.
     */
    override fun onCandidateIndexChanged(captionIndex: Int, extra: Int) {
        val selectedEngine = PinyinController.getInstance().action as VivoCoreEngine?
        val topBar = this.topBar as CandidatePresenter?

        var composingInfo: ComposingInfo? = null
        val cbar = if (topBar != null) topBar.candidateBar else null
        val csList: List<WordInfo>? = cbar?.csList
        if (csList == null) {
            throw NullPointerException()
        } else {
            if (!(captionIndex < 0 || csList.size <= captionIndex)) {
                val current = csList.get(captionIndex)
                val first = csList.get(0)
                if (first.source == 3001) {
                    val pinyin = first.pinyin
                    if (pinyin != null && pinyin.length != 0) {
                        val info: ComposingInfo = ComposingInfo()
                        info.setAlignInfo(pinyin)
                        ComposingController.updateComposing(info, false, true)
                    }
                } else {
                    if (current.source == 2004 || current.source == 2005) {
                        if (selectedEngine != null) {
                            composingInfo = selectedEngine.getComposingForWord(first) as ComposingInfo?
                        }
                    } else if (selectedEngine != null) {
                        composingInfo = selectedEngine.getComposingForWord(current) as ComposingInfo?
                    }

                    ComposingController.updateComposing(composingInfo, false, false)
                }
            }
        }
    }

    override val type11: Boolean
        get() {
            return true
        }

    override open val canMoveCursor: Boolean
        get() {
            // Always the opposite of wasInputting.
            return !this.wasInputting
        }

    /**
     * The callback commits a non-empty word whose source is not 1003 and sets keyboardReady, so
     * the selection update caused by that commit takes the keyboardReady branch. A null, empty or
     * source-1003 word instead clears the query context and the candidates.
     */
    fun sendSoftKey(softKey: SoftKey?, longPress: Boolean) {
        this.pendingCommit = true
        if (softKey != null) {
            softKey.isLongPress = longPress
        }

        (PinyinManagerModule.module as ComposingServiceImpl).commitSelection(softKey) { wordInfo: WordInfo? ->
            this.currentWord = wordInfo
            val word = this.currentWord
            if (word == null || word.source == 1003 || TextUtils.isEmpty(word.word)) {
                this.keyboardReady = false
                val engine = PinyinController.getInstance().action as VivoCoreEngine?
                if (engine != null) {
                    engine.clearQueryContext()
                }

                val topBar = this.topBar as CandidatePresenter?
                if (topBar != null) {
                    topBar.clearCandidates()
                }

            } else {
                this.commitWord(word)
                this.keyboardReady = true
                val selectedEngine = PinyinController.getInstance().action as VivoCoreEngine?
                var compinfo: ComposingInfo? = null
                if (selectedEngine != null) {
                    compinfo = selectedEngine.getComposingForWord(word) as ComposingInfo?
                }

                ComposingController.updateComposing(compinfo, false, false)
                (PinyinManagerModule.module as ComposingServiceImpl).setActive(true)
                (PinyinManagerModule.module as ComposingServiceImpl).setComposing(false)
            }
        }
    }

    /**
     * skipUpdate is set even when nothing is sent. A long-press popup goes through only while
     * inputEmpty is true. finishType.ordinal is the delete direction passed on (a left fling
     * clears the input); with nothing composing the key goes on to the editor.
     */
    fun dispatchKey(softKey: SoftKey?, skip: Boolean, fromFinish: Boolean, finishType: GestureType) {
        this.skipUpdate = skip
        if (softKey != null && (finishType != GestureType.BY_LONG_PRESS_POPUP || this.inputEmpty)) {
            (PinyinManagerModule.module as ComposingServiceImpl).sendKeyEvent(finishType.ordinal, KeyActionHolder(this, softKey))
        }
    }
}
