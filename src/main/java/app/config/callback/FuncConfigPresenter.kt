/*
 * Starts the requests for function config and badge config through
 * BaseRequestSender.dispatchRequest, each guarded by the same download condition. Function-config
 * replies go to a new FuncConfigCallback that holds this presenter. That callback raises
 * retryCount on errors and posts FuncConfigApplyTask to mainHandler, which resets the count. Badge
 * replies go to a BadgeConfigCallback that has no link back to the presenter.
 */
package app.config.callback

import android.os.Handler
import android.os.Looper
import app.calendar.lunar.ImeUtils
import app.http.portal.BaseRequestSender
import app.operation.request.config.ClientFuncConfigRequest
import app.operation.request.config.OperationConfigRequest
import app.util3.ImeLog

/**
 * 功能配置与徽章配置的请求入口
 *
 * 功能：负责发起请求以获取功能配置（FuncConfig）和徽章配置（BadgeConfig）。
 *
 * 设计思路：
 * 1. 分层：
 *    - Presenter（当前类）：负责检测条件、创建 Request 对象。
 *    - Request/Callback：负责网络通信和数据解析。
 * 2. 条件前置：在发起请求前检查下载条件，不满足时仅记录日志。
 */
class FuncConfigPresenter : BaseRequestSender(), CommonPhraseCallback {

    /** 功能配置请求失败次数计数器 */
    var retryCount = 0

    /**
     * Because the handler is bound to the main looper, config is applied on the main thread
     * whatever thread delivers the network callback.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 请求功能配置
     *
     * 业务逻辑：
     * 1. 检查下载默认条件是否满足，不满足则记录日志并中止。
     * 2. 如果条件满足，构造 [ClientFuncConfigRequest] 并通过父类的 [dispatchRequest] 发送。
     * 3. 传递 [FuncConfigCallback] 实例作为回调。
     */
    fun requestFuncConfig() {
        // When the condition fails, nothing is sent and retryCount stays as it was.
        if (ImeUtils.isDownloadDefaultConditionSatisfied()) {
            val request = ClientFuncConfigRequest()
            dispatchRequest(request, FuncConfigCallback(this))
        } else {
            ImeLog.debug(TAG, "getFuncConfigInfo condition satisfied failed")
        }
    }

    /**
     * 请求徽章（角标）配置
     *
     * 业务逻辑：
     * 1. 同样先检查下载默认条件。
     * 2. 满足条件则发送请求，使用 [BadgeConfigCallback] 解析并保存结果。
     */
    fun requestBadgeConfig() {
        if (ImeUtils.isDownloadDefaultConditionSatisfied()) {
            val request = OperationConfigRequest()
            dispatchRequest(request, BadgeConfigCallback())
        } else {
            ImeLog.debug(TAG, "getBadgeConfigInfo condition satisfied failed")
        }
    }

    companion object {
        /**
         * This is the simple class name, "FuncConfigPresenter", and the callbacks also use it to
         * tag their logs.
         */
        val TAG: String = FuncConfigPresenter::class.java.simpleName
    }
}
