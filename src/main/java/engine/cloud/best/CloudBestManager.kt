/*
 * Keeps the state for merging cloud word suggestions into a pinyin candidate list, through one
 * CloudBestManager that all callers share. getBestElvoVel receives a cloud result set and picks
 * the first word not already visible as the best word. It shows that word in the cloud view,
 * records the other new words as a batch and merges the matching recommendation table. A later
 * call to insertElvoVelIfNecessary places the best word and the batch into both mCSList and the
 * engine's csList, and stores the insert positions in cloudIndexMap, which mapVisibleIndex uses to
 * turn displayed positions back into original ones. setCandidateData must run first, since most
 * paths read the visible range from candidateScrollView.
 */
package engine.cloud.best

import android.text.TextUtils
import app.composing.ComposingController
import app.core.config.InputPanelImpl
import app.core.config.InputPresentManager
import app.core.loader.VivoCoreEngine
import app.handwriting.CandidatePresenter
import app.ime.base.KeyboardApp
import app.ime.core.api.PinyinController
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.holder.PresentType
import app.input.mapping.CommonUtils
import app.util3.ImeLog
import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.pinyinengine.PinyinBaseModelImpl
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateScrollView
import com.vivo.ai.ime.vcodeless.PluginAgent
import java.util.Enumeration
import java.util.Hashtable
import java.util.LinkedHashMap

/**
 * All state lives in the one instance reached through instance, so every caller shares the same
 * lists, maps and indexes.
 */
class CloudBestManager {
    companion object {
        private const val TAG = "CloudBestManager"

        @JvmStatic
        val instance: CloudBestManager
                get() = InstanceHolder.instance
    }

    /**
     * 云端返回的结果
     */
    var cloudCandidates: List<ElvoVelInfo?>? = null

    /**
     * Read through visibleRange, whose element 1 is taken as the last visible index into mCSList;
     * methods that need it throw NullPointerException while this view or its range is null.
     */
    var candidateScrollView: CandidateScrollView? = null

    /**
     * Consulted by getRecommendList with the first character of the input; while it is null, a
     * recommendation key matches only when it equals the whole input.
     */
    var recommendSearcher: Sequence<String>? = null

    /**
     * 需要插入的云端最佳结果
     */
    var bestWordInfo: ElvoVelInfo = ElvoVelInfo()

    /**
     * 当前候选列表
     */
    var mCSList = ArrayList<WordInfo>()

    /**
     * 需要批量插入的云端结果
     */
    var mCloudBatchCandidatesList = ArrayList<ElvoVelInfo?>()

    /**
     * 云端最佳结果的插入索引
     */
    var insertBestIndex = -1

    /**
     * 云端最佳结果开始插入索引(包括)
     */
    var startIndex = -1

    /**
     * 云端最佳结果结束插入索引(不包括)
     */
    var endIndex = -1

    /**
     * 云端联想表
     */
    var mCloudRecommendTotalTable: Hashtable<ElvoVelInfo, ArrayList<ElvoVelInfo>> =
        Hashtable<ElvoVelInfo, ArrayList<ElvoVelInfo>>()

    /**
     * Checked before each merge in getBestElvoVel: a table already above 1000 keys is emptied
     * first and the new entries are then added, so it can go past this bound by one merge.
     */
    val maxRecommendTableSize = 1000

    /**
     * 一次性插入的云端结果的相关key
     */
    val cloudIndexMap: MutableMap<String, Int> =
        LinkedHashMap<String, Int>()
    /**
     * Looked up by getRealIndex; an index with no entry maps to itself.
     */
    val offsetIndexMap: MutableMap<Int, Int> =
        LinkedHashMap<Int, Int>()
    /**
     * Keys into cloudIndexMap: start holds where the best word went, middle the first batch slot
     * and end one past the last batch slot; start is stored as -1 when the best word was not
     * placed.
     */
    val cloudStartKey = "cloud_start"
    val cloudMiddleKey = "cloud_middle"
    val cloudEndKey = "cloud_end"
    var reservedIndex = -1

    /**
     * Holder idiom: the JVM creates the instance once, when instance is first read.
     */
    private object InstanceHolder {
        val instance = CloudBestManager()
    }

    /**
     * Clears the per-query state before a new cloud result is handled; mCSList, the recommendation
     * table and cloudIndexMap are left as they are, so older map entries remain until overwritten.
     */
    fun reset() {
        bestWordInfo = ElvoVelInfo()
        mCloudBatchCandidatesList.clear()
        insertBestIndex = -1
        startIndex = -1
        endIndex = -1
        cloudRecommendOffset = 0
    }

    /**
     * Does nothing unless a batch is pending and the engine's csList is non-empty. The best word
     * is placed only when no cloud-cache or cloud-corner entry is visible yet, and the batch is
     * cleared at the end whether or not anything was inserted.
     */
    fun insertElvoVelIfNecessary() {
        if (ImeLog.isLogEnabled()) {
            ImeLog.debug(TAG, "insertElvoVelIfNecessary, mCloudBatchCandidatesList size=" +
                    mCloudBatchCandidatesList.size + " isContainedCloudCacheInFirstLine=" + isContainedCloudCacheInFirstLine)
        }
        if (mCloudBatchCandidatesList.isNotEmpty()
                && ((PinyinController.getInstance().action as VivoCoreEngine?)?.csList?.size ?: 0) > 0) {
            if (!isContainedCloudCacheInFirstLine) {
                // The batch head is compared with bestWordInfo below; getBestElvoVel normally puts
                // the best word first in the batch, so a match means the head is the best word
                // itself.
                var batchFirst: WordInfo? = if (mCloudBatchCandidatesList.size > 0) mCloudBatchCandidatesList.get(0) else ElvoVelInfo()
                ImeLog.debug(TAG,"getCloudCornerCombinedIndex, mInsertBestWordInfo=" +
                        bestWordInfo + " batchFirst=" + batchFirst)
                var combinedIndex = -1
                // 先检查词是否一样，直接找到位置，然后根据level再确定位置
                if (bestWordInfo.word != null && batchFirst != null && bestWordInfo.word == batchFirst.word) {
                    val bestCloudLevel = ElvoVelInfo.getCloudSourceCategory(bestWordInfo)
                    // A best word whose category is 0 or less is never placed. The scan starts at
                    // 2 when the second candidate is cloud-sourced and stops at the last visible
                    // candidate; the first candidate whose category is negative or greater than
                    // the best word's level is chosen. Example: best level 2 and visible
                    // categories 1, 2, 3 give index 2.
                    if (0 < bestCloudLevel) {
                        val lastVisiblePosition = candidateScrollView?.visibleRange?.get(1) ?: throw NullPointerException()
                        for (index in (if (isSecondCandidateCloud) 2 else 0)..minOf(lastVisiblePosition, mCSList.size - 1)) {
                            val cloudSourcePoint = ElvoVelInfo.getCloudSourceCategory(mCSList[index])
                            if (cloudSourcePoint < 0 || bestCloudLevel < cloudSourcePoint) {
                                combinedIndex = index
                                break
                            }
                        }
                    }
                }
                ImeLog.debug(TAG, "getCloudCornerCombinedIndex, combinedIndex=$combinedIndex")
                val size = (PinyinController.getInstance().action as VivoCoreEngine?)?.csList?.size ?: 0
                // Both lists are checked so add at combinedIndex cannot go out of bounds; on
                // success the batch head is dropped, so the batch loop below does not insert the
                // best word a second time.
                if (combinedIndex >= 0 && mCSList.size >= combinedIndex && size >= combinedIndex) {
                    insertBestIndex = combinedIndex
                    mCSList.add(insertBestIndex, bestWordInfo)
                    (PinyinController.getInstance().action as VivoCoreEngine?)?.csList?.add(insertBestIndex, bestWordInfo)
                    // 消除一次性的云端缓存结果
                    mCloudBatchCandidatesList.removeAt(0)
                } else {
                    // 找不到合适位置，清除
                    insertBestIndex = -1
                }
                // Written on every pass through this branch, so -1 records that no best word was
                // placed and mapVisibleIndex then skips its one-slot shift.
                cloudIndexMap[cloudStartKey] = insertBestIndex
            }
            // Ends at the index of the first candidate whose source is not known, with index 0
            // skipped when the second candidate is cloud-sourced. Example: sources known, known,
            // unknown give 2; if every source is known it stays at the last index, and an empty
            // mCSList leaves -1, so no batch is inserted.
            var lastExactIndex = -1
            for (wordInfo in mCSList) {
                lastExactIndex++
                if (isSecondCandidateCloud && lastExactIndex < 1) {
                    // 第二个候选为云端词时，从第二个开始判断
                    continue
                }
                if (!ElvoVelInfo.isKnownSource(wordInfo.source)) {
                    break
                }
            }
            ImeLog.debug(TAG, "insertElvoVelIfNecessary, lastExactIndex=$lastExactIndex")
            // 批量插入
            if (lastExactIndex >= 0) {
                // Computed after the best word was placed, so that shift is already part of
                // startIndex.
                startIndex = lastExactIndex
                cloudIndexMap[cloudMiddleKey] = startIndex
                // Each non-null batch word goes in at the next slot in both lists, so the batch
                // stays contiguous and in order; a word that fails the size check does not advance
                // the index.
                for (elvoVel in mCloudBatchCandidatesList) {
                    if (elvoVel != null) {
                        val size = (PinyinController.getInstance().action as VivoCoreEngine?)?.csList?.size ?: 0
                        if (lastExactIndex >= 0 && mCSList.size >= lastExactIndex && size >= lastExactIndex) {
                            mCSList.add(lastExactIndex, elvoVel)
                            (PinyinController.getInstance().action as VivoCoreEngine?)?.csList?.add(lastExactIndex, elvoVel)
                            lastExactIndex++
                        }
                    }
                }
                // Exclusive end: with startIndex 2 and three words inserted, endIndex is 5.
                endIndex = lastExactIndex
                cloudIndexMap[cloudEndKey] = endIndex
            }
            ImeLog.debug(TAG, "insertElvoVelIfNecessary, mCloudBatchInsertBeginIndex=" +
                    startIndex + " mCloudBatchInsertEndIndex=" + endIndex)
            // 最后再清除，上面用到mCloudBatchCandidatesList
            mCloudBatchCandidatesList.clear()
        }
    }

    /**
     * True when any candidate from 0 to the last visible index has the CLOUD_CACHE or CLOUD_CORNER
     * source; false when the last visible index falls outside mCSList.
     */
    val isContainedCloudCacheInFirstLine: Boolean
        get() {
            val lastVisiblePosition = candidateScrollView?.visibleRange?.get(1) ?: throw NullPointerException()
            if (lastVisiblePosition in 0 until mCSList.size) {
                for (i in 0..lastVisiblePosition) {
                    val wordInfo: WordInfo = mCSList.get(i)
                    if (WordInfo.WordSource.CLOUD_CACHE.ordinal == wordInfo.source
                            || WordInfo.WordSource.CLOUD_CORNER.ordinal == wordInfo.source) {
                        return true
                    }
                }
            }
            return false
        }

    /**
     * True for current present type 1 or 2, or for type 22 when the previous type was 1 or 2; &&
     * binds tighter than ||, so the previous type counts only for type 22.
     */
    fun shouldShowCloud(): Boolean {
        val currentPresentType = (ImeNavService.imeNav as InputPresentManager).currentPresentType
        val previousPresentType = (ImeNavService.imeNav as InputPresentManager).previousPresentType
        PresentType.chinese26Type()
        val ch26 = if (1 == currentPresentType) {
            true
        } else {
            PresentType.chinese26SecondType()
            2 == currentPresentType
        }
        PresentType.chinese26Type()
        val last_26 = if (1 == previousPresentType) {
            true
        } else {
            PresentType.chinese26SecondType()
            2 == previousPresentType
        }
        PresentType.nineKeyType()
        val q9 = 22 == currentPresentType
        return ch26 || q9 && last_26
    }

    /**
     * Must run before the other methods, since it binds the view whose visible range they read and
     * the list they edit.
     */
    fun setCandidateData(bar: CandidateBar?, scrollView: CandidateScrollView?, cSList: ArrayList<WordInfo>) {
        candidateScrollView = scrollView
        mCSList = cSList
    }

    /**
     * Returns realIndex unchanged in find-name mode or when offsetIndexMap has no entry for it.
     */
    fun getRealIndex(realIndex: Int): Int {
        val action = PinyinController.getInstance().action
        if (action != null && (action as VivoCoreEngine).isFindNameMode) {
            return realIndex
        }
        var index = offsetIndexMap[realIndex]
        if (index == null) {
            index = realIndex
        }
        return index
    }

    /**
     * Maps a displayed position to its position without cloud insertions, with a missing key read
     * as -1. Example with start 1, middle 4 and end 7: position 8 becomes 8 - 3 - 1 = 4 and
     * position 2 becomes 1, while positions 1 and 4 to 6, the inserted words, come back unchanged.
     * With start -1, middle 2 and end 4, position 5 becomes 3.
     */
    fun mapVisibleIndex(position: Int): Int {
        var retIndex = position
        val action = PinyinController.getInstance().action
        // 检测到内部状态正在查询人名 不需要这套偏移
        if (action != null && (action as VivoCoreEngine).isFindNameMode) {
            return retIndex
        }
        val firstValue: Int = if (cloudIndexMap[cloudStartKey] == null) -1 else cloudIndexMap[cloudStartKey] as Int
        val middleValue: Int = if (cloudIndexMap[cloudMiddleKey] == null) -1 else cloudIndexMap[cloudMiddleKey] as Int
        val endValue: Int = if (cloudIndexMap[cloudEndKey] == null) -1 else cloudIndexMap[cloudEndKey] as Int
        if (-1 != middleValue && -1 != endValue && position >= endValue) {
            retIndex = if (-1 != firstValue) {
                position - (endValue - middleValue) - 1
            } else {
                position - (endValue - middleValue)
            }
        } else if (firstValue + 1 <= position && middleValue > position && -1 != firstValue) {
            retIndex = position - 1
        }
        return retIndex
    }

    /**
     * Compares only the source code of the candidate at index 1 with two fixed codes; a list
     * shorter than two gives false.
     */
    val isSecondCandidateCloud: Boolean
        get() {
            if (mCSList.size > 1) {
                val candidateSource = mCSList.get(1).source
                return 2004 == candidateSource
                        || 2005 == candidateSource
            }
            return false
        }

    /**
     * Reads the find-name flag only when the engine's model reports core type 0 or 1. In find-name
     * mode, with the composing area collapsed and input not complete, it queries person names. On
     * success the cloud view may get the find_name placeholder with source 1003; in every other
     * case it calls commitWord(null) and returns.
     */
    fun handleFindNameCandidate(initElvoVel: Boolean, isShowElvoVel: Boolean) {
        val action = PinyinController.getInstance().action
        // 检测到内部状态正在查询人名
        var isShowFindName = false
        if (action != null) {
            val model = (action as VivoCoreEngine).model
            if (model != null) {
                val coreType: Int = model.getCoreType()
                if (coreType == 0 || coreType == 1) {
                    isShowFindName = (action.model as PinyinBaseModelImpl).isShowFindName
                }
            }
        }
        // The find-name path always returns before this point is reached, so isShowElvoVel only
        // matters outside find-name mode.
        if (action != null && isShowFindName && !ComposingController.isExpanded()) {
            // When input is already complete, control leaves this block and reaches the
            // isShowElvoVel check below.
            if (!(action as VivoCoreEngine).isInputComplete()) {
                // 查询人名
                if (action.queryPersonName(false)) {
                    val currentWord: String? = ComposingController.panel?.cloudView?.currentWord
                    // An empty cloud view always gets the placeholder; a view that already shows a
                    // word is replaced only when initElvoVel is set and the current cloud source
                    // is not 1003.
                    if (TextUtils.isEmpty(currentWord) || initElvoVel && ComposingController.cloudSource != 1003) {
                        val wordInfo: WordInfo = ElvoVelInfo()
                        wordInfo.word = KeyboardApp.requireInstance().getString(R.string.find_name)
                        wordInfo.source = 1003
                        wordInfo.cloudSource = 1003
                        ComposingController.panel?.cloudView?.updateComposing(wordInfo)
                        PluginAgent.aop(
                            "CloudBestManager", "10143", null, this, arrayOfNulls<Any>(
                                0
                            )
                        )
                        return
                    }
                }
                ComposingController.commitWord(null)
                return
            }
        }
        if (isShowElvoVel) {
            ComposingController.commitWord(null)
        }
    }

    /**
     * 从云端结果中选出最佳结果，并记录需要批量插入的云端结果
     * @param words 云端结果
     * @param recommendTable 和结果对应的联想
     */
    fun getBestElvoVel(words: List<ElvoVelInfo?>?, recommendTable: Hashtable<ElvoVelInfo, ArrayList<ElvoVelInfo>>, queryCode: String) {
        // Saved before reset, and reset does not touch it, so cloudCandidates keeps the raw
        // result.
        cloudCandidates = words
        reset()
        // An empty recommendTable leaves the accumulated table untouched, size check included.
        if (recommendTable.isNotEmpty()) {
            if (mCloudRecommendTotalTable.size > maxRecommendTableSize) {
                mCloudRecommendTotalTable.clear()
            }
            mCloudRecommendTotalTable.putAll(recommendTable)
        }
        if (words != null && words.isNotEmpty()) {
            PluginAgent.aop("ElvoVel", "containsElvoVel", null, this, arrayOfNulls<Any>(
                0
            ))
        }
        var bestWord = ElvoVelInfo()
        if (words != null && words.isNotEmpty()) {
            // 获取屏幕上当前显示的最后一个候选的索引（是csList的索引）
            val lastVisiblePosition = candidateScrollView?.visibleRange?.get(1) ?: throw NullPointerException()
            val currentCsList = mCSList
            val wordCandidates = ArrayList<String?>()
            // 中文已上屏加上当前候选
            val cnPlusWordCandidates: MutableList<String> = ArrayList()
            val cnSelected = StringBuilder()
            var currentComposing: List<String>? = null
            val action = PinyinController.getInstance().action
            if (action != null) {
                val composingInfo = (action as VivoCoreEngine).composingInfo
                if (composingInfo != null) {
                    currentComposing = composingInfo.selectedList
                }
            }
            // A composing segment counts as committed Chinese when its UTF-8 byte length differs
            // from its character count: "ni" has 2 and 2 and is skipped, while one Chinese
            // character has 1 and 3 and is kept.
            if (currentComposing != null && currentComposing.isNotEmpty()) {
                for (temp in currentComposing) {
                    if (temp.length != temp.toByteArray(Charsets.UTF_8).size) { // 中文已上屏
                        cnSelected.append(temp)
                    }
                }
            }
            val plusCnSelected = cnSelected.toString()
            ImeLog.debug(TAG, "getBestElvoVel, lastVisiblePosition=" + lastVisiblePosition +
                    " currentCsList.size=" + currentCsList.size + " cnSelected=" + plusCnSelected)
            // Only visible candidates are collected, and only when the last visible index lies
            // inside the list; otherwise both comparison lists stay empty and the first cloud
            // entry becomes the best word.
            if (lastVisiblePosition < currentCsList.size) {
                for (k in 0..lastVisiblePosition) {
                    wordCandidates.add(currentCsList[k].word)
                    if (!TextUtils.isEmpty(plusCnSelected)) {
                        cnPlusWordCandidates.add(plusCnSelected + currentCsList[k].word)
                    }
                }
            }

            // 寻找云端最佳结果
            bestWord = ElvoVelInfo()
            // The best word is the first cloud entry whose word is neither a visible candidate nor
            // the committed Chinese text followed by a visible candidate; a null entry that passes
            // both checks yields an empty ElvoVelInfo, which the emptiness check below treats as
            // no best word.
            for (i in words.indices) {
                // 和已有的候选做比对，如果有重复就选择列表中的下一个
                if (!wordCandidates.contains(words[i]?.word)) {
                    // 做个中文已上屏与当前候选的比对
                    if (!cnPlusWordCandidates.contains(words[i]?.word)) {
                        bestWord = words[i] ?: ElvoVelInfo()
                        break
                    }
                }
            }
            // 在保存云端最佳结果之前，清空一次
            if (!TextUtils.isEmpty(bestWord.word)) {
                bestWordInfo = bestWord
                mCloudBatchCandidatesList.clear()
                val wordCandidates2: MutableList<String?> = java.util.ArrayList()
                for (n in currentCsList.indices) {
                    wordCandidates2.add(currentCsList.get(n).word)
                }
                // 保存不在当前候选中的其余云端结果
                var count = 0
                // Builds the batch against the whole list, not only the visible part. The best
                // word usually passes this check too and then sits first in the batch.
                // insertElvoVelIfNecessary relies on that when it compares the batch head with
                // bestWordInfo and removes it after insertion.
                for (i in words.indices) {
                    if (!wordCandidates2.contains(words[i]?.word)) {
                        // cloudSource 为 3 的结果只保留一个
                        if (3 == words[i]?.cloudSource) {
                            count++
                            if (count > 1) {
                                continue
                            }
                        }
                        mCloudBatchCandidatesList.add(words[i])
                    }
                }
            }
            ImeLog.debug(
                TAG,
                "getBestElvoVel, bestRightCorner=" + bestWord.word + " mInsertBestWordInfo=" + bestWordInfo.word + " mElvoVelCandidatesList=" + mCloudBatchCandidatesList
            )
        }
        // With a best word, the cloud view is updated and a hook receives the word; without one,
        // the find-name path runs only while the engine's remaining input still equals queryCode.
        if (!TextUtils.isEmpty(bestWord.word)) {
            ComposingController.panel?.cloudView?.updateComposing(bestWord)
            val word = bestWord.word
            PluginAgent.aop(
                "ElvoVel",
                "handleBestWordVcode",
                null,
                this,
                arrayOf<Any?>(word)
            )
            ImeLog.debug(TAG, "QueryElvoVel OK, showing as:" + bestWord.word)
        } else {
            val action = PinyinController.getInstance().action
            if ((action as VivoCoreEngine?)?.getRemainingInput() == queryCode) {
                handleFindNameCandidate(false, false)
            }
            ImeLog.debug(TAG, "QueryElvoVel OK, but did not satisfied showing rule:" + words?.firstOrNull())
        }
        // The corner list gets every cloud entry when the first entry's cloud source is supported,
        // and at most the first three otherwise.
        if (words != null && !words.isEmpty()) {
            val wordInfo: WordInfo = words[0] ?: ElvoVelInfo()
            val isSupportedFirst: Boolean = ElvoVelInfo.isSourceSupported(wordInfo.cloudSource, true)
            ImeLog.debug(TAG, "handleCloudCorner, first=$wordInfo isUnigram=$isSupportedFirst")
            if (isSupportedFirst) {
                handleCloudCorner(words, words.size)
            } else {
                handleCloudCorner(words, 3)
            }
        }
    }

    /**
     * 查找和当前输入对应的云端联想
     */
    fun getRecommendList(sequence: CharSequence?): ArrayList<ElvoVelInfo>? {
        // 启动推荐之前先判断是否要显示云端词
        if (!shouldShowCloud() || (
                ImeNavService.imeNav as InputPresentManager).isInputting()) {
            return null
        }
        // Null here means no recommendation is wanted now; the empty list returned at the end
        // instead means no key matched.
        if (TextUtils.isEmpty(sequence) || mCloudRecommendTotalTable.isEmpty()) {
            return null
        }
        // Only the first character of the input is tested against recommendSearcher; on a match, a
        // key also fits when the input ends with that key's word, not only when the two are equal.
        val bestsWords = sequence?.subSequence(0, 1)?.toString()
        val searcher = recommendSearcher
        val matched = if (searcher != null) CommonUtils.contains(searcher, bestsWords) else false
        val words = java.util.ArrayList<ElvoVelInfo>()
        // Hashtable key enumeration has no defined order, so when several keys fit, which list
        // comes back is not fixed.
        val iterator: Enumeration<ElvoVelInfo> = mCloudRecommendTotalTable.keys()
        var tmpBestWordInfo: ElvoVelInfo
        while (iterator.hasMoreElements()) {
            tmpBestWordInfo = iterator.nextElement()
            // 找出和当前输入对应的联想表
            if (sequence == tmpBestWordInfo.word || matched
                && sequence != null && sequence.endsWith(tmpBestWordInfo.word)
            ) {
                // Returns the stored list itself, so a caller that changes it also changes the
                // table entry.
                return mCloudRecommendTotalTable.getValue(tmpBestWordInfo)
            }
        }
        return words
    }

    /**
     * 插入云端的联想到csList
     * @param rejectInsertList 防止和已有的云端联想重复，不插入
     */
    fun insertCloudRecommendIfNecessary(rejectInsertList: ArrayList<WordInfo>?, composingCMap: CharSequence?) {
        // 启动推荐之前先判断是否要显示云端词
        if (!shouldShowCloud()
                || (ImeNavService.imeNav as InputPresentManager).isInputting()
                || !(ImePanelService.imePanel as InputPanelImpl).isServiceRunning()
                || !(ImePanelService.imePanel as InputPanelImpl).isInputActive()
        ) {
            return
        }
        // getRecommendList repeats the present-type and inputting checks, which have already
        // passed at this point.
        val recommendList = getRecommendList(composingCMap)
        var alreadyContained = false
        if (recommendList != null && !recommendList.isEmpty()) {
            // A single word shared with rejectInsertList blocks the whole list; otherwise every
            // recommendation is prepended in its order.
            for (elvoVel in recommendList) {
                if (rejectInsertList != null) {
                    for (wordInfo in rejectInsertList) {
                        if (elvoVel.word != null && elvoVel.word == wordInfo.word) {
                            // 已经包含了，不用重新插入
                            alreadyContained = true
                            break
                        }
                    }
                }
                if (alreadyContained) {
                    break
                }
            }
            if (!alreadyContained) {
                cloudRecommendOffset = recommendList.size
                mCSList.addAll(0, recommendList)
                (PinyinController.getInstance().action as VivoCoreEngine?)?.csList?.addAll(0, recommendList)
                ((ImePanelService.imePanel as InputPanelImpl).getPanelView() as CandidatePresenter?)
                    ?.updateToolbarState(true)
            }
        }
        ImeLog.debug(TAG, "insertCloudRecommendIfNecessary, alreadyContained=" + alreadyContained
                    + " mCloudRecommendOffset=" + cloudRecommendOffset + " recommendList=" + recommendList)
    }

    /**
     * Count of recommendations last prepended at index 0 of mCSList and the engine's csList; reset
     * sets it back to 0, and a rejected list leaves it unchanged.
     */
    var cloudRecommendOffset = 0


    /**
     * 处理云端角标
     */
    fun handleCloudCorner(words: List<ElvoVelInfo?>?, size: Int) {
        // size caps how many leading entries are used; for example, 5 words with size 3 use the
        // first 3.
        if (words != null && !words.isEmpty()) {
            val min = Math.min(words.size, size)
            val tmpWords = java.util.ArrayList<ElvoVelInfo>()
            val summaryWords = java.util.ArrayList<WordInfo>()
            for (index in 0 until min) {
                val cornerWord = ElvoVelInfo(words.get(index))
                cornerWord.source = WordInfo.WordSource.CLOUD_CORNER.ordinal
                tmpWords.add(cornerWord)
                // The engine receives the original entries, added with the CLOUD_CORNER source and
                // the ADD operation; every entry in the range must be non-null, since the cast to
                // WordInfo fails on null.
                summaryWords.add(words[index] as WordInfo)
            }
            (PinyinController.getInstance().action as VivoCoreEngine?)?.operateWordInfoList(
                summaryWords,
                WordInfo.WordSource.CLOUD_CORNER.ordinal, WordInfo.WordOperation.ADD.ordinal
            )
        }
    }
}
