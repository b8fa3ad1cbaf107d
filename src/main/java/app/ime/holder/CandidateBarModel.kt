package app.ime.holder

import app.ime.core.api.model.KeyInfo
import com.vivo.ai.ime.module.api.core.model.WordInfo

/**
 * 候选栏接口.
 */
interface CandidateBarModel {
    /**
     * 候选栏切换到对应index
     *
     * @param type 候选栏类型
     * @param index 目标index
     */
    fun onCandidateIndexChanged(type: Int, index: Int)

    /**
     * 候选状态变化
     */
    fun onCandidateStateChanged(type: Int, keyInfo: KeyInfo)

    /**
     * 候选词选中结果
     */
    fun onCandidateWordChecked(type: Int, wordInfo: WordInfo)

    /**
     * 删除自造词
     */
    fun deleteSelfMadeWord(wordInfo: WordInfo, index: Int)

    /**
     * 候选栏后续处理
     */
    fun postCandidateAction(action: Runnable)

    /**
     * 候选栏设置flag
     */
    fun setCandidateFlags(isRefresh: Boolean, isClick: Boolean)

    /**
     * 候选栏是否显示
     *
     * @return true候选栏显示，false候选栏不显示
     */
    val candidateShown: Boolean

    /**
     * 对应index为自造词时弹出删除确认框
     *
     * @param index 候选index
     * @return true弹出删除框，false未弹出
     */
    fun showDeleteDialog(index: Int): Boolean

    /**
     * 关闭候选栏
     */
    fun onCandidateBarClosed()

    /**
     * 选中候选栏对应index的候选词
     *
     * @param index 候选index
     */
    fun chooseCandidate(index: Int)

    /**
     * 设置候选栏显示状态
     *
     * @param visible true设置显示，false设置不显示
     */
    fun setCandidateVisible(visible: Boolean)

    /**
     * 清空候选栏
     */
    fun clearCandidates()

    /**
     * 显示候选栏
     */
    fun syncCandidates()

    fun onScrollFinished()

    /**
     * 隐藏候选栏
     */
    fun hideCandidates()

    /**
     * 重置候选栏
     */
    fun resetCandidates()

    /**
     * 候选栏候选词是否为空
     */
    val isCandidateEmpty: Boolean

    /**
     * 获取候选栏Listener
     */
    fun getCandidateBarListener(): CandidateBarListener?

    /**
     * 候选栏候选词list
     */
    val csList: ArrayList<WordInfo>

    /**
     * 获取拼音list
     */
    fun getPinyinList(): List<String>?

    /**
     * 获取当前候选栏行数
     */
    val reallyFirstLineNum: Int

    /**
     * 单词候选词list
     */
    val singleCsList: List<WordInfo>

}
