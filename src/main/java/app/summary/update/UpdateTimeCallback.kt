/*
 * Handles the server's answer to the update time request. A response with HTTP 200 and JSON code 0
 * has its "data" parsed into UpdateTimeInfo, which is stored as the latest info and handed to the
 * manager to queue updates. Every other outcome is only logged or printed.
 */
package app.summary.update

import app.net.weakref.DownloadStateListener
import app.summary.update.model.UpdateTimeInfoHolder
import app.util3.ImeLog
import com.google.gson.Gson
import com.vivo.ai.ime.operation.commonutil.summary.model.UpdateTimeInfo
import org.json.JSONObject

class UpdateTimeCallback(private val manager: RequestSummaryManager) : DownloadStateListener {
    override fun onSuccess(code: Int, content: String) {
        ImeLog.debug("RequestSummaryManager", "requestUpdateTime onSuccess: code=$code  content=$content")
        if (code == 200) {
            try {
                val jsonObject = JSONObject(content)
                if (jsonObject.optInt("code") == 0) {
                    var dataContent = ""
                    if (!jsonObject.isNull("data")) {
                        dataContent = jsonObject.optString("data", "")
                    }
                    // A null or missing "data" leaves the string empty, for which Gson returns
                    // null. latestInfo then becomes null, replacing any earlier answer, and
                    // addToUpdateTaskQueue posts nothing.
                    val info = Gson().fromJson(dataContent, UpdateTimeInfo::class.java)
                    //外层缓存最新的一次信息
                    UpdateTimeInfoHolder.latestInfo = info
                    //添加到升级任务队列
                    manager.addToUpdateTaskQueue()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onError(code: Int, content: String) {
        ImeLog.debug("RequestSummaryManager", "requestUpdateTime onFailed: code=$code  content=$content")
    }
}
