/*
 * Turns input-method events into usage statistics: commits, key presses, panel changes, candidate
 * lists, voice input, cloud words and toolbar clicks are passed to singleton trackers and to
 * AnalyticsTracker events. The generic handleEvent(module, eventId, …) is the entry point. It
 * first requires a running IMEService and a ready network, then dispatches on module and event id,
 * and calls the other overrides: handleReport for finished soft keys, setEnabled for showing or
 * hiding the keyboard, and handleEvent(CompositionState) for committed text. Timing depends on
 * call order: PreeditTracker.start in handleReport or decodeHandwriting opens a preedit span,
 * showCandidateBar measures it, and a commit reports it. A show must come before a hide so the
 * session duration has a start time.
 */
package app.ime.event

import android.os.Bundle
import android.text.TextUtils
import app.calendar.lunar.ImeUtils
import app.core.config.InputPresentManager
import app.core.config.InputPanelImpl
import app.core.loader.VivoCoreEngine
import app.config.state.FlagState
import app.config.state.TextState
import app.config.state.AppSettings
import app.handwriting.preview.GestureType
import app.ime.core.api.PinyinController
import app.ime.core.api.model.ComposingInfo
import app.ime.core.api.model.KeyInfo
import app.ime.holder.CompositionState
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.holder.InputPresent
import app.ime.layout.ImeViewManagerLocator
import app.ime.permission.PermissionManager
import app.ime.setting.KeyboardSettingLocator
import app.ime.settings.KeyboardModeSettingImpl
import app.ime.settings.SettingsManager
import app.input.sentence.StatDispatcher
import app.keyboard.AbstractLetterKeyboard
import app.keyboard.layout.StyleDrawableBinder
import app.keyboard.layout.SoftKey
import app.stats.daily.CandidateTracker
import app.stats.daily.ElvoVelHolder
import app.stats.daily.ElvoVelTracker
import app.stats.daily.DeleteTracker
import app.stats.daily.FirstWordTracker
import app.stats.daily.InputStatsReporter
import app.stats.daily.PreeditTracker
import app.stats.daily.TextInputTracker
import app.stats.daily.VcodeTraceReporter
import app.stats.daily.VoiceRecordManager
import app.stats.daily.VoiceSessionTracker
import app.stats.daily.VoiceTracer
import app.stats.daily.WordCountTracker
import app.storage.KeyValueStore
import app.tracking.AnalyticsTracker
import app.util3.ImeLog
import com.vivo.ai.ime.main.IMEService
import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.module.api.panel.ActionInfoType
import ime.input.aie.AieDataDealer
import ime.stats.event.CharTypeReport
import ime.stats.event.CloudIssueReport
import ime.stats.event.EmojiClickReport
import ime.stats.event.InputSessionStat
import ime.stats.event.KeyboardInputStat
import ime.stats.event.PackageReport
import ime.stats.event.ShootCountGather
import ime.stats.event.WordDeleteStat
import ime.view.manager.ImeViewManager
import app.handwriting.BasicKeyboardPresent
import java.util.ArrayList
import java.util.HashMap

/**
 * Receives collection callbacks through the GatherCallback overrides and keeps a little state
 * between calls: per-event counters for the quick-setting reports, a candidate-selected flag that
 * gates event 10148, and the start time of the current keyboard session.
 */
class ImeEventHandler : GatherCallback() {

    /**
     * Translate, quick-translate, quick-phrase and emoji counters are post-incremented on each
     * matching QuickSettingView event, so the value reported is the count before that click.
     */
    var translateCnt = 0
    var quickTranslateCnt = 0
    var quickPhraseCnt = 0
    var emojiCnt = 0
    /**
     * Set by CandidateScrollView event 10147 and read by event 10148, so number-content clicks are
     * only checked once that event has arrived.
     */
    var isCandidateSelected = false


    /**
     * Set to the wall-clock time each time the keyboard is enabled; setEnabled(false) subtracts it
     * to get the session duration.
     */
    var mStartTime = -1L

    /**
     * 输入上屏文字
     */
    override fun handleEvent(params: CompositionState) {
        // Reports the commit first, then ends the cloud-word and preedit spans, then classifies
        // the text, sends the state on, and finally resets the candidate counters so the next
        // commit starts from zero.
        val commitText = params.composingText.toString()
        InputStatsReporter.getInstance().reportTextCommit(commitText, params.composing)
        ElvoVelTracker.getInstance().finish()
        ElvoVelHolder.getInstance().clear()
        WordCountTracker.getInstance().onSceneChanged()
        PreeditTracker.getInstance().report()

        val inputType = ImeHelper.getPanelPresentType()
        val text = params.composingText.toString()

        // Branches are checked in order, so the panel type wins over the text content. For
        // example, "123" on panel type 9 gives "6", while on any panel other than 9, 10 or 19 it
        // gives "4". Latin letters give "2" only when the current present is a letter keyboard in
        // single-letter mode, otherwise "3". The emoji and emoticon cases are reached only for
        // text that is not numeric, alphabetic or Chinese.
        val charType = if (inputType == 9) {
            "6"
        } else if (inputType == 10) {
            "5"
        } else if (inputType == 19) {
            "7"
        } else if (ImeUtils.isNumeric(text)) {
            "4"
        } else if (ImeUtils.isAlphabetic(text)) {
            // The cast assumes the navigation service is an InputPresentManager; any other type
            // throws ClassCastException.
            val current = (ImeNavService.imeNav as InputPresentManager).currentPresent
            if (current is AbstractLetterKeyboard && current.singleLetterMode) "2" else "3"
        } else if (ImeUtils.containsChineseChar(text)) {
            "1"
        } else if (params.composingStart == WordInfo.WordSource.EMOJI.ordinal) {
            "6"
        } else if (params.composingStart == WordInfo.WordSource.EMOTICON.ordinal) {
            "7"
        } else {
            "0"
        }
        // The length reported is the character count of the committed string, sent as text.
        CharTypeReport.reportCharType(charType, commitText.length.toString())
        StatDispatcher.sendParams(params)
        CandidateTracker.getInstance().reset()
        CandidateTracker.getInstance().resetCounters()
    }

    /**
     * 埋点上报
     */
    override fun handleReport(softKey: SoftKey, finishType: GestureType?) {
        ElvoVelTracker.getInstance().reportDuration()
        PreeditTracker.getInstance().start()

        InputStatsReporter.getInstance().onSoftKeyFinished(softKey, finishType)

        // 键盘字母key埋点
        if (ImeHelper.isLetterKey(softKey)) {
            CandidateTracker.getInstance().countClick()
        }

        // Five key codes map to fixed event ids. Codes 66, -23 and -25 also count a candidate
        // click, while -12, -13 and -14 only choose the id.
        val event = when (softKey.keyCode) {
            -12 -> "10021"
            -13 -> "10022"
            -14 -> "10023"
            66 -> {
                CandidateTracker.getInstance().countClick()
                "10024"
            }
            -23 -> {
                CandidateTracker.getInstance().countClick()
                when (ImeHelper.getPanelPresentType()) {
                    2, 1 -> {
                        // A clear is counted only on panel types 1 and 2, and only when the engine
                        // still holds a non-empty align string. If the engine is null, comp is
                        // null and nothing is counted.
                        val comp = (PinyinController.getInstance().action as VivoCoreEngine?)?.composingInfo?.alignInfo
                        if (!TextUtils.isEmpty(comp)) {
                            InputSessionStat.countClear()
                        }
                    }
                }
                "10031"
            }
            -25 -> {
                CandidateTracker.getInstance().countClick()
                "10121"
            }
            else -> null
        }

        // Any mapped key is tracked under A274 with the panel type and then returns. Those keys
        // never reach the word, backspace, delete or gesture tracking below.
        if (!TextUtils.isEmpty(event)) {
            val type = ImeHelper.getPanelPresentType()
            AnalyticsTracker.getInstance().track("A274", event!!, "type", type.toString())
            return
        }

        WordCountTracker.getInstance().onKeyEvent(softKey)
        TextInputTracker.getInstance().onBackspace(softKey)
        VoiceSessionTracker.getInstance().clearOnEnter(softKey)

        // finishType must be non-null for this key code, or the !! throws. Data for event 10159 is
        // sent only when FirstWordTracker holds a word.
        if (softKey.keyCode == 67) {
            DeleteTracker.getInstance().reportDelete(finishType!!)
            val tracker = FirstWordTracker.getInstance()
            if (tracker.hasWord) {
                val data = HashMap<String, String>()
                data["wd_num"] = tracker.wordLength.toString()
                val handMode =
                    (KeyboardSettingLocator.getService() as KeyboardModeSettingImpl).getHandwritingRecognitionMode()

                // Maps the configured handwriting mode to the reported code: 0→1, 1→3, 2→2, 3→4,
                // and anything else to -1. For example, a setting of 2 reports cur="2".
                var hwType = when (handMode) {
                    0 -> 1
                    1 -> 3
                    2 -> 2
                    3 -> 4

                    else -> -1
                }

                data["cur"] = hwType.toString()

                // A null engine or null hwActualMode matches no branch and is reported as -1.
                hwType =
                    when ((PinyinController.getInstance().action as VivoCoreEngine?)?.hwActualMode) {
                        0 -> 1
                        1 -> 3
                        2 -> 2
                        3 -> 4

                        else -> -1
                    }
                data["act"] = hwType.toString()
                AnalyticsTracker.getInstance().track("A274", "10159", data)
            }
        } else {
            // Any key other than 67 clears the delete count, so the count only builds up over an
            // unbroken run of that key and of fast-delete presses.
            DeleteTracker.getInstance().deleteCount = 0
        }

        // The gesture reports exclude each other. A long-press popup is checked first, key code
        // 115 next (op_type "2" for a double click, otherwise "1"), and a press-move-up popup
        // last.
        if (finishType === GestureType.BY_LONG_PRESS_POPUP) {
            val inputType = ImeHelper.getPanelPresentType()
            AnalyticsTracker.getInstance().track("A274", "10028", "type", inputType.toString())
        } else if (115 == softKey.keyCode) {
            val type = if (finishType === GestureType.BY_DOUBLE_CLICK) "2" else "1"
            val inputType = ImeHelper.getPanelPresentType()
            AnalyticsTracker.getInstance()
                .track("A274", "10026", "op_type", type, "type", inputType.toString())
        } else if (finishType === GestureType.BY_PRESS_MOVEUP_POPUP) {
            // char_type is "4" when the key's display text is numeric and "5" otherwise.
            val type = if (ImeUtils.isNumeric(softKey.displayText)) "4" else "5"
            val inputType = ImeHelper.getPanelPresentType()
            AnalyticsTracker.getInstance().track(
                "A274", "10027",
                "type", inputType.toString(), "char_type", type
            )
        }
    }

    /**
     * 设置输入法状态
     *
     * @param enabled 是否开启
     */
    override fun setEnabled(enabled: Boolean) {
        val reporter = InputStatsReporter.getInstance()
        reporter.session.countDelete()
        KeyboardInputStat.reset()
        reporter.session.countInput()
        if (enabled) {
            reporter.stateHolder.reset()
        }
        val info = IMEService.getInstance()?.currentInputEditorInfo
        // With no editor info, the fallback string as written here is passed to mapPackageId.
        var packageName = info?.packageName ?: "unkonw"
        if (enabled) {
            StatDispatcher.sendStartEvent()
            AieDataDealer.initContext()
            mStartTime = System.currentTimeMillis()
            AnalyticsTracker.getInstance()
                .track("A274", "10001", "pkg", ImeHelper.mapPackageId(packageName))
        } else {
            StatDispatcher.sendEndEvent()
            ImeLog.debug("Vcode1", " AieDataDealer.syncToAie")
            AieDataDealer.syncToAie()
            val duration = System.currentTimeMillis() - mStartTime
            // The package name is read again at hide time, so event 10002 reports the editor
            // active when hiding, not the one recorded at show time.
            packageName = IMEService.getInstance()?.currentInputEditorInfo?.packageName ?: "unkonw"
            AnalyticsTracker.getInstance().track(
                "A274", "10002",
                "pkg", ImeHelper.mapPackageId(packageName),
                "dur", duration.toString()
            )
        }

    }

    /**
     * Turns a flag into a report value. true gives caseTrue and false gives caseFalse, null gives
     * an empty string, and any other value gives its toString(). For example, selectByFlag(5, "1",
     * "0") returns "5".
     */
    fun selectByFlag(value: Any?, caseTrue: String, caseFalse: String): String {
        return when (value) {
            is Boolean -> {
                if (value) caseTrue else caseFalse
            }

            null -> {
                ""
            }

            else -> {
                value.toString()
            }
        }
    }

    /**
     * Main dispatcher. It returns true when an event is consumed, including every event while
     * there is no service or no network. It returns false only when no branch matches. Each
     * handler casts moreArgs by position, so arguments missing or of the wrong type throw.
     */
    override fun handleEvent(
        module: String?,
        eventId: String,
        modifyType: String?,
        param: Any?,
        moreArgs: Array<out Any?>?
    ): Boolean {
        // Events named by id alone come without a module.
        val moduleId = module ?: ""
        // With no IMEService, the event is reported as handled but nothing is recorded.
        if (IMEService.getInstance() == null) {
            return true;
        }
        // With the network not ready, the else branch returns true, so no statistic at all is
        // recorded for that event.
        if (IMEService.getInstance() != null
            && PermissionManager.Holder.INSTANCE.isNetworkReady()
        ) {
            // Module branches that do not return, such as onFullSelectList, showFullCandidate, or
            // an unmatched event id, fall through to the id-based checks after this when.
            when (moduleId) {
                "BasicPresent" -> {
                    when (eventId) {
                        "onSoftKeyFinish" -> {
                            // Both the soft key and the gesture type must be present and non-null,
                            // or the non-null casts throw.
                            val softKey = moreArgs!![0] as SoftKey
                            val finishType = moreArgs[1] as GestureType
                            handleReport(softKey, finishType)
                            return true
                        }
                        "onSelectLeftList" -> {
                            val srcType = moreArgs!![0] as Int
                            val keyInfo = moreArgs[1] as KeyInfo
                            val type = ImeHelper.getPanelPresentType()
                            AnalyticsTracker.getInstance()
                                .track("A274", "10086", "type", type.toString())
                            CandidateTracker.getInstance().countClick()
                            CandidateTracker.getInstance().increaseKeyCount()
                            InputStatsReporter.getInstance().recordKeyInput(srcType, keyInfo)
                            return true
                        }
                        "onSoftKeyDown" -> {
                            // Pressing key 67 starts a new delete run: the count goes to zero and
                            // the flag records whether a composing align string existed when the
                            // key went down.
                            val softKey = moreArgs!![0] as SoftKey
                            if (softKey.keyCode == 67) {
                                val tracker = DeleteTracker.getInstance()
                                tracker.deleteCount = 0
                                val comp = (PinyinController.getInstance().action as VivoCoreEngine?)?.composingInfo?.alignInfo
                                tracker.flag = !TextUtils.isEmpty(comp)
                            }
                            return true
                        }
                        "onFullSelectList" -> {
                            // Adds the word count to the session and does not return, so the event
                            // goes on to the later checks and ends with false unless one of them
                            // matches.
                            val count = moreArgs!![0] as Int
                            InputStatsReporter.getInstance().session.addWordNum(count)
                        }
                    }
                }
                "HwKeyEventResponser" -> {
                    when (eventId) {
                        "notifyKeyboardFinish" -> {
                            val softKey = moreArgs!![0] as SoftKey
                            val finishType = moreArgs[1] as GestureType
                            handleReport(softKey, finishType)
                        }
                        "onCommitTextByComposing" -> {
                            val text = moreArgs!![0] as String
                            val state = CompositionState()
                            state.composingText = text
                            state.composing = true
                            handleEvent(state)
                        }
                    }
                    // Any event id from this module is consumed, even one not matched above.
                    return true
                }
                "IMEService" -> {
                    when (eventId) {
                        "showKeyboard" -> {
                            setEnabled(true)
                            return true
                        }
                        "hideKeyboard" -> {
                            setEnabled(false)
                            return true
                        }
                        "onShowInputPresentChanged" -> {
                            // The stats reporter sees every present change. Event 10003 is sent
                            // only for known present types. bar_stat is "1" when the candidate bar
                            // or top toolbar is shown, perm_bar follows the bottom toolbar, and
                            // dir is "0" in landscape and "1" in portrait. The start event is sent
                            // in every case.
                            val oldP = moreArgs!![0] as InputPresent
                            val newP = moreArgs[1] as InputPresent
                            InputStatsReporter.getInstance().onPresentChanged(oldP, newP)
                            val type = ImeHelper.resolvePresentType(newP)
                            if (ImeHelper.isKnownPresentType(type)) {
                                val data = HashMap<String, String>()
                                data["type"] = type.toString()
                                data["mode"] = ImeHelper.getLayoutMode().toString()
                                val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
                                if (config.imeShow.candidateBar || config.imeShow.topToolbar) {
                                    data["bar_stat"] = "1"
                                } else {
                                    data["bar_stat"] = "0"
                                }
                                if (config.imeShow.bottomToolbar) {
                                    data["perm_bar"] = "1"
                                } else {
                                    data["perm_bar"] = "0"
                                }

                                if (config.isLandscape) {
                                    data["dir"] = "0"
                                } else {
                                    data["dir"] = "1"
                                }
                                AnalyticsTracker.getInstance().track("A274", "10003", data)
                                InputStatsReporter.getInstance().presentChanged = true
                            }
                            StatDispatcher.sendStartEvent()
                            return true
                        }
                    }
                }
                "Toolbar" -> {
                    if (eventId == "onClick") {
                        val item = moreArgs!![0] as StyleDrawableBinder
                        InputStatsReporter.getInstance().onCandidateItemClick(item)
                        // raiseMode is "2" when the bottom toolbar is shown and "1" otherwise. The
                        // voice item also sets VoiceTracer's input flag before tracking.
                        val modeDesc =
                            if ((ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.imeShow.bottomToolbar) "2" else "1"
                        when (item.actionInfo) {
                            ActionInfoType.TOOL_BAR_VOICE -> {
                                VoiceTracer.getInstance().inputFlag = true
                                AnalyticsTracker.getInstance().track(
                                    "A274",
                                    "10017", "raiseMode", modeDesc
                                )
                            }
                            ActionInfoType.TOOL_BAR_FACE -> {
                                AnalyticsTracker.getInstance().track(
                                    "A274",
                                    "10016", "raiseMode", modeDesc
                                )
                            }
                            ActionInfoType.TOOL_BAR_QUICK_PHRASES -> {
                                AnalyticsTracker.getInstance().track(
                                    "A274",
                                    "10133", "is_gamekb",
                                    selectByFlag(ImeHelper.getLayoutMode() == 2, "1", "0")
                                )
                            }
                            else -> {}
                        }
                        return true
                    }
                }
                "CandidateScrollView" -> {
                    // A scroll counts once per candidate list: it must move more than 20 while a
                    // word list is flagged, and then the flag is cleared and a slide is marked
                    // pending. For example, a scroll of 15 is ignored and a later one of 25 is
                    // counted.
                    if (eventId == "onScrolled") {
                        val distance = moreArgs!![0] as Int
                        val offset = moreArgs[1] as Int
                        val reporter = InputStatsReporter.getInstance()
                        if (reporter.hasWordList) {
                            if (distance > 20) {
                                val type = ImeHelper.getPanelPresentType()
                                CandidateTracker.getInstance().countClick()
                                CandidateTracker.getInstance().increaseKeyCount()
                                AnalyticsTracker.getInstance()
                                    .track("A274", "10087", "type", type.toString())
                                reporter.hasWordList = false
                                reporter.session.setPendingSlide(true)
                            }
                        }
                        return true
                    }
                }
                "ComposingView" -> {
                    if (eventId == "updateComposing") {
                        // The reporter is told about every update, including a null one, before
                        // the error checks. Updates with no errors produce no event.
                        val info = moreArgs!![0] as ComposingInfo?
                        InputStatsReporter.getInstance().onPanelKeyEventEnd(info)
                        if (info == null) return true;
                        if (info.errorInfos == null || info.errorInfos.size <= 0) return true;

                        // Only the first error is reported; md_type carries that error's type.
                        val errorInfo = info.errorInfos[0]
                        val mdType = errorInfo.type.toString()
                        AnalyticsTracker.getInstance().track("A274", "10011", "md_type", mdType)
                        return true
                    }
                }
                "ComposingCloudView" -> {
                    // Builds a fresh ComposingInfo whose align string is the cloud word's text and
                    // passes it to both the stats reporter and the cloud-word tracker.
                    if (eventId == "updateComposing") {
                        val cloudInfo = ComposingInfo()
                        val info = moreArgs!![0] as WordInfo?
                        cloudInfo.setAlignInfo(info?.word)
                        val cWordInfo = moreArgs[0] as ElvoVelInfo?
                        if (cWordInfo != null) {
                            // maxIndex carries the cloud source only when the argument is a
                            // ElvoVelInfo. Otherwise it keeps its default.
                            cloudInfo.maxIndex = cWordInfo.cloudSource
                        }
                        InputStatsReporter.getInstance().onPanelKeyEvent(cloudInfo)
                        ElvoVelTracker.getInstance().onComposingStart(cloudInfo)
                        return true
                    }
                }
                "CandidateBar" -> {
                    if (eventId == "showCandidateBar") {
                        // When the panel service is not running, nothing here returns, and the
                        // event falls through to the later checks.
                        val panel = ImePanelService.imePanel as InputPanelImpl
                        if (panel.isServiceRunning()) {
                            val words = moreArgs!![0] as ArrayList<WordInfo>?
                            val segments = moreArgs[1] as List<*>?
                            val preferTop = moreArgs[2] as Boolean
                            val highlightFirst = moreArgs[3] as Boolean
                            val index = moreArgs[4] as Int
                            // The fifth argument is stored as the last index. The first argument
                            // is the list that all candidate trackers receive.
                            FlagState.lastIndex = index
                            FirstWordTracker.getInstance().checkFirstWord(words)
                            InputStatsReporter.getInstance().onCandidatesUpdated(words)
                            StatDispatcher.sendWordList(words)
                            val size = words?.size ?: 0
                            // 只要有一个同义词就上报一次
                            if (words?.any { info -> info.isTongyici() } == true) {
                                AnalyticsTracker.getInstance().track("A274", "10141")
                            }


                            // Recommended candidates post a SingleReportTask to the engine handler
                            // and report whether any of them came from the cloud.
                            if (ImeHelper.containsRecommend(words) && size > 0) {
                                val type = ImeHelper.getPanelPresentType().toString()
                                ImeUtils.getEngineHandler()
                                    .post(SingleReportTask(type))
                                CloudIssueReport.reportCloudIssue(
                                    type,
                                    selectByFlag(ImeHelper.containsCloudRecommend(words), "1", "0")
                                )
                            }

                            // duration is cleared for each non-empty list and set again only when
                            // a preedit start time exists and the present has a composing length
                            // above zero. For example, a start at 1000 ms and a list at 1350 ms
                            // give "350". A non-empty size means words is non-null, so the !!
                            // holds.
                            if (size > 0) {
                                val tracker = PreeditTracker.getInstance()
                                tracker.duration = null
                                val type = ImeHelper.getPanelPresentType()
                                val present = (ImePanelService.imePanel as InputPanelImpl).getPresent(type)
                                if (present != null) {
                                    val comLen = ImeHelper.getPresentSize(present)
                                    if (tracker.startTime != null && comLen > 0) {
                                        val endTime = System.currentTimeMillis()
                                        tracker.duration = (endTime - tracker.startTime!!).toString()
                                        tracker.inputLength = comLen
                                    }
                                }
                                ElvoVelTracker.getInstance().setCloudWords(words!!)
                                ElvoVelHolder.getInstance().setWords(words)
                            }
                            return true
                        }
                    } else if (eventId == "clickCandidate") {
                        // A negative index is ignored. Recommended words and ordinary candidates
                        // go to different reporter methods, and both paths then send the selection
                        // and the emoji click.
                        val index = moreArgs!![0] as Int
                        val wordInfoList = moreArgs[1] as List<WordInfo>
                        if (index < 0) return true;
                        val wordInfo = wordInfoList[index]
                        if (wordInfo.isFromRecommend()) {
                            InputStatsReporter.getInstance().reportWordSelected(index, wordInfo)
                        } else {
                            InputStatsReporter.getInstance().reportCandidateSelected(index, wordInfoList)
                        }
                        StatDispatcher.sendWordSelect(wordInfo.word, wordInfo.source)
                        EmojiClickReport.reportEmojiClick(index, wordInfoList)
                        return true
                    } else if (eventId == "10148") {
                        val wordInfoList = moreArgs!![0] as List<WordInfo>
                        if (isCandidateSelected) {
                            val wordInfo = wordInfoList[0].toString()
                            // Strips the first word's string form down to its content by cutting
                            // at a pair of single quotes, removing spaces and the word labels, and
                            // then dropping the first and last characters. Event 10148 is tracked
                            // only if the remainder parses as an Int, Double or Float.
                            var content = wordInfo.split("''")[0].replace("''", "")
                            content = content.replace(" ", "")
                            content = content.replace("[word=", "")
                            content = content.replace("traditionalWord=", "")
                            content = content.substring(1, content.length - 1)
                            var result = false
                            try {
                                if (content.isEmpty()) result = false;
                                else {
                                    content.toInt()
                                    result = true
                                }
                            } catch (e: NumberFormatException) {
                                try {
                                    content.toDouble()
                                    result = true
                                } catch (e: NumberFormatException) {
                                    try {
                                        content.toFloat()
                                        result = true
                                    } catch (e: NumberFormatException) {
                                        result = false
                                    }
                                }
                            }
                            if (result) {
                                AnalyticsTracker.getInstance().track(
                                    "A274",
                                    "10148", "contactNumClick", "1"
                                )
                            }
                        }
                        return true
                    }
                }
                "CandidateFullLayoutManager" -> {
                    if (eventId == "showFullCandidate") {
                        val manager = ImePanelService.imePanel as InputPanelImpl
                        if (manager.isServiceRunning()) {
                            val index = moreArgs!![0] as Int
                            FlagState.selectedIndex = index
                        }
                    }
                }
                "InputPanelImpl" -> {
                    when (eventId) {
                        "sendKeyEvent" -> {
                            // Pending stats are flushed before anything else. A 67 source outside
                            // BasicKeyboardPresent reports a word delete: deleteType "1" when no
                            // align string exists and "2" otherwise, and the word, backspace and
                            // voice trackers see a synthetic key 67. Any other source resets the
                            // word-count session.
                            val srcType = moreArgs!![0] as Int
                            val defaultKey = moreArgs[1] as Boolean
                            val reporter = InputStatsReporter.getInstance()
                            reporter.flushPendingStats()
                            if (srcType == 67) {
                                val current = (ImeNavService.imeNav as InputPresentManager).currentPresent
                                if (current !is BasicKeyboardPresent) {
                                    val comp = (PinyinController.getInstance().action as VivoCoreEngine?)?.composingInfo?.alignInfo
                                    val deleteType = if (TextUtils.isEmpty(comp)) "1" else "2"
                                    val type = ImeHelper.getPanelPresentType()
                                    CandidateTracker.getInstance().countClick()
                                    WordCountTracker.getInstance().onKeyEvent(SoftKey(67))
                                    TextInputTracker.getInstance().onBackspace(SoftKey(67))
                                    VoiceSessionTracker.getInstance().clearOnEnter(SoftKey(67))
                                    WordDeleteStat.reportDelete(type.toString(), deleteType)
                                }
                            } else {
                                WordCountTracker.getInstance().resetSession()
                            }
                            reporter.session.countDelete()
                            ElvoVelTracker.getInstance().finish()
                            PreeditTracker.getInstance().report()
                            return true
                        }
                        "sendKeyChar" -> {
                            // Flushes pending stats, counts the delete and the input in that
                            // order, then closes the cloud-word and preedit spans.
                            val keyChar = moreArgs!![0] as Char
                            val reporter = InputStatsReporter.getInstance()
                            reporter.flushPendingStats()
                            reporter.session.countDelete()
                            reporter.session.countInput()
                            ElvoVelTracker.getInstance().finish()
                            PreeditTracker.getInstance().report()
                            return true
                        }
                        "commitText" -> {
                            // Exactly one argument is required. A String is committed as
                            // non-composing text, and a CompositionState is passed through
                            // unchanged.
                            if (moreArgs == null || moreArgs.size != 1) {
                                return true
                            }
                            val commitTextComp = moreArgs
                            if (commitTextComp[0] is String) {
                                val commit = CompositionState()
                                commit.composingText = commitTextComp[0].toString()
                                commit.composing = false
                                handleEvent(commit)
                            }
                            if (commitTextComp[0] is CompositionState) {
                                val text = commitTextComp[0] as CompositionState
                                handleEvent(text);
                            }
                            return true
                        }
                    }
                }
                "ResizeView" -> {
                    if (eventId == "10151") {
                        // Reads the stored resize values, with "0" and "1" as defaults when
                        // nothing is stored.
                        val adjustComplete = KeyValueStore.defaultStore.getString("adjust_complete", "0")
                        val adjustType = KeyValueStore.defaultStore.getString("adjust_type", "1")
                        AnalyticsTracker.getInstance().track(
                            "A274",
                            "10151",
                            "adjust_complete", adjustComplete,
                            "adjust_type", adjustType
                        )
                        return true
                    }
                }
            }
        } else {
            return true
        }
        // Events identified by id alone are tracked under the incoming module id rather than A274,
        // so an absent module is tracked as the empty string.
        when (eventId) {
            "10010" -> {
                ShootCountGather.recordImpression()
                // Records an impression and a request, counts a click, and reports the present
                // type along with the cloud source taken from the first argument.
                val source = moreArgs!![0] as Int
                ShootCountGather.recordRequest()
                val type = ImeHelper.getCurrentPresentType()
                CandidateTracker.getInstance().countClick()
                AnalyticsTracker.getInstance().track(
                    moduleId,
                    eventId,
                    "type", type.toString(),
                    "cloud_source", source.toString()
                )
                return true
            }
            "10039", "10056" -> {
                val present = ImeHelper.getPanelPresentType()
                AnalyticsTracker.getInstance().track(moduleId, eventId, "type", present.toString())
                // Both ids are tracked with the panel type, but only 10056 counts a candidate
                // click.
                if (eventId == "10056") {
                    CandidateTracker.getInstance().countClick()
                }
                return true
            }
            "10053" -> {
                AnalyticsTracker.getInstance().track(moduleId, eventId, "win", "1")
                return true
            }
            "10122" -> {
                val type = ImeHelper.getPanelPresentType()
                CandidateTracker.getInstance().countClick()
                // A click is always counted, but the event is tracked only when the first argument
                // is true.
                if (moreArgs!![0] as Boolean) {
                    AnalyticsTracker.getInstance().track(moduleId, eventId, "type", type.toString())
                }
                return true
            }
        }

        // Reached because BasicPresent's own when does not match onFastDelPress. Each fast-delete
        // press adds to the delete run that key 67 reports.
        if ("BasicPresent" == moduleId && "onFastDelPress" == eventId) {
            DeleteTracker.getInstance().increaseDeleteCount()
            return true
        }

        // Handwriting decoding opens a preedit span just as a finished soft key does.
        if ("VivoHwEngine" == moduleId && "decodeHandwriting" == eventId) {
            PreeditTracker.getInstance().start()
            return true
        }

        if ("VivoVoiceEngine" == moduleId || "VoiceKeyboardBaseContainer" == moduleId) {
            when (eventId) {
                "handleEndState" -> {
                    val state = moreArgs!![0] as Int
                    val firstText = moreArgs[1] as String
                    val secondText = moreArgs[2] as String
                    val thirdText = moreArgs[3] as String
                    val flag = moreArgs[4] as Boolean
                    VoiceTracer.getInstance().postTraceEvent(state, firstText, secondText, thirdText, flag)
                    return true
                }

                "onError" -> {
                    // The safe cast turns a missing or non-Int code into null, which
                    // VoiceRecordManager receives as is.
                    val code = moreArgs?.getOrNull(0) as? Int
                    VoiceRecordManager.onEventCode(code)
                    return true
                }

                "handleEngineMode" -> {
                    // The mode string is stored as the placeholder and the second argument as the
                    // level before the record start is reported.
                    val mode = moreArgs!![0] as String
                    AppSettings.setPlaceholder(moreArgs[0] as String)
                    AppSettings.setLevel(moreArgs[1] as Int)
                    VoiceTracer.getInstance().reportRecordStart(mode)
                    return true
                }

                "handleVoiceSid" -> {
                    AppSettings.setName(moreArgs!![0] as String)
                    return true
                }

                "handleVoiceCancel" -> {
                    WordCountTracker.getInstance().reportCancel()
                    return true
                }

                "onAudioProcess" -> {
                    // Audio chunks are appended only when the first argument is a ByteArray;
                    // anything else is ignored.
                    val audio = moreArgs?.getOrNull(0) as? ByteArray
                    if (audio != null) {
                        VoiceRecordManager.appendAudio(audio)
                    }
                    return true
                }

                "onEnd" -> {
                    // The recognised text is stored only when non-empty, but the recording is
                    // uploaded in either case.
                    val text = moreArgs!![0] as String
                    if (!TextUtils.isEmpty(text)) {
                        VoiceRecordManager.setAsrInfo(text)
                    }
                    VoiceRecordManager.uploadRecording()
                    return true
                }

                "handleVoiceResult" -> {
                    val text = moreArgs!![0] as String
                    val extra = moreArgs[1] as String
                    // The same text and extra value start both the word-count session and the
                    // voice session.
                    WordCountTracker.getInstance().startSession(text, extra)
                    VoiceSessionTracker.getInstance().setSession(text, extra)
                    return true
                }

                "handleBusinessProId" -> {
                    AppSettings.setSecondaryName(moreArgs!![0] as String)
                    return true
                }

                "handleResponseTime" -> {
                    val bundle = moreArgs?.getOrNull(0) as? Bundle
                    VoiceTracer.getInstance().reportResponseTime(bundle)
                    return true
                }

                "onRecordStart" -> {
                    VoiceRecordManager.initRecording()
                    return true
                }
            }
        }

        // Reached only for IMEService events other than the three handled in the first dispatch.
        if ("IMEService" == moduleId) {
            when (eventId) {
                "manualMoveCursor" -> {
                    val cursor = moreArgs!![0] as Int
                    WordCountTracker.getInstance().onCursorMoved(cursor)
                    TextInputTracker.getInstance().onCursorMoved(cursor)
                    return true
                }

                "sendTextAndClear" -> {
                    VoiceSessionTracker.getInstance().report()
                    TextInputTracker.getInstance().onSendTextAndClear()
                    return true
                }
            }
        }

        // 云词埋点
        if (moduleId == "ElvoVel") {
            // containsElvoVel switches the flag on. The request and response handlers take a
            // string map as their first argument; the cast is unchecked, so a wrong element type
            // fails later, inside the tracker.
            when (eventId) {
                "containsElvoVel" -> {
                    FlagState.setEnabled(true)
                    return true
                }

                "handleBestWordVcode" -> {
                    ElvoVelTracker.getInstance().handleBestWord(moreArgs!![0] as String)
                    return true
                }

                "handleRequestVcode" -> {
                    ElvoVelTracker.getInstance()
                        .handleRequest(moreArgs!![0] as Map<String, String>)
                    return true
                }

                "handleResponseVcode" -> {  //收到 Vcode
                    ElvoVelTracker.getInstance()
                        .handleResponse(moreArgs!![0] as Map<String, String>)
                    return true
                }
            }
        }

        // 运营词库词埋点
        if (moduleId == "OperationWord") {
            // Operation-word request, response and load-result maps are passed straight to
            // VcodeTraceReporter.
            when (eventId) {
                "handleRequestVcode" -> {
                    VcodeTraceReporter.getInstance()
                        .reportRequestVcode(moreArgs!![0] as Map<String, String>)
                    return true
                }

                "handleResponseVcode" -> {
                    VcodeTraceReporter.getInstance()
                        .reportResponseVcode(moreArgs!![0] as Map<String, String>)
                    return true
                }

                "processVcodeLoadResult" -> {
                    VcodeTraceReporter.getInstance()
                        .reportVcodeLoadResult(moreArgs!![0] as Map<String, String>)
                    return true
                }
            }
        }
        if ("QuickSettingView" == moduleId) {
            when (eventId) {
                "10061" -> {
                    // mode is "2" when the flag is true and "1" when it is false.
                    val declareFlag = moreArgs!![0] as Boolean
                    AnalyticsTracker.getInstance().track(
                        "A274",
                        eventId, "mode",
                        selectByFlag(declareFlag, "2", "1")
                    )
                    return true
                }

                "10133" -> {
                    AnalyticsTracker.getInstance().track(
                        "A274",
                        eventId, "is_gamekb",
                        selectByFlag(ImeHelper.getLayoutMode() == 2, "1", "0")
                    )
                    return true
                }

                "clickTranslate" -> {
                    // The counter is reported before it is incremented, so the first click sends
                    // "0" and the second "1". Only this event also schedules a package report.
                    AnalyticsTracker.getInstance()
                        .track("A274", eventId, "", (translateCnt++).toString())
                    PackageReport.schedulePackageReport()
                    return true
                }

                "10150" -> {
                    AnalyticsTracker.getInstance()
                        .track("A274", eventId, "", (quickTranslateCnt++).toString())
                    return true
                }

                "10152" -> {
                    AnalyticsTracker.getInstance()
                        .track("A274", eventId, "", (quickPhraseCnt++).toString())
                    return true
                }

                "10153" -> {
                    AnalyticsTracker.getInstance()
                        .track("A274", eventId, "", (emojiCnt++).toString())
                    return true
                }
            }
        }

        // Reached because the first CandidateScrollView branch returns only for onScrolled.
        if ("CandidateScrollView" == moduleId) {
            when (eventId) {
                "10146" -> {
                    AnalyticsTracker.getInstance().track("A274", eventId, "exposure", 0.toString())
                    return true
                }

                "10147" -> {
                    isCandidateSelected = true
                    AnalyticsTracker.getInstance().track("A274", eventId, "click", 0.toString())
                    return true
                }
            }
        }


        when (eventId) {
            "10134" -> {
                // modifyType must be non-null for this event, or the !! throws.
                AnalyticsTracker.getInstance().track("A274", eventId, "modify_type", modifyType!!)
                return true;
            }

            "10135" -> {
                val theme = moreArgs!![0] as String
                AnalyticsTracker.getInstance().track(
                    "A274",
                    eventId, "tab_name", theme,
                    "is_gamekb", selectByFlag(ImeHelper.getLayoutMode() == 2, "1", "0")
                )
                return true
            }

            "10136", "10137" -> {
                AnalyticsTracker.getInstance().track(
                    "A274",
                    eventId, "is_contact_tel",
                    selectByFlag(SettingsManager.getBoolean("contactsAssociateSwitch"), "1", "0")
                )
                return true
            }
        }

        // Sticker and picture events are tracked under the incoming module id. Optional uuid and
        // count fields are added only when their argument is non-null.
        when (eventId) {
            "10126" -> {
                AnalyticsTracker.getInstance()
                    .track(moduleId, eventId, "sticker_type", moreArgs!![0] as String)
                return true
            }

            "10127" -> {
                val category = moreArgs!![0] as String
                AnalyticsTracker.getInstance().track(
                    moduleId,
                    eventId, "sticker_category", category,
                    "sticker_url", moreArgs[1] as String
                )
                return true
            }

            "10130" -> {
                val data = HashMap<String, String>()
                data["content"] = moreArgs!![0] as String
                if (moreArgs[1] != null) {
                    data["pic_uuid"] = moreArgs[1] as String
                }
                if (moreArgs[2] != null) {
                    data["pic_cnt"] = moreArgs[2] as String
                }
                AnalyticsTracker.getInstance().track(moduleId, eventId, data)
                return true
            }

            "10131" -> {
                val data = HashMap<String, String>()
                data["sticker_source"] = moreArgs!![0] as String
                data["loc"] = moreArgs[1] as String
                if (moreArgs[2] != null) {
                    data["pic_uuid"] = moreArgs[2] as String
                }
                AnalyticsTracker.getInstance().track(moduleId, eventId, data)
                return true
            }

            "10149" -> {
                AnalyticsTracker.getInstance().track(moduleId, eventId)
                return true
            }
        }

        when (eventId) {
            "10089" -> {
                // The raw arguments are passed on to StatDispatcher without any processing.
                StatDispatcher.onModuleEvent(moduleId, eventId, modifyType, param, moreArgs as Array<Any?>?)
                return true
            }
            "10143", "10144", "10145" -> {
                AnalyticsTracker.getInstance().track("A274", eventId)
                return true
            }
        }

        if ("TranslateRequest" == moduleId && "setUUID" == eventId) {
            // The stored text is read later by reportBackApp as the trans_uudi value.
            TextState.setText(moreArgs!![0] as String)
            return true
        }

        if ("TranslatePresent" == moduleId && "translateCommit" == eventId) {
            TextInputTracker.getInstance().beginTracking(moreArgs!![0] as String)
            return true
        }

        if ("TranslateView" == moduleId && "10157" == eventId) {
            reportBackApp()
            return true
        }

        // false tells the caller that no branch recognised the module and event.
        return false
    }

    /**
     * event: 10157
     */
    fun reportBackApp() {
        // Tracks event 10157 only when ImeHelper's current package name is "1" or "2". The text
        // from setUUID is sent, or "empty" when none has been stored.
        if (!("2".equals(ImeHelper.getCurrentPackageName())
                    || "1".equals(ImeHelper.getCurrentPackageName()))
        ) {
            return
        }
        AnalyticsTracker.getInstance().track(
            "A274",
            "10157",
            "back_app", ImeHelper.getCurrentPackageName(),
            "trans_uudi", TextState.text ?: "empty"
        )
    }
}
