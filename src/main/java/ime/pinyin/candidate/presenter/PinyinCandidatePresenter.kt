/*
 * Connects pinyin keyboard actions to the core engine and sends the resulting state to the
 * candidate bar, composing bar and pinyin-list observers. Each entry point gets the engine from
 * PinyinController and casts it to VivoCoreEngine. It then changes the engine (adding or deleting
 * characters, selecting candidates or pinyin, running recommendations) and usually calls
 * refreshComposingAndSymbols. That method writes snapshots into DataCache under fixed keys and
 * asks lifecycleManager to notify the matching observers. Committed words reach callers only
 * through Callback.onResult, and lastCommittedWord keeps the latest committed text so
 * getCloudSourceCode can look up cloud words for it. startElvoVelQuery builds a cloud request from
 * the composing state and posts it to a background handler.
 */
package ime.pinyin.candidate.presenter

import app.core.loader.VivoCoreEngine
import android.text.TextUtils
import app.cloud.service.DateWordService
import app.cloud.service.ElvoVelServiceImpl
import app.calendar.lunar.ImeUtils
import app.commit.KeyActionHolder
import app.composing.ComposingController
import app.core.config.ChineseCharacterCache
import app.core.config.ImeViewImpl
import app.core.config.InputPresentManager
import app.core.loader.CursorWordRecorder
import app.data.callback.Callback
import app.data.callback.DataTag
import engine.cache.CacheEntry
import engine.cache.DataCache
import app.data.source.Source
import app.handwriting.CandidatePresenter
import app.handwriting.preview.GestureType
import ime.cloud.request.RequestElvoVelInfo
import app.ime.core.api.PinyinController
import app.ime.core.api.PinyinEvents
import app.ime.core.api.model.KeyInfo
import app.ime.holder.ImeNavService
import app.ime.holder.ImeSymbolService
import app.ime.holder.ImeWrapperService
import app.ime.holder.PresentType
import app.ime.holder.SurroundingTextSnapshot
import app.ime.impl.base.BaseDataManager
import app.ime.location.JoviLocationManager
import module.api.ClientWordModule
import module.api.ElvoVelModule
import app.ime.permission.PermissionManager
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.keyboard.layout.SoftKey
import app.network.NetworkUtils
import app.util3.ImeKeyUtils
import app.util3.ImeLog
import app.util3.TraceUtil
import ime.pinyin.data.CandidateBarData
import ime.pinyin.data.ComposingState
import ime.pinyin.data.InputState
import ime.pinyin.data.SymbolList
import com.vivo.ai.ime.common_engine.core.CommonCore
import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.pinyinengine.PinyinBaseModelImpl
import com.vivo.ai.ime.ui.dialog.NewFunctionGuideDialog
import java.util.Locale
import java.util.regex.Pattern

/**
 * 拼音候选词数据管理器
 */
class PinyinCandidatePresenter : BaseDataManager(), app.ime.impl.base.DataManager {

    /**
     * Syllable separator; startElvoVelQuery skips the cloud query while the align info ends with
     * it.
     */
    var apostrophe: String = "'"
    /**
     * Set after commits in selectCandidateInView and selectRecommendWord, and read by
     * getCloudSourceCode to fetch the candidate bar's cloud words; it stays null until the first
     * such commit.
     */
    var lastCommittedWord: String? = null

    /**
     * 在界面上选择候选词
     *
     * @param rankInView 可见的候选词序列
     * @param callback   回调方法
     */
    fun selectCandidateInView(rankInView: Int, callback: Callback<WordInfo>) {
        // Like every entry point here, this method does nothing at all when the controller has no
        // engine.
        val engine = PinyinController.getInstance().action
        val cursorWordRecorder = PinyinController.getInstance().events
        if (engine != null) {
            val commonEngine = engine as VivoCoreEngine
            val csList = commonEngine.csList
            // An out-of-range rank returns before the engine is touched, so there is no callback,
            // no refresh and no cloud query.
            if (rankInView < 0 || rankInView >= csList.size) {
                return
            }
            // Read before selectCandidate, so queryCode records the code as it stood before this
            // selection changed the engine.
            val engineOriginCode = commonEngine.originCode
            val info = commonEngine.selectCandidate(rankInView)
            ImeLog.debug(
                "PinyinDataManager",
                "processSelectCs mNewInfo  \$mNewInfo index \$index"
            )
            var needDoRecommend = true
            if (info != null) {
                val word = info.word
                // Contact recommendations only refresh the bars and return. No callback is made,
                // and the recorder, lastCommittedWord and cloud query are left untouched.
                if (WordInfo.WordSource.RECOMMEND_CONTACT_INFO.ordinal == info.source) {
                    refreshComposingAndSymbols()
                    return
                }
                // Source 2003 delivers practicalContent at once. needDoRecommend becomes false, so
                // the shared commit block below is skipped and the recorder, DateWordService and
                // lastCommittedWord are not updated for this word.
                if (2003 == info.source) {
                    info.word = info.practicalContent
                    callback.onResult(info)
                    needDoRecommend = false
                } else if (2005 == info.source) {
                    info.word = info.practicalContent
                } else if (1002 == info.cloudSource || info.isFromRecommend) {
                    val cloudSourceCode = getCloudSourceCode(info)
                    if (!TextUtils.isEmpty(cloudSourceCode)) {
                        info.word = cloudSourceCode + word
                        prependCloudPrefix(info, cloudSourceCode)
                        val recommendList = commonEngine.recommendList
                        if (!recommendList.isEmpty()) {
                            val last = recommendList[recommendList.size - 1]
                            if (last == word) {
                                recommendList.removeAt(recommendList.size - 1)
                                recommendList.add(info.word)
                            }
                        }
                    }
                }
                if (needDoRecommend) {
                    // -1 is treated as "no rank yet" and replaced with the visible rank; any other
                    // preset rank is kept.
                    if (info.rankInView == -1) {
                        info.rankInView = rankInView
                    }
                    info.queryCode = engineOriginCode
                    (cursorWordRecorder as CursorWordRecorder?)?.setCurrentWord(info, true)
                    (ClientWordModule.provider as DateWordService).wordInfo = info
                    // The callback runs before lastCommittedWord is updated, so code reached from
                    // the callback still sees the previous committed word.
                    callback.onResult(info)
                    lastCommittedWord = info.word
                    ComposingController.updateComposing(null, false, false)
                }
            }
            // If the engine still holds unconverted input after a partial selection, the bars are
            // refreshed and a cloud query starts for the remainder.
            if (!commonEngine.isInputComplete) {
                refreshComposingAndSymbols()
                startElvoVelQuery(true)
            }
        }
    }

    /**
     * 上屏后根据上屏内容决定是否进行联想
     *
     * @param info          上屏的候选词
     * @param backRecommend 联想参数
     */
    fun commitRecommendWord(info: WordInfo?, backRecommend: Boolean) {
        val engine = PinyinController.getInstance().action
        val cursorWordRecorder = PinyinController.getInstance().events
        if (engine != null) {
            // Recommendation is allowed only for a non-empty word that ChineseCharacterCache does
            // not contain, with the whole word passed as one string; a null info or an empty word
            // takes the else branch.
            val canRecommend = if (info != null && !TextUtils.isEmpty(info.word)) {
                val word = info.word
                word != null && !(ImeSymbolService.imeSymbol as ChineseCharacterCache).containsCharacter(word)
            } else {
                false
            }

            if (canRecommend) {
                val engine = engine as VivoCoreEngine
                // doRecommendLocal runs first so the csList passed to recordText is the fresh
                // recommendation list. The stored wordInfo is cleared afterwards so the same word
                // is recorded only once.
                engine.doRecommendLocal(backRecommend)
                val moduleService = ClientWordModule.provider
                val wordInfo = (ClientWordModule.provider as DateWordService).wordInfo
                val text = wordInfo?.word ?: ""
                (moduleService as DateWordService).recordText(text, engine.csList)
                (ClientWordModule.provider as DateWordService).wordInfo = null

            } else {
                // Without recommendation the candidates are cleared, but local recommendation
                // still runs if the recorder holds recommend words.
                val engine = engine as VivoCoreEngine
                engine.clearAll(false)
                if (cursorWordRecorder != null && !(cursorWordRecorder as CursorWordRecorder).recommendWords.isEmpty()) {
                    engine.doRecommendLocal(backRecommend)
                }
            }

            // Both branches end by republishing candidate, composing and symbol data.
            refreshComposingAndSymbols()
        }
    }

    /**
     * 选择联想候选词并上屏
     *
     * @param info     联想候选词
     * @param callback callback
     */
    fun selectRecommendWord(info: WordInfo?, callback: Callback<WordInfo>) {
        val engine = PinyinController.getInstance().action
        val cursorWordRecorder = PinyinController.getInstance().events
        if (engine != null) {

            if (info == null) {
                return
            }

            // The candidate bar is reset only in the pinyin present type; `!!` throws if no bar
            // exists at that point.
            val currentPresentType = (ImeNavService.imeNav as InputPresentManager).currentPresentType
            val typePinyin = PresentType.getTypePinyin()
            if (currentPresentType == typePinyin) {
                CandidatePresenter.candidateBar!!.resetState()
            }

            // 截掉括号及其后的内容
            var cutRecomCandidate: String? = info.word
            if (!TextUtils.isEmpty(cutRecomCandidate)) {
                // The condition requires index >= 1, so a word that starts with "(" is left whole.
                // For example, "北京(首都)" is cut to "北京".
                val index = cutRecomCandidate!!.indexOf("(")
                if (index >= 1) {
                    cutRecomCandidate = cutRecomCandidate.substring(0, index)
                }
            }

            // A copy is made so the caller's info keeps its original word and source for the
            // dictionary step further down.
            val newInfo = WordInfo(info)
            newInfo.word = cutRecomCandidate
            // -2 differs from the -1 that other methods replace with a visible rank, so this rank
            // is kept as set.
            newInfo.rankInView = -2
            val engine = engine as VivoCoreEngine
            // Taken before clearAll so the copy keeps the code that produced this recommendation.
            newInfo.queryCode = engine.originCode
            engine.clearAll(false)

            // Source-1002 words get a prefix only while the candidate bar is hidden. ElvoVelInfo
            // words use their own cloudRecomPunct, and any other word uses a full-width comma.
            var elvoVel: String? = cutRecomCandidate
            if (1002 == info.source && !CandidatePresenter.isCandidateBarShowing
            ) {
                if (info is ElvoVelInfo) {
                    val punct = info.cloudRecomPunct
                    elvoVel = punct + elvoVel
                    prependCloudPrefix(newInfo, punct)
                } else {
                    elvoVel = "\uff0c" + elvoVel
                    prependCloudPrefix(newInfo, "\uff0c")
                }
            }

            // The prefixed text goes into the recommend list, so the list matches the text
            // delivered through the callback.
            engine.addRecommendItem(elvoVel, false, false)
            newInfo.word = elvoVel
            (cursorWordRecorder as CursorWordRecorder?)?.setCurrentWord(newInfo, true)

            (ClientWordModule.provider as DateWordService).wordInfo = newInfo

            callback.onResult(newInfo)
            lastCommittedWord = newInfo.word

            // The bracket check uses the original word, because cutRecomCandidate has already had
            // the bracket removed.
            val originWord = info.word
            val hasBracket = !TextUtils.isEmpty(originWord) && originWord!!.indexOf("(") >= 1

            // 不带括号且非云端的联想词，作为云端词加入词库
            if (!hasBracket && info.source != 1002) {
                // This changes the caller's info in place: its source becomes the CLOUD ordinal
                // before it is added to the engine's word list.
                info.source = WordInfo.WordSource.CLOUD.ordinal
                val operateWordList = ArrayList<WordInfo>()
                operateWordList.add(info)
                engine.operateWordInfoList(operateWordList, WordInfo.WordSource.CLOUD.ordinal, WordInfo.WordOperation.ADD.ordinal)

                val baseModel = engine.model
                if (baseModel != null) {
                    val coreType = baseModel.coreType
                    // The memory list is kept only for core types 0 and 1; other models skip it.
                    if (coreType == 0 || coreType == 1) {
                        val model = engine.model as PinyinBaseModelImpl
                        // 最多保留三条记忆
                        if (model.mMemoryList.size == 3) {
                            // Keeps at most three entries: when the list is full the oldest is
                            // dropped first, so [a, b, c] plus d becomes [b, c, d].
                            model.mMemoryList.removeAt(0)
                        }
                        model.mMemoryList.add(info)
                    }
                }
            }

            // Each candidate-bar observer receives an empty CandidateBarData. Because of the
            // rewrite above, this branch is reached only for words whose source was already 1002.
            if (1002 == info.source) {
                val list = getObservedData("KEY_DATA_OBSERVER_CANDIDATEBAR")
                for (observer in list) {
                    ImeLog.info("PinyinDataManager", "cloud recommend word notify update CandidateBar")
                    val data = CandidateBarData()
                    (observer as CandidatePresenter).onWordResult(data)
                }
            }
        }
    }

    /**
     * 根据按键发送数据 如: 拼音键盘按下-按下状态, 按下拼音键盘中的字母, 符号键盘中的按键
     *
     * @param callback callback
     */
    fun handleKeyEvent(d: SoftKey?, callback: Callback<WordInfo>) {
        val engine = PinyinController.getInstance().action
        val cursorWordRecorder = PinyinController.getInstance().events
        if (engine != null) {
            if (d != null) {
                // The codes -16 and -17 are treated as space and enter throughout this method.
                val isSpace = d.keyCode == -16
                val isEnter = d.keyCode == -17
                val isSpaceOrEnter = isSpace || isEnter
                val engine = engine as VivoCoreEngine
                val inputComplete = engine.isInputComplete
                if (isSpaceOrEnter) {
                    // With the accessibility setting on and input pending, space or enter commits
                    // the first candidate and returns without passing the key to the engine.
                    if (!inputComplete && (ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("accessibility_enable")) {
                        val wordInfo = engine.selectCandidate(0)
                        callback.onResult(wordInfo)
                        refreshComposingAndSymbols()
                        return
                    }
                    // Otherwise space or enter is only marked pressed here; it reaches addChar
                    // below only while input is pending.
                    d.isPressed = true
                }

                // Key -25 is disabled and recorded as OTHERS, and every other key is recorded as
                // ADD_PINYIN, even keys that are not later forwarded.
                if (d.keyCode == -25) {
                    d.isDisabled = true
                    (cursorWordRecorder as CursorWordRecorder?)?.onAction(PinyinEvents.PinyinAction.OTHERS)
                } else {
                    (cursorWordRecorder as CursorWordRecorder?)?.onAction(PinyinEvents.PinyinAction.ADD_PINYIN)
                }
                // Key -25 is forwarded only while input is pending; with nothing pending it does
                // not reach the engine.
                val deleteInputComplete = d.keyCode == -25 && !inputComplete
                val isValidKey = d.keyCode in 29..54 || d.keyCode in 7..16
                // Only keys with codes in 29..54 or 7..16, plus space, enter or -25 while input is
                // pending, reach addChar. No refresh follows in this branch.
                if (isValidKey || (isSpaceOrEnter && !inputComplete) || deleteInputComplete) {
                    engine.addChar(d, ComposingController.selectionPosition)
                }
            } else {
                // A null key only republishes the current engine state.
                refreshComposingAndSymbols()
            }
        }
    }

    /**
     * 删除候选词
     *
     * @param direction 执行删除的操作
     * @param keyAction 不同操作对应的事件
     */
    fun deleteCandidate(direction: Int, keyAction: DataTag) {
        val engine = PinyinController.getInstance().action
        val cursorWordRecorder = PinyinController.getInstance().events
        if (engine != null) {

            // Which branch runs depends on isInputComplete: pending input is edited in the engine,
            // otherwise the delete is sent to the editor.
            val commonEngine = engine as VivoCoreEngine
            val composingInfo = commonEngine.composingInfo
            // Taken before deleteChar, so a length of 1 means this delete empties the align info.
            val alignInfo = if (composingInfo != null) composingInfo.alignInfo else ""
            //是否处于联想状态
            if (!commonEngine.isInputComplete) {
                (cursorWordRecorder as CursorWordRecorder?)?.onAction(PinyinEvents.PinyinAction.DELETE_PINYIN)
                // A left fling wipes all pending input and candidates. startElvoVelQuery(false)
                // then only commits a null word through ComposingController.
                if (direction == GestureType.BY_FLING_LEFT.ordinal) { // 长滑删除
                    commonEngine.clearAll(true)
                    CandidatePresenter.clearCandidates()
                    startElvoVelQuery(false)
                } else { // 单个删除
                    // A single delete removes one character at the composing selection position.
                    commonEngine.deleteChar(ComposingController.selectionPosition)
                    // 新手引导
                    if (alignInfo.length == 1) {
                        NewFunctionGuideDialog.showGuide(1)
                    }
                }
            } else {
                // With no pending input, the delete acts on text already in the editor.
                CandidatePresenter.clearCandidates()
                (cursorWordRecorder as CursorWordRecorder?)?.onAction(PinyinEvents.PinyinAction.DELETE_ON_SCREEN)
                if (cursorWordRecorder != null) {
                    val recorder = cursorWordRecorder as CursorWordRecorder
                    val start: Int = recorder.wordStart
                    val end: Int = recorder.cursorPosition
                    // The engine is fully cleared only when both the recorded word start and the
                    // cursor are 0.
                    if (start == 0 && end == 0) {
                        commonEngine.clearAll(true)
                    }
                }

                // keyAction must be a KeyActionHolder, otherwise the cast throws; its key code is
                // sent to the editor through the holder's service.
                val holder = keyAction as KeyActionHolder
                holder.service.sendKeyEvent(holder.keyInfo.keyCode, false)
            }
            // Runs after both branches, so the bars always reflect the state after the delete.
            refreshComposingAndSymbols()
        }
    }

    /**
     * 拼音软键盘选择候选词
     *
     * @param separatorIndex 截取在第几个下标
     * @param d        按键数据
     * @param callback   回调方法
     */
    fun selectPinyinCandidate(separatorIndex: Int, keyInfo: KeyInfo, callback: Callback<String>) {
        val engine = PinyinController.getInstance().action
        if (engine != null) {
            val coreEngine = engine as VivoCoreEngine
            val symbolList: MutableList<String>? = coreEngine.pinyinList
            // While the engine offers a pinyin list, the key picks the syllable at separatorIndex
            // and a cloud query starts.
            if (symbolList != null && symbolList.size > 0) {
                coreEngine.selectPinyin(separatorIndex)
                refreshComposingAndSymbols()
                startElvoVelQuery(true)
            } else {
                // With no pinyin list and no pending input, the key text is committed directly and
                // the memory list is trimmed with (0, 0, true).
                if (coreEngine.isInputComplete) {
                    callback.onResult(keyInfo.text)
                    coreEngine.trimMemoryList(0, 0, true)
                } else {
                    // With input pending, the caller's keyInfo is changed in place: it is marked
                    // pressed and its text converted to full-width punctuation before addChar.
                    keyInfo.isPressed = true
                    keyInfo.text = ImeKeyUtils.toFullWidthPunctuation(keyInfo.text)
                    coreEngine.addChar(keyInfo, ComposingController.selectionPosition)

                    refreshComposingAndSymbols()
                    startElvoVelQuery(true)
                }
            }

        }
    }

    /**
     * 拼音软键盘选择候选词，输入时使用新的按键数据
     *
     * @param separatorIndex 截取在第几个下标
     * @param d        按键数据
     * @param callback   回调方法
     */
    fun handlePinyinKey(separatorIndex: Int, keyInfo: KeyInfo, callback: Callback<String>) {
        val engine = PinyinController.getInstance().action
        if (engine != null) {
            val coreEngine = engine as VivoCoreEngine
            val symbolList: MutableList<String>? = coreEngine.pinyinList
            // Same choice of branches as selectPinyinCandidate, except that this method never
            // trims the memory list.
            if (symbolList != null && symbolList.size > 0) {
                coreEngine.selectPinyin(separatorIndex)
                refreshComposingAndSymbols()
                startElvoVelQuery(true)
            } else if (!coreEngine.isInputComplete) {
                // A new KeyInfo carrying only the pressed flag and the converted text is used, so
                // the caller's key is not changed.
                val newKey = KeyInfo()
                newKey.isPressed = true
                newKey.text = ImeKeyUtils.toFullWidthPunctuation(keyInfo.text)
                coreEngine.addChar(newKey, ComposingController.selectionPosition)
                refreshComposingAndSymbols()
                startElvoVelQuery(true)
            } else {
                // When nothing is pending, the raw key text is returned without full-width
                // conversion.
                callback.onResult(keyInfo.text)
            }
        }
    }

    /**
     *  上屏第一候选词
     */
    fun commitFirstCandidate(callback: Callback<WordInfo>) {
        val engine = PinyinController.getInstance().action
        if (engine != null) {
            val engine = engine as VivoCoreEngine
            // Nothing happens when no input is pending.
            if (!engine.isInputComplete) {
                val commitCandidate = engine.selectCandidate(0)
                if (commitCandidate != null) {
                    callback.onResult(commitCandidate)
                    refreshComposingAndSymbols()
                }
                // clearAll runs even if selectCandidate returned null. The second refresh
                // publishes the cleared state after the first one published the committed state.
                engine.clearAll(false)
                refreshComposingAndSymbols()
            }
        }
    }

    /**
     * 选择联想词
     *
     * @param callback       回调方法
     */
    fun selectAssociationalWord(recommendWordIndex: Int, callback: Callback<WordInfo>) {
        val engine = PinyinController.getInstance().action
        val cursorWordRecorder = PinyinController.getInstance().events
        if (engine != null) {
            val engine = engine as VivoCoreEngine

            // The query context is cleared before the setting is checked, so it is dropped on
            // every path.
            engine.clearQueryContext()
            // When the setting is off, an empty WordInfo is delivered and the engine is cleared
            // with true.
            if ((ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("spaceSelectAssociationalWord")) {
                var ci = CandidatePresenter.candidateIndex
                // A negative candidate index is clamped to 0; larger values are used as they are.
                if (ci <= 0) {
                    ci = 0
                }

                // When the candidate list is empty, a blank WordInfo is checked for source 2003
                // instead.
                var info = WordInfo()
                val list = engine.csList
                if (list.size > 0) {
                    info = list[ci]
                }
                // Source 2003 delivers practicalContent without going through engine selection.
                if (info.source == 2003) {
                    info.word = info.practicalContent
                    callback.onResult(info)
                } else {
                    // The copy keeps the ElvoVelInfo subtype so cloudRecomPunct can still be read
                    // below.
                    val selected = engine.selectCandidate(ci)
                    val word: WordInfo = if (selected is ElvoVelInfo) {
                        ElvoVelInfo(selected)
                    } else {
                        WordInfo(selected)
                    }

                    if (!TextUtils.isEmpty(word.word)) {
                        var committedWord: String? = word.word
                        val source = word.source
                        val isCandidateBarRecommend = 1002 == source ||
                                word.isFromRecommend
                        // Prefixes are added only while the candidate bar is hidden, the same rule
                        // selectCandidateInView follows.
                        if (isCandidateBarRecommend && !CandidatePresenter.isCandidateBarShowing) {
                            var shouldAppendRecommendEntry = false
                            val recommendList = engine.recommendList
                            // A last recommend entry equal to the bare word is removed here and
                            // re-added with its prefix at the end of this block. For example, "你好"
                            // becomes "，你好".
                            if (!recommendList.isEmpty() && recommendList[recommendList.size - 1] == committedWord) {
                                recommendList.removeAt(recommendList.size - 1)
                                shouldAppendRecommendEntry = true
                            }

                            if (1002 == source) {
                                if (word is ElvoVelInfo) {
                                    val punct = word.cloudRecomPunct
                                    // An ElvoVelInfo with empty punctuation is committed without a
                                    // prefix.
                                    if (!TextUtils.isEmpty(punct)) {
                                        committedWord = punct + committedWord
                                        prependCloudPrefix(word, punct)
                                    }
                                } else {
                                    committedWord = "\uff0c" + committedWord
                                    prependCloudPrefix(word, "\uff0c")
                                }
                            } else if (word.isFromRecommend) {
                                val sourceCode = getCloudSourceCode(word)
                                if (!TextUtils.isEmpty(sourceCode)) {
                                    committedWord = sourceCode + committedWord
                                    prependCloudPrefix(word, sourceCode)
                                }
                            }
                            if (shouldAppendRecommendEntry) {
                                recommendList.add(committedWord)
                            }
                        }

                        word.word = committedWord
                        // -1 is replaced with the clamped index, as selectCandidateInView does
                        // with its rank.
                        if (word.rankInView == -1) {
                            word.rankInView = ci
                        }
                        // queryCode is cleared here, unlike selectCandidateInView, which stores
                        // the origin code.
                        word.queryCode = ""
                        (cursorWordRecorder as CursorWordRecorder?)?.setCurrentWord(word, true)
                        callback.onResult(word)
                    } else {
                        // An empty word is still delivered, so the caller always receives a
                        // result.
                        callback.onResult(word)
                    }
                }
            } else {
                callback.onResult(WordInfo())
                engine.clearAll(true)
            }
            // Trimming and refreshing run on every path, including when the setting is off.
            engine.trimMemoryList(0, 0, true)
            refreshComposingAndSymbols()
        }
    }

    /**
     * Only delegates to the base class, widening the override to public.
     */
    public override fun addObserver(source: Source<*>?) {
        super.addObserver(source)
    }

    /**
     * Only delegates to the base class, widening the override to public.
     */
    public override fun removeObserver(source: Source<*>?) {
        super.removeObserver(source)
    }

    /**
     * 清空输入状态并刷新界面
     *
     * @param enabled 清空参数
     */
    fun setComposingEnabled(enabled: Boolean) {
        // Clears the engine with the given flag, then refreshes. DataCache.clear() then drops
        // every cached entry, including those the refresh just wrote.
        val engine = PinyinController.getInstance().action
        if (engine != null) {
            (engine as VivoCoreEngine).clearAll(enabled)
            refreshComposingAndSymbols()
            DataCache.clear()
        }
    }

    /**
     * 通知候选词栏更新
     */
    fun notifyCandidateBarData() {
        val engine = PinyinController.getInstance().action
        if (engine != null) {
            val data = CandidateBarData()
            val coreEngine = engine as VivoCoreEngine
            // The bar data is marked visible when the engine reports that input is complete.
            data.visible = coreEngine.isInputComplete
            data.setWords(coreEngine.csList)
            // The snapshot is cached under the candidate-bar key before the notify, so observers
            // find it when they are called.
            val entry = CacheEntry("KEY_DATA_OBSERVER_CANDIDATEBAR", data)
            DataCache.put("KEY_DATA_OBSERVER_CANDIDATEBAR", entry)
            lifecycleManager.notifyCandidateBar()
        }
    }

    /**
     * 通知键盘更新
     */
    fun refreshComposingAndSymbols() {
        // The candidate bar is published first, then the composing bar, then the pinyin list; each
        // block checks the engine on its own.
        notifyCandidateBarData()
        val engine = PinyinController.getInstance().action
        if (engine != null) {
            val engine = engine as VivoCoreEngine
            // updateComposingInfo must run before composingInfo is read, otherwise the snapshot
            // would hold stale composing text.
            engine.updateComposingInfo()
            val data = ComposingState()
            data.setComposing(engine.composingInfo)
            val entry = CacheEntry("KEY_DATA_OBSERVER_COMPOSING_BAR", data)
            DataCache.put("KEY_DATA_OBSERVER_COMPOSING_BAR", entry)
            lifecycleManager.notifyComposingBar()
        }
        val engine2 = PinyinController.getInstance().action
        if (engine2 != null) {
            val symbolList = (engine2 as VivoCoreEngine).pinyinList
            val data2 = SymbolList()
            data2.symbols = symbolList
            val entry2 = CacheEntry("KEY_DATA_OBSERVER_SYMBOLIST", data2)
            DataCache.put("KEY_DATA_OBSERVER_SYMBOLIST", entry2)
            lifecycleManager.notifySymbolList()
        }
    }

    override fun init() {
        // Registers under the class name; stop unregisters with the same key, so the two must stay
        // paired.
        lifecycleManager.registerObserver(PinyinCandidatePresenter::class.java.name, this)
    }

    fun doRecommend(isSpace: Boolean, textSnapshot: SurroundingTextSnapshot) {
        val engine = PinyinController.getInstance().action
        val cursorWordRecorder = PinyinController.getInstance().events
        if (engine != null) {
            // Recommendation depends only on the one character before the cursor: null text, or a
            // character ChineseCharacterCache contains, blocks it.
            val canRecommend = textSnapshot.getTextBeforeCursor(1)?.let { input ->
                !(ImeSymbolService.imeSymbol as ChineseCharacterCache).containsCharacter(input.toString())
            } ?: false
            if (!canRecommend) {
                val coreEngine = engine as VivoCoreEngine
                // When blocked, candidates are cleared and local recommendation runs only if the
                // recorder holds recommend words.
                coreEngine.clearAll(false) //重新清理候选词
                if (cursorWordRecorder != null && !(cursorWordRecorder as CursorWordRecorder).recommendWords.isEmpty()) {
                    coreEngine.doRecommendLocal(false)
                }
            } else {
                if (isSpace) { // 空格提后提示
                    TraceUtil.beginTrace("PinyinbasePresent doRecommend getTextBeforeCursor")
                    // After a space, up to 10 characters before the cursor are added to the
                    // recommend list as context, with the first flag true.
                    val contextBeforeCursor =
                        textSnapshot.getTextBeforeCursor(10)
                    TraceUtil.endTrace("PinyinbasePresent doRecommend getTextBeforeCursor", 50L, null)
                    if (contextBeforeCursor != null) {
                        (engine as VivoCoreEngine).addRecommendItem(contextBeforeCursor.toString(), true, false)
                    }
                }
                val coreEngine = engine as VivoCoreEngine
                coreEngine.doRecommendLocal(false)
                // On paths other than space, the pending DateWordService word is recorded against
                // the new candidates and then cleared, as in commitRecommendWord.
                if (!isSpace) {
                    val moduleService = ClientWordModule.provider
                    val wordInfo = (ClientWordModule.provider as DateWordService).wordInfo
                    val text = wordInfo?.word ?: ""
                    (moduleService as DateWordService).recordText(text, coreEngine.csList)
                    (ClientWordModule.provider as DateWordService).wordInfo = null
                }
            }
            // Only the candidate bar is republished; the composing and symbol data are not
            // refreshed here.
            notifyCandidateBarData()
        }
    }

    fun startElvoVelQuery(hasInput: Boolean) {
        val engine = PinyinController.getInstance().action
        if (engine != null) {
            // With hasInput false, the only action is ComposingController.commitWord(null).
            if (hasInput) {
                val engine = engine as VivoCoreEngine
                if (engine.composingInfo != null && !engine.isFindNameMode) {
                    val mContext = ImeWrapperService.imeWrapper
                    // If there is no IME wrapper, nothing happens at all: the bar is neither
                    // hidden nor queried.
                    if (mContext != null) {
                        val context = (mContext as ImeViewImpl).context
                        if (NetworkUtils.isConnected(context)) {
                            // A cloud query needs both the cloudInputSetting switch and location
                            // permission being ready.
                            val needElvoVel = (ImeSettingLocator.getService() as SettingsServiceImpl)
                                .getBooleanSetting("cloudInputSetting") && PermissionManager.Holder.INSTANCE.isLocationReady
                            val composingInfo = engine.composingInfo!!
                            val originCode = engine.getOriginCodeText()
                            val alignInfo = composingInfo.alignInfo
                            val selectedList = composingInfo.selectedList
                            val core = CommonCore.getInstance()
                            val maxPyNum = core.engine_get_max_py_num(core.mPtr)
                            if (ImeLog.isLogEnabled()) {
                                ImeLog.debug(
                                    "PinyinDataManager",
                                    "startElvoVelQuery, mCanElvoVelQuery =$needElvoVel engine.cloudQueryCode=$originCode currentPresentType=${(ImeNavService.imeNav as InputPresentManager).currentPresentType} alignInfo=$alignInfo selectedList=$selectedList maxPyNum=$maxPyNum")
                            }
                            // Requires an origin code longer than 1 character and a non-empty
                            // align info not ending in the apostrophe. It also needs a max pinyin
                            // count of at least 2 or some selected words, with the composing view
                            // not expanded. For example, "n" alone never triggers a query.
                            if (needElvoVel && !TextUtils.isEmpty(originCode) && originCode!!.length > 1 && !TextUtils.isEmpty(
                                    alignInfo) && !alignInfo!!.endsWith(
                                    apostrophe) && (maxPyNum >= 2 || !selectedList!!
                                    .isEmpty()) && !ComposingController.isExpanded()) {
                                // Any pending composing word is committed with null before the
                                // request is built.
                                ComposingController.commitWord(null)
                                val requestInfo = RequestElvoVelInfo()
                                // In the pinyin present type, the board type comes from
                                // basePresentType; otherwise it comes from currentPresentType.
                                // Types other than nine-key and full-key leave boardType unset.
                                if (PresentType.getTypePinyin() == (ImeNavService.imeNav as InputPresentManager).currentPresentType) {
                                    if (PresentType.getTypeNineKey() == (ImeNavService.imeNav as InputPresentManager).basePresentType) {
                                        requestInfo.boardType = "09"
                                    } else if (PresentType.getTypeFullKey() == (ImeNavService.imeNav as InputPresentManager).basePresentType) {
                                        requestInfo.boardType = "26"
                                    }
                                } else {
                                    if (PresentType.getTypeNineKey() == (ImeNavService.imeNav as InputPresentManager).currentPresentType) {
                                        requestInfo.boardType = "09"
                                    } else if (PresentType.getTypeFullKey() == (ImeNavService.imeNav as InputPresentManager).currentPresentType) {
                                        requestInfo.boardType = "26"
                                    }
                                }
                                val boardType = requestInfo.boardType
                                val currentComposing = engine.composingInfo!!
                                val alignText = currentComposing.alignInfo
                                val selectedWords = currentComposing.selectedList
                                var code: String?
                                if (selectedWords != null && !selectedWords.isEmpty()) {
                                    // Apostrophes and control characters are removed, then as many
                                    // leading characters as each selected word has are dropped,
                                    // leaving the part of the code that is not yet selected.
                                    val stripped = alignText!!.replace("'", "")
                                    var remaining = Pattern.compile("[\\u0000-\\u001f\b]").matcher(stripped).replaceAll("").trim()
                                    // 去掉已选词对应的部分
                                    for (selected in selectedWords) {
                                        remaining = remaining.substring(selected.length)
                                    }
                                    if (boardType == "09") {
                                        // 九键按键盘字母转换为数字
                                        val builder = StringBuilder()
                                        for (ch in remaining) {
                                            // For the nine-key board, letters become keypad digits
                                            // and other characters are kept, so "ren" becomes
                                            // "736".
                                            val digit = when (ch) {
                                                'a', 'b', 'c' -> '2'
                                                'd', 'e', 'f' -> '3'
                                                'g', 'h', 'i' -> '4'
                                                'j', 'k', 'l' -> '5'
                                                'm', 'n', 'o' -> '6'
                                                'p', 'q', 'r', 's' -> '7'
                                                't', 'u', 'v' -> '8'
                                                'w', 'x', 'y', 'z' -> '9'
                                                else -> ch
                                            }
                                            builder.append(digit)
                                        }
                                        remaining = builder.toString()
                                    }
                                    code = remaining
                                } else {
                                    // With nothing selected, the full origin code text is sent.
                                    code = engine.getOriginCodeText()
                                }
                                requestInfo.queryQcode = code ?: ""
                                requestInfo.selectedList = engine.composingInfo!!.selectedList
                                val locationManager = JoviLocationManager.getInstance()
                                val cityBean = locationManager.cachedCity
                                if (cityBean != null) {
                                    // City fields are filled only when a city is cached; there is
                                    // no fresh location lookup here.
                                    requestInfo.city = cityBean.name
                                    requestInfo.cityCode = cityBean.code.toString()
                                }
                                val location = JoviLocationManager.getInstance().cachedLocation
                                if (location != null) {
                                    // Locale.US keeps '.' as the decimal mark in every locale, so
                                    // 39.9042 and 116.4074 give "39.904200,116.407400".
                                    requestInfo.location = String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude)
                                }
                                if (ImeLog.isLogEnabled()) {
                                    ImeLog.debug("PinyinDataManager", "startElvoVelQuery, requestInfo=$requestInfo")
                                }
                                val pinyinCoreEngine = engine
                                // The request runs on the heavy-work handler thread, not on the
                                // caller's thread.
                                ImeUtils.getHeavyWorkHandler().post(
                                    ElvoVelTask(this, requestInfo, pinyinCoreEngine))
                            } else {
                                (ElvoVelModule.provider as ElvoVelServiceImpl).sourceTag = ""
                                // When any query condition fails, the source tag is cleared and
                                // the bar is hidden.
                                CandidatePresenter.setBarVisibility(false, true)
                            }
                        } else {
                            (ElvoVelModule.provider as ElvoVelServiceImpl).sourceTag = ""
                            // Without a network connection the source tag is cleared and the bar
                            // hidden, the same as when a query condition fails.
                            CandidatePresenter.setBarVisibility(false, true)
                        }
                    }
                }
            } else {
                ComposingController.commitWord(null)
            }
        }
    }

    fun fetchInputState(callback: Callback<InputState>) {
        val engine = PinyinController.getInstance().action
        if (engine != null) {
            val commonEngine = engine as VivoCoreEngine
            val composingInfo = commonEngine.composingInfo
            // The callback runs only when both composing info and align info exist; the text has
            // apostrophes removed.
            if (composingInfo != null) {
                val alignInfo = composingInfo.alignInfo
                val data = InputState()
                data.text = alignInfo
                data.composing = composingInfo
                if (alignInfo != null) {
                    data.text = alignInfo.replace("'", "")
                    callback.onResult(data)
                }
            }
            // The engine is cleared and refreshed whether or not a result was delivered.
            commonEngine.clearAll(true)
            refreshComposingAndSymbols()
        }
    }

    fun getCloudSourceCode(info: WordInfo): String? {
        var cloudSourceCode: String? = null
        // Returns null unless the word came from a recommendation while the bar is hidden;
        // otherwise it returns the punctuation of the first cloud word for lastCommittedWord with
        // the same text.
        if (info.isFromRecommend && !CandidatePresenter.isCandidateBarShowing) {
            val candidateBar = CandidatePresenter.candidateBar
            val cloudWords: ArrayList<ElvoVelInfo>? =
                candidateBar?.getCloudWords(lastCommittedWord)
            if (cloudWords != null && !cloudWords.isEmpty()) {
                val iterator: Iterator<ElvoVelInfo> = cloudWords.iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        break
                    }
                    val cloudInfo = iterator.next()
                    if (info.word == cloudInfo.word) {
                        cloudSourceCode = cloudInfo.cloudRecomPunct
                        break
                    }
                }
            }
        }
        return cloudSourceCode
    }

    fun prependCloudPrefix(info: WordInfo, prefix: String?) {
        // An empty or null prefix leaves info untouched; the pinyin gets the prefix and a space
        // only when it is non-empty.
        if (!TextUtils.isEmpty(prefix)) {
            if (!TextUtils.isEmpty(info.pinyin)) {
                info.pinyin = prefix + " " + info.pinyin
            }
            val pathInfo = info.pathInfo
            if (pathInfo != null && pathInfo.size > 0) {
                // The path becomes exactly [prefix, old first entry] and drops any later entries.
                // For example, ["nihao", "x"] with "，" becomes ["，", "nihao"].
                info.pathInfo = arrayOf(prefix, pathInfo[0])
            }
        }
    }

    override fun onResume() {
        // On resume, only composing-bar observers are notified.
        lifecycleManager.notifyComposingBar()
    }

    override fun onPause() {
        // On pause, only candidate-bar observers are notified.
        lifecycleManager.notifyCandidateBar()
    }

    override fun stop() {
        // Must use the same key as init, otherwise the registration is left in place.
        lifecycleManager.unregisterObserver(PinyinCandidatePresenter::class.java.name)
    }

    override fun onStop() {
        // On stop, only symbol-list observers are notified.
        lifecycleManager.notifySymbolList()
    }
}
