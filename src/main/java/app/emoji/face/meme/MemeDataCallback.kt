/*
 * Handles the response to one meme-data page request for a tab of a MemeTabManager. It turns the
 * returned strings into FaceItem entries, appends them to a caller-owned results list and sets the
 * tab's loadStatus. tabIndex is checked against owner.tabs first, and an out-of-range index drops
 * the response without calling the listener. Otherwise listener.onLoaded runs after the status is
 * set.
 */
package app.emoji.face.meme

import app.emoji.meme.model.FaceItem
import app.emoji.meme.model.LoadStatus
import app.report.callback.ReportListener
import app.util3.ImeLog
import com.google.gson.Gson
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

class MemeDataCallback(private val owner:MemeTabManager, private val tabIndex:Int, private val isGetMoreData:Boolean, private val results:ArrayList<FaceItem>, private val listener: EmojiCallback):
    ReportListener {
    override fun onFailure(errCode: Int, response: String?) {
        ImeLog.debug("MemeCharacter", "getMemeData failed: $errCode  $response")
        if (tabIndex >= owner.tabs.size) {
            return
        }

        owner.tabs[tabIndex].loadStatus = LoadStatus.LOAD_ERROR
        listener.onLoaded()
    }

    override fun onSuccess(type: Int, response: String?) {
        ImeLog.debug("MemeCharacter","getMemeData success: $type  $response")
        if (tabIndex >= owner.tabs.size) {
            return
        }

        // The status becomes LOAD_ERROR unless the body parses and has code 0, and
        // listener.onLoaded is called in every other case.
        var isSuccess = false
        if (type == 200 && response != null) {
            try {
                val root = JSONObject(response)
                if (root.optInt("code") == 0) {
                    isSuccess = true
                    val data = root.optJSONObject("data")
                    // The list arrives as a JSON string nested inside data and is decoded
                    // separately with Gson.
                    val list = data?.optString("list")
                    // A missing data object counts as hasNext true. A data object without the key
                    // gets optBoolean's false, which leads to NO_MORE_DATA.
                    val hasNext = data?.optBoolean("hasNext") ?: true

                    if (list != null) {
                        val list =
                            Gson().fromJson<List<String>?>(list, List::class.java as Type)
                                ?: ArrayList()

                        // Only a non-empty first page replaces the tab's entry in cacheModel.data;
                        // pages fetched with isGetMoreData are only added to results.
                        if (!isGetMoreData && list.isNotEmpty()) {
                            owner.cacheModel.data[owner.tabs[tabIndex].key] = list
                        }
                        results.addAll(owner.toFaceItems(list))
                    }

                    if (hasNext) {
                        owner.tabs[tabIndex].loadStatus = LoadStatus.MORE_DATA
                    } else {
                        owner.tabs[tabIndex].loadStatus = LoadStatus.NO_MORE_DATA
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        if (!isSuccess) {
            owner.tabs[tabIndex].loadStatus = LoadStatus.LOAD_ERROR
        }

        listener.onLoaded()
    }
}
