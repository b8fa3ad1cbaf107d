package app.translate.manager

import app.http.portal.BaseRequestSender
import app.http.portal.request.BaseHttpLogicRequest
import app.net.weakref.DownloadStateListener
import app.util.TextUtil
import ime.net.http.HttpConfig

/**
 * 翻译请求：把原文和语言对（zh-en、zh-ja、zh-ko）POST 到门户的翻译接口，结果交给 [TranslateCallback]。
 */
class TranslateManager : BaseRequestSender() {

    fun requestTranslate(info: String, type: String, callBack: TranslateCallback) {
        val request = TranslateRequest()
        request.addParamStringValue("text", info)
        request.addParamStringValue("type", type)
        dispatchRequest(request, TranslateResult(callBack))
    }

    private class TranslateRequest : BaseHttpLogicRequest() {
        override fun getUrl(): String = TextUtil.concat(HttpConfig.baseUrl, "/translate/text")

        override fun getmRequestMethod(): String = HTTP_POST
    }

    /** The portal's answer (HTTP code and body, or the error) handed to the translate bar. */
    private class TranslateResult(private val callBack: TranslateCallback) : DownloadStateListener {
        override fun onSuccess(code: Int, result: String?) {
            callBack.onSuccess(code, result)
        }

        override fun onError(code: Int, message: String?) {
            callBack.onFailed(code, message)
        }
    }
}
