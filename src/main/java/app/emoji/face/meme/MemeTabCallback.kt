/*
 * Handles the response to the meme tab list request for a MemeTabManager. A 200 response whose
 * JSON has code 0 has its data string decoded into MemeCacheModel.Item entries, which replace the
 * owner's tabs when the list is non-empty. listener.onLoaded runs on failure and after every
 * success response, whether or not it parses.
 */
package app.emoji.face.meme

import app.report.callback.ReportListener
import app.util3.ImeLog
import com.google.gson.Gson
import com.vivo.ai.ime.emoji.face.model.MemeCacheModel
import org.json.JSONException
import org.json.JSONObject

class MemeTabCallback(private val owner:MemeTabManager, private val listener: EmojiCallback):ReportListener {
    override fun onFailure(errCode: Int, response: String?) {
        ImeLog.debug("MemeCharacter", "getMemeTab failed: $errCode  $response")
        listener.onLoaded()
    }

    override fun onSuccess(type: Int, response: String?) {
        ImeLog.debug("MemeCharacter","getMemeTab success: $type  $response")
        if (type == 200 && response != null) {
            try {
                val root = JSONObject(response)
                if (root.optInt("code") == 0) {
                    val list = root.optString("data")
                    if (list != null) {
                        val list =
                            Gson().fromJson<List<MemeCacheModel.Item>?>(list, MemeListTypeToken().type)
                                ?: ArrayList()
                        if (list.isNotEmpty()) {
                            owner.replaceTabs(list, true)
                        }
                    }
                    // Cleared after any code-0 response, even one with an empty list, but not
                    // after failures or other codes.
                    owner.loadEnabled = false
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        listener.onLoaded()
    }
}
