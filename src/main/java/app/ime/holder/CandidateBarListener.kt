package app.ime.holder

import app.ime.core.api.model.KeyInfo
import com.vivo.ai.ime.module.api.core.model.WordInfo

/**
 * 候选栏Listener
 */
interface CandidateBarListener {
    /**
     * 候选栏切换到对应index
     */
    fun onCandidateIndexChanged(type: Int, selectIndex: Int)

    /**
     * 候选状态变化
     */
    fun onCandidateStateChanged(type: Int, keyInfo: KeyInfo)

    /**
     * 候选词选中结果
     */
    fun onCandidateWordChecked(type: Int, keyInfo: WordInfo): Boolean

    /**
     * 关闭候选栏
     */
    fun onCandidateBarClosed()
}
