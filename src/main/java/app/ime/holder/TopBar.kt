package app.ime.holder

import android.view.ViewGroup
import ime.pinyin.data.CandidateBarData
import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo
import com.vivo.ai.ime.module.api.core.model.WordInfo
import java.util.Hashtable

/**
 * onUpdateSelection casts it to CandidatePresenter.
 */
interface TopBar {
    val isCandidateBarShowing: Boolean
    val isThreeTextEnable: Boolean
    val candidateIndex: Int

    /**
     * The result argument may be null.
     */
    fun onWordResult(result: CandidateBarData?)
    fun refreshTopBar()
    fun clearCandidates()
    fun updateCandidates(words: ArrayList<WordInfo>?, tips: List<String>?, showPredictionOnly: Boolean, canClearAfterCommit: Boolean)
    /**
     * Takes the same arguments as updateCandidates plus a shouldDerive flag.
     */
    fun updateCandidatesDispatched(words: ArrayList<WordInfo>?, tips: List<String>?, showPredictionOnly: Boolean, canClearAfterCommit: Boolean, shouldDerive: Boolean)
    fun attachToParent(parent: ViewGroup?)
    fun updateToolbarState(showCandidate: Boolean)
    /**
     * recommendTable maps a recommended entry to a list of further entries; keys, lists and items
     * may all be null, while queryCode may not.
     */
    fun setRecommendations(words: List<ElvoVelInfo?>?, recommendTable: Hashtable<ElvoVelInfo?, ArrayList<ElvoVelInfo?>?>, queryCode: String)
    fun setCommitText(commitText: CharSequence)
    fun commitWord(word: String, alignInfo: String, source: Int)
    /**
     * Adds an id and a body to the word, alignInfo and source arguments of commitWord.
     */
    fun commitMsmWord(id: Long, body: String, word: String, alignInfo: String, source: Int)
    fun resetCommitState()
    /**
     * Visibility and animation are set by separate flags.
     */
    fun setBarVisibility(visible: Boolean, animate: Boolean)
}
