/*
 * Counts shows of new or hot words for item 10166 per type and location. reportFirstNewWord posts
 * one NewWordShowTask for the first candidate flagged isNewWord or isHotWord, with no
 * cloud-recommendation precheck. The task increments showNum, and report sends it with type and
 * loc.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.config.state.FlagState
import app.tracking.AnalyticsTracker
import com.vivo.ai.ime.module.api.core.model.WordInfo

/**
 *
 * 新词 热词 上屏统计
 */
class NewWordShowStat() : GatherItem("10166") {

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
        // Needs type at params[0] and location at params[1]; fewer params track nothing.
        if(size >= 2) {
            values["type"] = params!![0]
            values["loc"] = params!![1]
            values["show_num"] = showNum.toString()
            AnalyticsTracker.getInstance().track("A274", eventId, values)
        }
    }

    companion object {
        @JvmStatic
        fun reportFirstNewWord(csList: ArrayList<WordInfo>?, type : String) {
            csList ?: return
            for (index in csList.indices) {
                if (csList[index].isNewWord || csList[index].isHotWord) {
                    // Uses the same mapping as the cloud-word stat: index 0 gives "1", below
                    // FlagState.lastIndex gives "2", below selectedIndex gives "3", and anything
                    // else gives "-1". A null list or no match posts nothing.
                    val location = when{
                        index == 0 -> "1"
                        index < FlagState.lastIndex -> "2"
                        index < FlagState.selectedIndex -> "3"
                        else -> "-1"
                    }
                    ImeUtils.getEngineHandler().post(NewWordShowTask(type, location))
                    break
                }
            }
        }
    }
}
