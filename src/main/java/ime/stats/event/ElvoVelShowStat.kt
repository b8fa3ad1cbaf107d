/*
 * Counts shows of cloud words for item 10165 per type and location. reportFirstElvoVel scans a
 * candidate list, and only when the list holds a cloud recommendation does it post one
 * ElvoVelShowTask, for the first entry flagged isElvoVel. That task increments showNum for the
 * matching params, and report sends the count with type and loc.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.ime.event.ImeHelper
import app.config.state.FlagState
import app.tracking.AnalyticsTracker
import com.vivo.ai.ime.module.api.core.model.WordInfo

/**
 *
 * 云词上屏统计
 */
class ElvoVelShowStat () : GatherItem("10165") {

    var showNum = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("show_num", showNum)
    }

    override fun load(bundle: Bundle) {
        showNum = bundle.getInt("show_num", 0)
    }

    override fun report() {
        val values = hashMapOf<String, String>()
        val size = params?.size ?: 0
        // Requires type at params[0] and location at params[1]; fewer params track nothing.
        if(size >= 2) {
            values["type"] = params!![0]
            values["loc"] = params!![1]
            values["show_num"] = showNum.toString()
            AnalyticsTracker.getInstance().track("A274", eventId, values)
        }
    }

    companion object {
        @JvmStatic
        fun reportFirstElvoVel(csList: ArrayList<WordInfo>?, type : String) {
            csList ?: return
            val hasRec = ImeHelper.containsCloudRecommend(csList)
            if (hasRec) {
                val size = csList.size
                for(index in 0 until size ) {
                    val it = csList[index]
                    if(it.isElvoVel) {
                        // Index 0 gives "1"; otherwise the index is compared with
                        // FlagState.lastIndex, then selectedIndex. For example, with lastIndex 5
                        // and selectedIndex 10, index 7 gives "3" and index 12 gives "-1".
                        val location = when {
                            index == 0 -> "1"
                            index < FlagState.lastIndex -> "2"
                            index < FlagState.selectedIndex -> "3"
                            else -> "-1"
                        }
                        ImeUtils.getEngineHandler().post(ElvoVelShowTask(type, location))
                        break
                    }

                }
            }
        }
    }
}
