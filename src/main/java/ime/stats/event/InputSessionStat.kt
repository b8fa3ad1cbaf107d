/*
 * Keeps session-wide clear, delete, commit and word counters for item 10094 without params, so one
 * stored record collects them all. The companion helpers only post tasks to the engine handler:
 * WordNumTask adds words and one input, while ClearTask and DeleteTask add one clear or one
 * delete.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker

/**
 *
 * 输入统计:相关统计项
 * 1-删除次数
 * 2-清空的次数
 * 3-上屏次数
 * 4-词总数
 */
class InputSessionStat() : GatherItem("10094") {

    var clearNum = 0
    var deleteNum = 0
    var inputNum = 0
    var wdNum = 0

    override fun load(bundle: Bundle) {
        clearNum = bundle.getInt("clear", 0)
        deleteNum = bundle.getInt("del", 0)
        inputNum = bundle.getInt("input", 0)
        wdNum = bundle.getInt("wd_num", 0)
    }

    override fun save(bundle: Bundle) {
        bundle.putInt("clear", clearNum)
        bundle.putInt("del", deleteNum)
        bundle.putInt("input", inputNum)
        bundle.putInt("wd_num", wdNum)
    }

    /**
     * Unlike the other items here, this reports without checking params, since its tasks pass
     * none.
     */
    override fun report() {
        val values = hashMapOf<String, String>()
        values["clear"] = clearNum.toString()
        values["del"] = deleteNum.toString()
        values["input"] = inputNum.toString()
        values["wd_num"] = wdNum.toString()
        AnalyticsTracker.getInstance().track("A274", eventId, values)
    }

    companion object {

        @JvmStatic
        fun addWordNum(wdNum: Int) {
            ImeUtils.getEngineHandler().post(WordNumTask(wdNum))
        }

        @JvmStatic
        fun countClear() {
            // ClearTask and DeleteTask are singleton objects, so the same Runnable instance is
            // posted on every call.
            ImeUtils.getEngineHandler().post(ClearTask)
        }

        @JvmStatic
        fun countDelete() {
            ImeUtils.getEngineHandler().post(DeleteTask)
        }
    }
}
