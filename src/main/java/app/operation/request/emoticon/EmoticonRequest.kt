/*
 * Builds POST requests for emoticon data, where the constructor's type chooses both the endpoint
 * and the body shape. ALL_TAG sends the base parameters as the whole body. MEME_BY_TAG nests them
 * under "basicParam" next to tabId, offset and limit, which come from the mutable fields and must
 * be set before the body is built.
 */
package app.operation.request.emoticon

import app.http.portal.request.BaseHttpLogicRequest
import com.google.gson.Gson
import com.google.gson.JsonParser
import ime.net.http.HttpConfig
import org.json.JSONObject

class EmoticonRequest(private val type: Int) : BaseHttpLogicRequest() {
    companion object {
        const val ALL_TAG = 1
        const val MEME_BY_TAG = 2
    }

    var tagId: Number = 0
    var offset: Int = 0
    var limit: Int = 0

    override fun getUrl(): String {
        val url: String
        when (type) {
            ALL_TAG -> {
                url = "${HttpConfig.baseUrl}${"emoticons/getAllTabData"}"
            }
            MEME_BY_TAG -> {
                url = "${HttpConfig.baseUrl}${"emoticons/getEmoticonsByTabId"}"
            }
            else -> {
                // Any other type falls back to the bare base URL, and getmDataParams then returns
                // a map with no "body".
                url = HttpConfig.baseUrl
            }
        }
        return url
    }

    override fun getmRequestMethod(): String {
        return "POST"
    }

    override fun getmDataParams(): MutableMap<String, Any> {
        val map = hashMapOf<String, Any>()
        //添加基础参数
        addBaseParams()
        try {
            when (type) {
                ALL_TAG -> {
                    val jsonElement = JsonParser().parse(Gson().toJson(mDataParams))
                    val jsonString = jsonElement.asJsonObject.toString()
                    map["body"] = jsonString
                }
                MEME_BY_TAG -> {
                    val json = JSONObject()
                    // JSONObject's Map constructor copies the base parameters into a nested
                    // object, giving a body such as
                    // {"basicParam":{...},"tabId":5,"offset":0,"limit":20}.
                    json.put("basicParam", JSONObject(mDataParams))
                    json.put("tabId", tagId)
                    json.put("offset", offset)
                    json.put("limit", limit)
                    map["body"] = json.toString()
                }
            }
        } catch (e: Exception) {
            // A failure while building the body is only printed, and the returned map then has no
            // "body" entry.
            e.printStackTrace()
        }
        return map
    }

}
