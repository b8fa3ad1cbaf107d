/*
 * Builds the POST request for the grid icon configuration at operationConfig/getList. The
 * inherited base parameters, with nothing added, are serialized by Gson into one JSON object
 * string and returned under the only "body" key of a new map.
 */
package app.operation.request.config

import app.http.portal.request.BaseHttpLogicRequest
import com.google.gson.Gson
import com.google.gson.JsonParser
import ime.net.http.HttpConfig

/**
 * @AddDesc: 宫格图标配置请求
 */
class OperationConfigRequest : BaseHttpLogicRequest() {

    override fun getUrl(): String {
        return "${HttpConfig.baseUrl}operationConfig/getList"
    }

    override fun getmRequestMethod(): String {
        return "POST"
    }

    override fun getmDataParams(): MutableMap<String, Any> {
        val map = hashMapOf<String, Any>()
        //添加基础参数
        addBaseParams()

        val jsonElement = JsonParser().parse(Gson().toJson(mDataParams))
        val jsonString = jsonElement.asJsonObject.toString()
        map["body"] = jsonString
        return map
    }

}
