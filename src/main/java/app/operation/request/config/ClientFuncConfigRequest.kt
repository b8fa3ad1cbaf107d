/*
 * Builds the POST request for the client feature configuration: the inherited base parameters plus
 * the app's version code are turned into one JSON string, which is sent as the only "body" entry.
 */
package app.operation.request.config

import app.http.portal.request.BaseHttpLogicRequest
import app.util.device.AppUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.vivo.ai.ime.operation.ModuleApp
import ime.net.http.HttpConfig

/**
 * @AddDesc: 功能配置请求
 */
class ClientFuncConfigRequest : BaseHttpLogicRequest() {

    override fun getUrl(): String {
        return "${HttpConfig.baseUrl}clientFunc/getConfig"
    }

    override fun getmRequestMethod(): String {
        return "POST"
    }

    /**
     * Returns a new map that holds only "body". mDataParams itself is filled in place, so each
     * call writes into the same inherited map again.
     */
    override fun getmDataParams(): MutableMap<String, Any> {
        val map = hashMapOf<String, Any>()
        //添加基础参数
        addBaseParams()
        //当前版本号
        mDataParams["versionCode"] = AppUtils.getVersionCode(ModuleApp.requireApp())

        val jsonElement = JsonParser().parse(Gson().toJson(mDataParams))
        val jsonString = jsonElement.asJsonObject.toString()
        map["body"] = jsonString
        return map
    }

}
