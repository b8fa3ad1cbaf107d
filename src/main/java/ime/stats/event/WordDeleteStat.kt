/*
 * Counts deletions for item 10029 per type and deletion kind. reportDelete posts a WordDeleteTask
 * that adds one to the stored deleteNum, and report sends it under del_num.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker

/**
 *
 * 删除统计:相关统计项
 * 1-按类型和删除方式统计的删除次数
 */
class WordDeleteStat() : GatherItem("10029") {

    var deleteNum = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("del_num", deleteNum)
    }

    override fun load(bundle: Bundle) {
        deleteNum = bundle.getInt("del_num", 0)
    }

    override fun report() {
        val values = hashMapOf<String, String>()
        val size = params?.size ?: 0
        // Requires type at params[0] and deletion kind at params[1]; fewer params track nothing.
        if(size >= 2) {
            values["type"] = params!![0]
            values["del_type"] = params!![1]
            values["del_num"] = deleteNum.toString()
            AnalyticsTracker.getInstance().track("A274", eventId, values)
        }
    }

    companion object {

        @JvmStatic
        fun reportDelete(type : String, del_type : String) {
            ImeUtils.getEngineHandler().post(WordDeleteTask(type, del_type))
        }
    }
}
