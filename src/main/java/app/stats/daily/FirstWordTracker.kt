/*
 * Records whether the first candidate on panel types 5 or 6 is not a recommendation, and its
 * length. Any other type, an empty or null list, or a recommended first word clears hasWord, while
 * wordLength keeps its old value.
 */
package app.stats.daily

import app.ime.event.ImeHelper
import app.ime.holder.PresentType
import com.vivo.ai.ime.module.api.core.model.WordInfo

object FirstWordTracker {
    /**
     * 第一屏候选词是否存在。
     */
    var hasWord = false
    /**
     * 第一屏候选词长度
     */
    var wordLength = 0

    fun getInstance(): FirstWordTracker {
        return this
    }
    fun checkFirstWord(list: ArrayList<WordInfo>?) {
        val panelPresentType: Int = ImeHelper.getPanelPresentType()
        val count = list?.size ?: 0
        val orderType =
            panelPresentType == PresentType.getType6() || panelPresentType == PresentType.getType5()
        if (orderType && count > 0 && !list?.get(0)!!.isFromRecommend) {
            this.hasWord = true
            wordLength = list?.get(0)?.word?.length ?: 0
        } else {
            this.hasWord = false
        }
    }
}
