/*
 * Reports one delete action: it counts the delete, tags it by whether aligned composing text
 * remains, and sends it as an analytics event for a left fling or to WordDeleteStat otherwise.
 * Both paths also count a click in CandidateTracker.
 */
package app.stats.daily

import app.core.loader.VivoCoreEngine
import android.text.TextUtils
import app.handwriting.preview.GestureType
import app.ime.core.api.PinyinController
import app.ime.core.api.model.ComposingInfo
import app.ime.event.ImeHelper
import app.ime.holder.PresentType
import app.ime.base.KeyboardApp
import app.tracking.AnalyticsTracker
import ime.stats.event.WordDeleteStat

object DeleteTracker {
    /**
     * Raised by increaseDeleteCount and once more by reportDelete, then zeroed at the end of each
     * report, so del_num is the deletes gathered since the last report plus one.
     */
    var deleteCount = 0
    /**
     * Set from outside; when true, deletes on the two default types also post DeleteCountTask
     * through KeyboardApp.
     */
    var flag = false
    fun getInstance(): DeleteTracker {
        return this
    }

    fun increaseDeleteCount(){
        deleteCount++
    }

    fun reportDelete(finishType: GestureType) {
        val map: MutableMap<String, String> = HashMap<String, String>()

        deleteCount++
        map["del_num"] = deleteCount.toString()
        val composingInfo: ComposingInfo? =
            (PinyinController.getInstance().action as VivoCoreEngine?)?.composingInfo
        val text: String? = composingInfo?.alignInfo
        // 1 when no aligned composing text is left, 2 otherwise.
        val action = if (TextUtils.isEmpty(text)) "1" else "2"
        map["del_type"] = action
        val presentType = ImeHelper.getPanelPresentType()
        map["type"] = presentType.toString()
        CandidateTracker.getInstance().setEnabled(true)
        // 滑动删除时字符
        if (finishType === GestureType.BY_FLING_LEFT) {
            CandidateTracker.getInstance().countClick()
            AnalyticsTracker.getInstance().track(
                "A274",
                "10030",
                map
            )
        } else {
            CandidateTracker.getInstance().countClick()
            WordDeleteStat.reportDelete(presentType.toString(), action)
        }
        if (presentType == PresentType.getType2() || presentType == PresentType.getType1()) {
            if(flag){
                KeyboardApp.requireInstance().post(DeleteCountTask)
            }
        }
        deleteCount = 0
    }
}
