/*
 * Handles hardware keyboard input for the input method. Each key-down is routed by key code to
 * letter composition, candidate picking and paging, symbol and punctuation commit, language
 * switching or editor actions, and key-up finishes Shift, Enter and the vertical selection moves.
 * Letters go to ExtensionManagerModule through addChar, and picked candidates are committed
 * through fetchCandidates with a WordInsertCallback. Text goes out through commitText, which sends
 * it to the translate presenter instead of the editor when both translate settings are on. Flags
 * and counters live in the companion object, so every instance and every static helper shares
 * them, and lifecycle methods reset them. onCreate sets isActive, and onKeyDown handles keys only
 * while it is true.
 */
package app.ime.service2

import app.cloud.service.EventService
import app.core.loader.VivoCoreEngine
import app.ime.settings.SettingsServiceImpl
import app.cloud.service.ContactPhraseService
import com.vivo.ai.ime.pinyinengine.core.PinyinCore
import ui.translate.presenter.TranslatePresenter
import android.content.Context
import android.content.res.Configuration
import android.inputmethodservice.InputMethodService
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import android.widget.Toast
import app.calendar.lunar.ImeUtils
import app.composing.ComposingController
import app.composing.ComposingView
import app.core.config.InputPanelImpl
import app.handwriting.BasicPresent
import app.handwriting.CandidatePresenter
import app.ime.base.KeyboardApp
import app.ime.core.api.PinyinController
import app.ime.core.api.model.ComposingInfo
import app.ime.core.api.model.KeyInfo
import app.ime.holder.ImePanelService
import app.ime.holder.PresentType
import app.ime.holder.SurroundingTextSnapshot
import app.ime.holder.WordSelectListener
import app.ime.location.JoviLocationManager
import app.ime.service.ExtensionManagerModule
import app.ime.setting.ImeSettingLocator
import app.ime.state.ImeConfig
import app.keyboard.bluetooth.BluetoothKeyboardManager
import app.storage.KeyValueStore
import app.symbols.SymbolTables
import app.util3.ImeLog
import app.util3.LocationInfo
import app.util3.SettingUtils
import app.util3.ToastUtils
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.kb_external.R
import ime.app.keyboard.KbExternalModule
import module.api.TranslateModel
import module.api.WordModule
import org.json.JSONObject
import java.util.Locale

/**
 * 外接键盘模块
 * 1、英语、中文输入按键处理
 */
class ExternalPresent : BasicPresent(), WordSelectListener {

    /**
     * The state below belongs to the class, not to an instance, so it outlives a recreated
     * presenter. onShow and onStartInput reset only inputCount and maxInputToastShown; the Shift,
     * Caps Lock and Enter flags carry over.
     */
    companion object {

        private const val TAG = "ExternalPresent"

        /**
         * Set from BluetoothKeyboardManager detection in onCreate and again in handleServiceEvent.
         */
        var hasExternalKeyboard = false
        /**
         * True between a Shift key-down and its key-up. While it is set, digits produce symbols
         * instead of picking candidates, sendKeyEvent maps keys through the shifted symbol tables,
         * and addChar skips the letter limit.
         */
        var isPressingShift = false
        /**
         * Flipped by every Caps Lock key-down. While it is on, addChar commits uppercase letters
         * straight to the editor and neither counts them nor sends them to composition.
         */
        var isCapsLockOn = false //大写按键是否开启
        /**
         * Number of letters sent into composition since the last reset. addChar raises it,
         * onDeleteKey lowers it to no less than 0, and commits, clears, onShow and onStartInput
         * set it to 0. addChar refuses letters once it reaches 63.
         */
        var inputCount = 0 // 输入字母数量
        /**
         * Makes the letter-limit toast appear once per run of refused letters; the next accepted
         * letter clears it.
         */
        var maxInputToastShown = false
        /**
         * Editor text seen by the previous onUpdateSelection, compared with the next call to
         * detect a forced reset while the text is unchanged.
         */
        var lastText: CharSequence? = null
        /**
         * Set when Enter commits an English candidate on key-down, so onKeyUp reports the matching
         * release as consumed. onKeyUp clears it on every Enter release.
         */
        var enterKeyPending = false
        /**
         * True from onCreate until onDestroy. While it is false, onKeyDown only records the key
         * code and returns false.
         */
        var isActive = false

        /**
         * Wall-clock time of the last onStartInput, in milliseconds; onDestroy measures against
         * it.
         */
        var startTime: Long = 0
        /**
         * Application context taken once when the class is initialised, used for the toasts.
         */
        var context: Context = KeyboardApp.requireInstance()

        /** Commits straight to the editor, past the translate bar. */
        @JvmStatic
        fun commitRaw(present: ExternalPresent, text: CharSequence) {
            // Goes straight to the input connection, so the translate check in the commitText
            // override is skipped. With no connection nothing happens.
            present.inputConnection?.commitText(text, 1)
        }

        /** English letters reach the editor as they are typed, so a picked word replaces them. */
        @JvmStatic
        fun shouldDeleteComposing(present: ExternalPresent): Boolean = present.isEnglishMode()

        /**
         * Read-only view of the instance flag for callers that hold only the presenter.
         */
        @JvmStatic
        fun hasEditingSessionOf(present: ExternalPresent): Boolean = present.hasEditingSession

        @JvmStatic
        fun getLastKeyCode(present: ExternalPresent): Int = present.lastKeyCode

        /** After a start the engine follows the stored language again. */
        @JvmStatic
        fun updateState(present: ExternalPresent) {
            present.initLanguage()
        }

        /**
         * The letter that brought the keyboard up (IMEService stores it before present 30 shows)
         * starts the composition, unless letters were typed since.
         */
        @JvmStatic
        fun updateCandidates(present: ExternalPresent, keyCode: Int, event: KeyEvent?) {
            // The range test works because the platform numbers KEYCODE_A to KEYCODE_Z
            // consecutively.
            if (keyCode in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z && inputCount == 0) {
                present.addChar(keyCode, event)
            }
        }

        /** Half a second after creation: whether the keyboard is still attached. */
        @JvmStatic
        fun handleServiceEvent(present: ExternalPresent) {
            hasExternalKeyboard = BluetoothKeyboardManager.getInstance().detectExternalKeyboard()
        }
    }

    var hasEditingSession = false
    /**
     * Set by onShow when it switches real_time_picture off, so that onDestroy sets it back to 1.
     */
    var realTimePictureRestore = false
    /**
     * Seeded in onCreate from the store key "keycodeexternal" (0 if absent). Every key-down that
     * arrives while isActive is false overwrites it.
     */
    var lastKeyCode = -1

    /**
     * When fastTranslateSwitch and translateModeOn are both true, the text is shown in the
     * translate presenter with both numeric arguments 0, and the editor gets nothing. Otherwise it
     * is committed with new cursor position 1, which puts the cursor after the text. A null
     * connection drops the text.
     */
    override fun commitText(text: CharSequence) {
        ImeLog.debug(TAG, "commitText $text")
        val ic = inputConnection
        if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
            ((TranslateModel.provider as EventService).createModule() as TranslatePresenter).showTranslateText(text, 0, 0)
        } else {
            ic?.commitText(text, 1)
        }
    }

    fun onDeleteKey() {
        // Delete can arrive when no letters are counted, for example when it deletes editor text,
        // so the count is clamped at 0 before composing is finished.
        inputCount--
        if (inputCount < 0) {
            inputCount = 0
        }
        ExtensionManagerModule.module.finishComposing()
    }

    fun initLanguage() {
        ImeLog.debug(TAG, "initLanguage")
        // The engine is the controller's action cast to VivoCoreEngine. When it is null the error
        // is logged and neither branch below changes the present type or the engine type.
        val response = PinyinController.getInstance().action as VivoCoreEngine?
        if (response == null) {
            ImeLog.error(TAG, "initLanguage engine null")
        }

        // Setting value 0 means English, as in isEnglishMode. Each branch pairs a PresentType call
        // with an engine type, and the Shift handler in onKeyDown makes the same pairs in the
        // opposite direction.
        if (isEnglishMode()) {
            if (response != null) {
                PresentType.presentEngish()
                response.setEngineType(11)
            }
        } else {
            if (response != null) {
                PresentType.presentTrandition()
                response.setEngineType(1)
            }
        }
    }

    /**
     * Every query also calls presentType30 as a side effect before reporting 30.
     */
    override fun getPresentType(): Int {
        PresentType.presentType30()
        return 30
    }

    /**
     * When the engine or its csList is null, the safe call gives null, and null == 0 is false, so
     * the list counts as not empty and keys take their candidate paths.
     */
    fun isCsListEmpty(): Boolean = (PinyinController.getInstance().action as VivoCoreEngine?)?.csList?.size == 0

    /**
     * 当前是否英语输入
     */
    fun isEnglishMode(): Boolean {
        // The setting is read afresh, with a debug log, each time. A single key can call this
        // several times.
        val isEnglish = ImeSettingLocator.getService()
                .getIntSetting("external_keyboard_language") == 0
        ImeLog.debug(TAG, "isEnglishMode $isEnglish")
        return isEnglish
    }

    fun commitCurrentCandidate() {
        // The count is reset before the commit, so letters typed next start a new composition.
        inputCount = 0
        val newIndex: Int = CandidatePresenter.candidateIndex
        if (isEnglishMode()) {
            // Commits the highlighted candidate and passes the English-mode result as isLeft to
            // WordInsertCallback.
            fetchCandidates(newIndex, false, true)
        } else {
            fetchCandidates(newIndex, false, false)
        }
    }

    /**
     * Builds a JSON object describing the current editor and the device location and hands it to
     * PinyinCore, but only when an engine is present. When there is no service or no editor info,
     * nothing is built.
     */
    fun setExtraParameter() {
        val inputMethodService: InputMethodService? =
            (ImePanelService.imePanel as InputPanelImpl).getInputMethodService()
        if (inputMethodService != null) {
            val editorInfo: EditorInfo? = inputMethodService.currentInputEditorInfo
            if (editorInfo != null) {
                val json = JSONObject()
                // If the editor sets IME_FLAG_NO_ENTER_ACTION, input_type is "1". Otherwise it is
                // the action bits of imeOptions, written as a decimal string.
                val imeOptions = (editorInfo.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION)
                val inputType: Int
                if (imeOptions != 0) {
                    inputType = 1
                } else {
                    inputType = (editorInfo.imeOptions and EditorInfo.IME_MASK_ACTION)
                }

                // city, locationCode and location start as placeholders and stay that way when no
                // source below supplies a value.
                json.put("pkg", editorInfo.packageName)
                json.put("input_type", inputType.toString())
                json.put("city", "emp")
                json.put("locationCode", -1)
                json.put("location", "emp")

                var city: JoviLocationManager.CityInfo? = null
                // The word provider is asked for a city first. A null answer falls back to the
                // location manager's cached city, and if both are null the placeholders stay.
                city = (WordModule.provider as ContactPhraseService).getWordProvider()
                if (city == null) {
                    city = JoviLocationManager.getInstance().getCachedCity()
                }
                if (city != null) {
                    json.put("city", city.name)
                    json.put("locationCode", city.code)
                }

                val locationNow: LocationInfo? =
                    JoviLocationManager.getInstance().getLocationNow()
                if (locationNow != null) {
                    // 转换gps值
                    val location = String.format(
                        Locale.US,
                        "%.6f,%.6f",
                        locationNow.latitude,
                        locationNow.longitude
                    )
                    json.put("location", location)
                }

                val res: Boolean?

                val engine = PinyinController.getInstance().action as VivoCoreEngine?
                if (engine != null) {
                    res = PinyinCore.getInstance().set_extra_parameter(json.toString())
                } else {
                    res = null
                }

                // The concatenated log string is built only when logging is enabled.
                if (ImeLog.isLogEnabled()) {
                    ImeLog.debug(TAG, "setExtraParameter, json= " + json + ", result= " + res)
                }
            }
        }
    }

    override fun onConfigChanged(config: ImeConfig) {
        val newFlags = config.imeFlags
        // The composing view is refreshed on a mode or type change, but only after input has
        // started.
        if (newFlags.modeChanged || newFlags.typeChanged) {
            if (hasStartInput) {
                ComposingController.refreshView(true)
            }
        }

        // A type change re-activates the extension module only outside special mode, while any
        // state change re-activates it unconditionally.
        if (!config.isSpecialMode()) {
            if (newFlags.typeChanged) {
                ExtensionManagerModule.module.setActive(true)
            }
        }

        if (newFlags.stateChanged) {
            ExtensionManagerModule.module.setActive(true)
        }
    }

    /**
     * Order: detect the keyboard, register as candidate-bar and cloud-view listener, load the
     * engine for the stored language, schedule ServiceEventRunnable 500 ms later on the operation
     * handler, and only then set isActive. Keys that arrive before the last step are only
     * recorded.
     */
    override fun onCreate() {
        hasExternalKeyboard =
            BluetoothKeyboardManager.getInstance().detectExternalKeyboard()
        ImeLog.debug(TAG, "onCreate hasExternalKeybaord $hasExternalKeyboard")

        CandidatePresenter.candidateBar?.elvoVelCallback = this

        // 根据当前是中文还是英，加载对应的引擎
        initLanguage()
        val panel: ComposingView? = ComposingController.panel
        if (panel != null) {
            val composingCloudView = panel.cloudView
            if (composingCloudView != null) {
                composingCloudView.wordListener = this
            }
        }
        CandidatePresenter.candidateBar?.elvoVelCallback = this

        ImeUtils.getOperationHandler().postDelayed(ServiceEventRunnable(this), 500)
        isActive = true

        // The stored key code defaults to 0 when the key is missing.
        lastKeyCode =
            KeyValueStore.defaultStore.getInt("keycodeexternal", 0)
        if (isActive) {
            val keyCode = lastKeyCode
        }
    }

    /**
     * Clears isActive first, so later key-downs are only recorded, and stops the Bluetooth
     * keyboard manager.
     */
    override fun onDestroy() {
        ImeLog.debug(TAG, "onDestroy")
        isActive = false
        BluetoothKeyboardManager.getInstance().stop()
        // Restores real_time_picture to 1 only if onShow had switched it off.
        if (realTimePictureRestore) {
            (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("real_time_picture", 1)
        }
        // A destroy within 100 ms of the last onStartInput writes external_keyboard_status 1. For
        // example, a start at 1000 and a destroy at 1060 give 60, which is below 100.
        if (System.currentTimeMillis() - startTime < 100) {
            (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("external_keyboard_status", 1)
        }
        ImeLog.debug(TAG, "start to finish time is " + (System.currentTimeMillis() - startTime))
    }

    override fun onFinishInput() {
        ImeLog.debug(TAG, "onFinishInput")
        // Re-attaches the candidate and composing listeners that onStartInput removed, then resets
        // the module.
        ExtensionManagerModule.module.setActive(true)
        ExtensionManagerModule.module.addListener(CandidatePresenter)
        ExtensionManagerModule.module.addListener(ComposingController)
        ExtensionManagerModule.module.reset()
    }

    /**
     * While active, every key-down returns true. Keys not matched below reach sendKeyEvent at the
     * end.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        ImeLog.debug(TAG, "onKeyDown $keyCode $event")
        if (!isActive) {
            lastKeyCode = keyCode
            ImeLog.debug(TAG, "onKeyDown return")
            return false
        }
        when (keyCode) {
            // With candidates and no Shift, a digit picks a visible candidate. With Shift held,
            // the highlighted candidate is committed and the digit goes on to produce its shifted
            // symbol. With no candidates, the digit goes to sendKeyEvent.
            KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_NUMPAD_0, KeyEvent.KEYCODE_NUMPAD_1, KeyEvent.KEYCODE_NUMPAD_2, KeyEvent.KEYCODE_NUMPAD_3, KeyEvent.KEYCODE_NUMPAD_4, KeyEvent.KEYCODE_NUMPAD_5, KeyEvent.KEYCODE_NUMPAD_6, KeyEvent.KEYCODE_NUMPAD_7, KeyEvent.KEYCODE_NUMPAD_8, KeyEvent.KEYCODE_NUMPAD_9 -> {
                val isCsEmpty = isCsListEmpty()
                if (!isCsEmpty) {
                    // 选中第几个候选词
                    if (isPressingShift) {
                        // 数字和特殊字符输入
                        commitCurrentCandidate()
                        sendKeyEvent(event)
                    } else {
                        // The table index minus one is a position within the visible range. A
                        // negative result does nothing, though the key is still consumed.
                        var keyIndex: Int = SymbolTables.keyToIndex(keyCode) - 1
                        ImeLog.debug(TAG, "selectCandidate $keyIndex")
                        if (keyIndex >= 0) {
                            inputCount = 0
                            val showRange = CandidatePresenter.candidateBar?.currentShowRange
                            // start and end feed only the log's count, end - start + 1.
                            val end: Int = showRange?.get(1) ?: 0
                            val start: Int = showRange?.get(0) ?: 0
                            ImeLog.debug(
                                TAG,
                                "selectCandidate $showRange $keyIndex " + (end - start + 1)
                            )
                            // Adding the range start turns the visible position into an absolute
                            // index. For example, range [10, 17] and position 2 give candidate 12.
                            val offset = showRange?.get(0)
                            if (offset != null) {
                                keyIndex += offset
                            }
                            // The pick is committed only when isWidthOverflow returns true for
                            // that index. Otherwise the digit is consumed with no commit.
                            val isOverFlow = CandidatePresenter.candidateBar?.isWidthOverflow(keyIndex) == true
                            if (isOverFlow) {
                                if (isEnglishMode()) {
                                    fetchCandidates(keyIndex, false, true)
                                } else {
                                    fetchCandidates(keyIndex, false, false)
                                }
                            }
                        }
                    }
                } else {
                    sendKeyEvent(event)
                }
                return true
            }

            // A pending candidate is committed first, so the symbol lands after the chosen word.
            // Both branches then send the key through sendKeyEvent.
            KeyEvent.KEYCODE_GRAVE, KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_EQUALS, KeyEvent.KEYCODE_BACKSLASH, KeyEvent.KEYCODE_SEMICOLON, KeyEvent.KEYCODE_APOSTROPHE, KeyEvent.KEYCODE_SLASH, KeyEvent.KEYCODE_NUMPAD_DIVIDE, KeyEvent.KEYCODE_NUMPAD_MULTIPLY, KeyEvent.KEYCODE_NUMPAD_SUBTRACT, KeyEvent.KEYCODE_NUMPAD_ADD, KeyEvent.KEYCODE_NUMPAD_DOT -> {
                val isCsEmpty = isCsListEmpty()
                if (!isCsEmpty) {
                    commitCurrentCandidate()
                    sendKeyEvent(event)
                } else {
                    sendKeyEvent(event)
                }
                return true
            }

            in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> {
                // Letters always go through addChar, which applies Caps Lock, English mode and the
                // letter limit.
                addChar(keyCode, event)
                return true
            }

            // With no candidates, a synthesized event built from the raw values 0 and 62 is sent.
            // With candidates, key-down does nothing and onKeyUp moves the selection forward by
            // one.
            KeyEvent.KEYCODE_TAB -> {
                val isCsEmpty = isCsListEmpty()
                if (isCsEmpty) {
                    sendKeyEvent(KeyEvent(0, 62))
                }
                return true
            }

            // With candidates, Space commits the highlighted one. Without them, translate mode
            // resets the translate view instead of typing a space.
            KeyEvent.KEYCODE_SPACE -> {
                val isCsEmpty = isCsListEmpty()
                if (!isCsEmpty) {
                    ImeLog.info("ExternalPresent", "CsList is not Empty!")
                    commitCurrentCandidate()
                } else {
                    if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
                        ((TranslateModel.provider as EventService).createModule() as TranslatePresenter).resetTranslateView()
                    } else {
                        sendKeyEvent(event)
                    }
                    ImeLog.info("ExternalPresent", "CsList is Empty!")
                }
                return true
            }

            // Outside translate mode, the key reaches the editor only when there is no composing
            // text, and onDeleteKey runs either way. In translate mode with translate input
            // present, both steps run only while candidates exist.
            KeyEvent.KEYCODE_DEL -> {
                if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
                    val isEmpty = TranslatePresenter.translateView?.isInputEmpty()!!
                    // Once the translate input is empty, Delete closes the translate view instead
                    // of deleting.
                    if (isEmpty) {
                        // 关闭全键盘翻译输入状态
                        ((TranslateModel.provider as EventService).createModule() as TranslatePresenter).hideTranslateView()
                    } else {
                        val cs = isCsListEmpty()
                        if (!cs) {
                            sendKeyIfNoComposition(event)
                            onDeleteKey()
                        }
                    }
                } else {
                    sendKeyIfNoComposition(event)
                    onDeleteKey()
                }
                return true
            }

            // While candidates exist, comma and left bracket select the previous candidate.
            // Otherwise they type normally.
            KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_LEFT_BRACKET -> {
                val isCsEmpty = isCsListEmpty()
                if (isCsEmpty) {
                    sendKeyEvent(event)
                } else {
                    moveCandidate(false)
                }
                return true
            }

            // While candidates exist, period and right bracket select the next candidate.
            // Otherwise they type normally.
            KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_RIGHT_BRACKET -> {
                val isCsEmpty = isCsListEmpty()
                if (isCsEmpty) {
                    sendKeyEvent(event)
                } else {
                    moveCandidate(true)
                }
                return true
            }

            // With candidates, key-down does nothing, and the move happens in onKeyUp.
            KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_DPAD_DOWN -> {
                val isCsEmpty = isCsListEmpty()
                if (isCsEmpty) {
                    sendKeyEvent(event)
                }
                return true
            }

            // With no candidates, Escape calls setInputAction(0) on the panel. With candidates, it
            // only clears the composition.
            KeyEvent.KEYCODE_ESCAPE -> {
                val isCsEmpty = isCsListEmpty()
                if (isCsEmpty) {
                    // 关闭键盘状态
                    ImeLog.debug(TAG, "closeKeyboard")
                    val inputPanelImpl =
                        ImePanelService.imePanel as InputPanelImpl
                    inputPanelImpl.setInputAction(0)
                } else {
                    clearInput()
                }
                return true
            }

            KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT -> {
                // Every Shift key-down also switches language. The setting flips between 0 and 1,
                // and the engine and present type follow; for example, from English (0) the
                // setting becomes 1 and the engine type 1. The composition is cleared.
                isPressingShift = true
                ImeLog.debug(TAG, "isPressingShift on")
                ExtensionManagerModule.module.removeObserver(CommitCallback(this))
                val engine = PinyinController.getInstance().action as VivoCoreEngine?
                //在中英文输入模式中，按下shift键时候，切换对应的引擎为英文或者为中文
                if (isEnglishMode()) {
                    (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("external_keyboard_language", 1)
                    if (engine != null) {
                        PresentType.presentTrandition()
                        engine.setEngineType(1)
                    }
                } else {
                    (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("external_keyboard_language", 0)
                    if (engine != null) {
                        PresentType.presentEngish()
                        engine.setEngineType(11)
                    }
                }
                // The value is re-read only for the log line.
                val newIndex = (ImeSettingLocator.getService() as SettingsServiceImpl).getIntSetting("external_keyboard_language")
                ImeLog.debug(TAG, "shiftLanguage $newIndex")
                clearInput()
                return true
            }

            KeyEvent.KEYCODE_CAPS_LOCK -> {
                // Only the off-to-on change clears the composition; turning Caps Lock off just
                // flips the flag.
                isCapsLockOn = !isCapsLockOn
                if (isCapsLockOn) {
                    ExtensionManagerModule.module.removeObserver(UppercaseCommitCallback(this))
                    clearInput()
                }
                ImeLog.debug(TAG, "isPress capsLock on")
                return true
            }

            // Left arrow selects the previous candidate when there is one, and otherwise moves the
            // editor cursor.
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                val isCsEmpty = isCsListEmpty()
                if (isCsEmpty) {
                    sendKeyEvent(event)
                } else {
                    moveCandidate(false)
                }
                return true
            }

            // Right arrow selects the next candidate when there is one, and otherwise moves the
            // editor cursor.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                val isCsEmpty = isCsListEmpty()
                if (isCsEmpty) {
                    sendKeyEvent(event)
                } else {
                    moveCandidate(true)
                }
                return true
            }

            // With candidates, key-down does nothing, and onKeyUp moves the selection back by one.
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_PAGE_UP -> {
                val isCsEmpty = isCsListEmpty()
                if (isCsEmpty) {
                    sendKeyEvent(event)
                }
                return true
            }

            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                val isCsEmpty = isCsListEmpty()
                if (!isCsEmpty) {
                    // In English mode Enter commits the highlighted candidate and marks the
                    // release as consumed. In Chinese mode the composition is cleared and nothing
                    // is committed.
                    val isEnglishMode = isEnglishMode()
                    if (isEnglishMode) {
                        commitCurrentCandidate()
                        enterKeyPending = true
                        return true
                    }
                    ExtensionManagerModule.module.removeObserver(CommitTextCallback(this))
                    clearInput()
                } else {
                    var processed = false
                    val inputMethodService: InputMethodService? =
                        (ImePanelService.imePanel as InputPanelImpl).getInputMethodService()
                    if (inputMethodService != null) {
                        val editorInfo: EditorInfo? =
                            inputMethodService.currentInputEditorInfo
                        if (editorInfo != null) {
                            // type starts as the editor's action bits. IME_FLAG_NO_ENTER_ACTION
                            // forces it to 1.
                            var type: Int =
                                (editorInfo.imeOptions and EditorInfo.IME_MASK_ACTION)
                            ImeLog.debug(TAG, "getEditInfoAndEnter $type")
                            val imeOptions = (editorInfo.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION)
                            if (imeOptions != 0) {
                                type = 1
                            }

                            // For the three listed packages, only the NEXT and PREVIOUS actions
                            // force type 1. Every other branch leaves isSelf at 0, and other
                            // packages never change it.
                            val isSelfApp = editorInfo.packageName.equals("com.tencent.mm")
                                    || editorInfo.packageName.equals("com.tencent.mobileqq")
                                    || editorInfo.packageName.equals("com.android.mms")
                            var isSelf = 0
                            val actionMask = (editorInfo.imeOptions and EditorInfo.IME_MASK_ACTION)
                            if (isSelfApp) {
                                if (actionMask == EditorInfo.IME_ACTION_GO) {
                                    isSelf = 0
                                } else if (actionMask == EditorInfo.IME_ACTION_SEARCH) {
                                    isSelf = 0
                                } else if (actionMask == EditorInfo.IME_ACTION_SEND) {
                                    isSelf = 0
                                } else if ((actionMask == EditorInfo.IME_ACTION_NEXT)
                                    || (actionMask == EditorInfo.IME_ACTION_PREVIOUS)
                                ) {
                                    isSelf = 1
                                } else {
                                    isSelf = 0
                                }
                            }

                            if (isSelf == 1) {
                                type = 1
                            }
                            ImeLog.debug(TAG, "getEditInfoAndEnter $type")

                            // A DONE action counts here only in landscape orientation.
                            val isLandMode: Boolean = type == EditorInfo.IME_ACTION_DONE &&
                                KeyboardApp.requireInstance().getResources()
                                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE

                            // The first non-zero value wins: a custom actionId is performed and
                            // the panel stays up. Otherwise the masked action is performed and the
                            // panel is hidden, unless that action is IME_ACTION_NONE. processed
                            // becomes true even when no connection was found, so Enter is then not
                            // forwarded.
                            if (isLandMode || (type == 3)) {
                                //获取IME当前交互的反馈
                                val methodService: InputMethodService? =
                                    (ImePanelService.imePanel as InputPanelImpl).getInputMethodService()
                                if (methodService != null) {
                                    val info: EditorInfo? =
                                        methodService.currentInputEditorInfo
                                    if (info != null) {
                                        val connection = methodService.currentInputConnection
                                        if (connection != null) {
                                            if (info.actionId != 0) {
                                                connection.performEditorAction(info.actionId)
                                            } else {
                                                val action = (info.imeOptions and EditorInfo.IME_MASK_ACTION)
                                                if (action != EditorInfo.IME_ACTION_NONE) {
                                                    connection.performEditorAction(action)
                                                    //让键盘消失
                                                    methodService.requestHideSelf(0)
                                                }
                                            }
                                        }
                                    }
                                }
                                processed = true
                            }
                        }
                    }
                    // An Enter that triggered no editor action tells the translate view it is done
                    // in translate mode, and otherwise goes to the editor.
                    if (!processed) {
                        if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
                            TranslatePresenter.translateView?.notifyDone()
                        } else {
                            sendKeyEvent(event)
                        }
                    }
                }
                return true
            }
        }
        sendKeyEvent(event)
        return true
    }

    /**
     * Only Enter, Shift and the vertical-move keys are handled on release. Every other release
     * returns false.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        var consumed = false

        if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            // The pending flag is returned once and cleared, so only the release that follows a
            // candidate commit is consumed.
            consumed = enterKeyPending
            enterKeyPending = false
            return consumed
        }

        if ((keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) || (keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT)) {
            isPressingShift = false
            consumed = true
            return consumed
        }

        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_PAGE_UP)) {
            val isCsEmpty = isCsListEmpty()
            // Up and Page Up move the selection back by one on release, but only while candidates
            // exist.
            if (!isCsEmpty) {
                (CandidatePresenter.candidateBar?.selectCandidate(-1))
            }
            consumed = true
            return consumed
        }

        if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
            || (keyCode == KeyEvent.KEYCODE_PAGE_DOWN)
            || (keyCode == KeyEvent.KEYCODE_TAB)
        ) {
            val isCsEmpty = isCsListEmpty()
            // Down, Page Down and Tab move the selection forward by one on release, but only while
            // candidates exist.
            if (!isCsEmpty) {
                (CandidatePresenter.candidateBar?.selectCandidate(1))
            }
            consumed = true
            return consumed
        }

        consumed = false
        return consumed
    }

    override fun onShow(restart: Boolean, state: Bundle) {
        // super.onShow runs before the keyboard check. When the check fails, the panel is closed
        // and the method returns, so language and counters are not reset.
        super.onShow(restart, state)
        ImeLog.debug(TAG, "onShow ")

        val externalService = KbExternalModule.externalModule as ExternalModuleImpl
        val check = externalService.checkExternalKeyboard(true)
        if (!check) {
            ImeLog.debug(TAG, "closeKeyboard")
            val inputPanelImpl: InputPanelImpl =
                ImePanelService.imePanel as InputPanelImpl
            inputPanelImpl.setInputAction(0)
            return
        }
        val isRealTime = ImeSettingLocator.getService()
                .getIntSetting("real_time_picture") == 1
        // real_time_picture is switched off while this keyboard shows, and realTimePictureRestore
        // lets onDestroy switch it back.
        if (isRealTime) {
            realTimePictureRestore = true
            ImeSettingLocator.getService()
                .setIntSetting("real_time_picture", 0)
        }
        initLanguage()
        maxInputToastShown = false
        inputCount = 0
    }

    override fun onStartInput() {
        ImeLog.debug(TAG, "onStartInput")
        // Candidate and composing listeners are detached here and re-attached by onFinishInput.
        ExtensionManagerModule.module.initService()
        ExtensionManagerModule.module.removeListener(getCandidatePresenter())
        ExtensionManagerModule.module.removeListener(ComposingController)
        ToastUtils.showResToast(ExternalPresent.context, R.string.external_connect_toast, Toast.LENGTH_LONG)
        ComposingController.resetComposing()
        // UpdateRunnable is posted to run 100 ms later.
        KeyboardApp.requireInstance().postDelayed(UpdateRunnable(this), 100)
        ComposingController.setDecodeMode(context, false)
        maxInputToastShown = false
        inputCount = 0
        // startTime feeds onDestroy's 100 ms check.
        startTime = System.currentTimeMillis()
    }

    /**
     * Always returns false. The composition is cleared when the editor text is empty or missing,
     * or when a forced reset reports the same text as the previous call. For example, "ab" then
     * "ab" with forceReset clears it, while "ab" then "abc" does not.
     */
    override fun onUpdateSelection(
        selStart: Int,
        selEnd: Int,
        candidatesStart: Int,
        candidatesEnd: Int,
        text: ExtractedText?,
        forceReset: Boolean,
        extractedTextCache: SurroundingTextSnapshot
    ): Boolean {
        val ic = inputConnection
        if (ic != null) {
            PresentType.presentType30()
            PresentType.presentType30()
            var t: CharSequence? = null
            if (text != null) {
                t = text.text
            }
            ImeLog.debug(TAG, "onUpdateSelection $t $forceReset")
            if (t == null || t.length == 0) {
                clearInput()
            } else {
                val newText = t.toString()
                val oldText = lastText
                if ((newText == (oldText?.toString() ?: null)) && forceReset) {
                    clearInput()
                }
            }
            // lastText is updated only when a connection exists.
            lastText = t
        }
        return false
    }

    fun sendKeyEvent(event: KeyEvent?) {
        ImeLog.debug(TAG, "sendKeyEvent " + event?.keyCode)
        // The event must not be null; the non-null assertion throws otherwise.
        val keyCode: Int = event?.keyCode!!
        if (isPressingShift) {
            // The ranges rely on the platform's consecutive key codes. With Shift held, only keys
            // in these ranges produce output, as a committed symbol. Other shifted keys, and keys
            // whose lookup returns null, send nothing.
            if ((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) || (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9)
                || (keyCode >= KeyEvent.KEYCODE_COMMA && keyCode <= KeyEvent.KEYCODE_PERIOD) || (keyCode >= KeyEvent.KEYCODE_GRAVE && keyCode <= KeyEvent.KEYCODE_SLASH)
                || (keyCode >= KeyEvent.KEYCODE_NUMPAD_DIVIDE && keyCode <= KeyEvent.KEYCODE_NUMPAD_DOT)
            ) {
                var result: String? = null
                // English mode uses the ASCII shifted table, and Chinese mode uses the full-width
                // table.
                if (isEnglishMode()) {
                    result = SymbolTables.lookupAsciiSymbol(keyCode)
                } else {
                    result = SymbolTables.lookupFullWidthSymbol(keyCode)
                }
                if (result != null) {
                    // A pair such as “” (see isNeedMoveCursor): moving left once puts the
                    // cursor between the two characters.
                    if (isNeedMoveCursor(result)) {
                        commitText(result)
                        sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, false)
                    } else {
                        commitText(result)
                    }
                }
            }
        } else {
            // In Chinese mode a key with a CJK punctuation mapping is committed as that symbol and
            // the raw key is not sent. An unmapped key falls through to the input connection.
            if (!isEnglishMode()) {
                val symbol = SymbolTables.lookupCjkPunctuation(keyCode)
                if (symbol != null) {
                    if (isNeedMoveCursor(symbol)) {
                        commitText(symbol)
                        //向左 adb shell input keyevent 21
                        sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, false)
                    } else {
                        commitText(symbol)
                    }
                    return
                }
            } else {
                // 英文输入状态提交常用标点
                val symbol = SymbolTables.lookupAsciiPunctuation(keyCode)
                // In English translate mode only mapped punctuation is committed, and the raw key
                // never reaches the editor. Outside translate mode the raw event is sent.
                if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
                    if (symbol != null) {
                        commitText(symbol)
                    }
                    return
                }
            }
            val ic = inputConnection
            ic?.sendKeyEvent(event)
        }
    }

    fun clearInput() {
        // Resets the letter count and calls setActive(true), as onConfigChanged and onFinishInput
        // also do.
        inputCount = 0
        ExtensionManagerModule.module.setActive(true)
    }

    override fun onInputRestart(enable: Boolean) {
        // Passes the enable flag to the module unchanged.
        ExtensionManagerModule.module.setCommitEnabled(enable)
    }

    fun isNeedMoveCursor(text: String?): Boolean {
        // Only two different characters count as paired, as in “”; a doubled mark such as —— or
        // …… is one symbol. Null and other lengths never move the cursor.
        val moveNeed = text != null && text.length == 2 && text[0] != text[1]
        ImeLog.debug(TAG, "isNeedMoveCursor $moveNeed $text")
        return moveNeed
    }

    /**
     * 添加有效的字母
     */
    fun addChar(keyCode: Int, event: KeyEvent?) {
        ImeLog.debug(TAG, "addChar $keyCode $inputCount")
        var charCode: String? = null
        if (isCapsLockOn) {
            charCode = SymbolTables.lookupUpperLetter(keyCode)
        } else if (isEnglishMode()) {
            charCode = SymbolTables.lookupLowerLetter(keyCode)
        } else {
            charCode = SymbolTables.lookupLowerLetter(keyCode)
        }
        if (inputCount >= 63 && !isPressingShift && !isCapsLockOn) {
            if (!maxInputToastShown) {
                Toast.makeText(
                    context,
                    context.getString(R.string.text_max_input_pinyin_number),
                    Toast.LENGTH_SHORT
                )
                    .show()
                maxInputToastShown = true
            }
            return
        }
        maxInputToastShown = false
        // In English mode or with Caps Lock on, the letter goes straight to the editor.
        // shouldDeleteComposing depends on this when a word is picked.
        if (charCode != null && (isCapsLockOn || isEnglishMode())) {
            commitText(charCode)
        }
        // A Caps Lock letter stops here, so it is neither counted nor sent to composition.
        if (isCapsLockOn) {
            return
        }
        inputCount++
        val keyInfo = KeyInfo(keyCode)
        // Chinese and English letters both reach the module at the composing selection position.
        ExtensionManagerModule.module
            .commitText(keyInfo, ComposingController.selectionPosition)
        ImeLog.debug(TAG, "add char")
    }

    fun moveCandidate(isNext: Boolean) {
        // Nothing moves while candidateIndex is negative. Moving back is refused at index 0, but
        // moving forward has no check here.
        val cursor: Int = CandidatePresenter.candidateIndex
        if (cursor >= 0) {
            if (isNext) {
                CandidatePresenter.candidateBar?.selectCandidate(1)
            } else {
                if (cursor > 0) {
                    CandidatePresenter.candidateBar?.selectCandidate(-1)
                }
            }
        }
    }

    fun sendKeyIfNoComposition(event: KeyEvent?) {
        // With no engine, composing stays null and so does its alignInfo. TextUtils.isEmpty then
        // returns true and the key is sent.
        val response = PinyinController.getInstance().action as VivoCoreEngine?
        var composing: ComposingInfo? = null
        if (response != null) {
            composing = response.composingInfo
        }

        val composingAlign = composing?.alignInfo
        // While there is composing text the key is not sent, and the caller's onDeleteKey finishes
        // the composing.
        val isEmpty = TextUtils.isEmpty(composingAlign)
        if (isEmpty) {
            sendKeyEvent(event)
        }
    }

    override fun needBackground(): Boolean {
        return false
    }

    /**
     * Commits the candidate at newIndex through the module with a WordInsertCallback carrying
     * isLeft. The count is reset right away, without waiting for the callback. isPress true also
     * re-enables commits, and every call in this class passes false.
     */
    fun fetchCandidates(newIndex: Int, isPress: Boolean, isLeft: Boolean) {
        ExtensionManagerModule.module.commitWithCallback(newIndex, WordInsertCallback(this, isLeft))
        inputCount = 0
        if (isPress) {
            ExtensionManagerModule.module.setCommitEnabled(true)
        }
    }

    override fun onWordSelected(word: WordInfo) {}

    /**
     * Commits the highlighted candidate, CandidatePresenter.candidateIndex, rather than the index
     * argument, and reports the check as handled.
     */
    override fun onCandidateWordChecked(index: Int, candidate: WordInfo): Boolean {
        commitCurrentCandidate()
        return true
    }

    override fun onCandidateIndexChanged(index: Int, config: Int) {}

    override fun onCandidateStateChanged(pressType: Int, lab: KeyInfo) {}

    override fun onCandidateBarClosed() {}

    override fun updateHeight(config: ImeConfig): Int {
        return 1
    }
}
