/*
 * Describes a POST to extra/contentUpdateTime under the configured base URL. The data params add
 * the base fields plus the current time to mDataParams, serialise them with Gson, and return a map
 * with a single body entry holding that JSON text. If serialisation throws, the stack trace is
 * printed and an empty map is returned.
 */
package app.request.body

import app.http.portal.request.BaseHttpLogicRequest
import app.util.TextUtil
import com.google.gson.Gson
import com.google.gson.JsonParser
import ime.net.http.HttpConfig
import java.util.HashMap

class ContentUpdateTimeRequest : BaseHttpLogicRequest() {

    override fun getUrl(): String {
        return TextUtil.appendTwo(StringBuilder(), HttpConfig.baseUrl, "extra/contentUpdateTime")
    }

    override fun getmRequestMethod(): String {
        return "POST"
    }

    override fun getmDataParams(): Map<String, Any> {
        val params: MutableMap<String, Any> = HashMap()
        addBaseParams()
        try {
            // system_time is overwritten on each call, so the body always carries the time of the
            // latest build.
            mDataParams["system_time"] = System.currentTimeMillis()
            val gson = Gson()
            val jsonBody = gson.toJson(mDataParams)
            val body = JsonParser().parse(jsonBody)
            val jsonObject = body.asJsonObject
            val jsonParam = jsonObject.toString()
            params["body"] = jsonParam
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return params
    }

}
