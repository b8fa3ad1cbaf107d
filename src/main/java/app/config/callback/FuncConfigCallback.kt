package app.config.callback

import app.net.weakref.DownloadStateListener
import app.summary.update.model.UpdateTimeInfoHolder
import app.summary.update.model.UpdateType
import app.util.TextUtil
import com.google.gson.Gson
import com.google.gson.internal.Primitives
import com.vivo.ai.ime.module.api.operation.funcconfig.bean.FuncConfigInfo
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * 功能配置回调
 *
 * 功能：处理从云端获取功能开关配置（FuncConfig）的网络回调，将返回的 JSON 数据解析为
 * [FuncConfigInfo] 对象，并在主线程中应用这些配置。
 * 设计思路：
 * 1. 实现 [DownloadStateListener] 接口，处理网络请求的成功与失败。
 * 2. 数据应用逻辑封装在 [FuncConfigApplyTask] 中，在主线程中执行。
 * 3. 失败时累加 [FuncConfigPresenter.retryCount]，达到 3 次后归零。
 */
class FuncConfigCallback(val presenter: FuncConfigPresenter) : DownloadStateListener {

    /**
     * 请求失败回调
     *
     * 业务逻辑：
     * 1. 记录错误日志。
     * 2. 失败计数已达 3 次时重置为 0，否则计数加一。
     *
     * @param code     HTTP 状态码
     * @param content  错误信息
     */
    override fun onError(code: Int, content: String) {
        TextUtil.logDebug("getFuncConfigInfo failed: ", content, FuncConfigPresenter.TAG)
        // Consecutive failures count 0→1→2→3, and the fourth resets the count to 0 without
        // incrementing. No retry is sent from here.
        if (presenter.retryCount == 3) {
            presenter.retryCount = 0
            return
        }
        presenter.retryCount = presenter.retryCount + 1
    }

    /**
     * 请求成功回调
     *
     * 业务逻辑：
     * 1. 检查 HTTP 状态码是否为 200。
     * 2. 解析外层 JSON，检查 code 是否为 0（业务成功）。
     * 3. 提取 data 字段并通过 Gson 反序列化为 [FuncConfigInfo] 对象。
     * 4. 将配置应用逻辑 [FuncConfigApplyTask] 分发到主 Handler 执行。
     *
     * @param code     HTTP 状态码
     * @param content  响应数据 JSON 字符串
     */
    override fun onSuccess(code: Int, content: String) {
        TextUtil.logDebug("getFuncConfigInfo success: ", content, FuncConfigPresenter.TAG)
        if (code == 200) {
            try {
                val jsonBody = JSONObject(content)
                // optInt returns 0 for a missing "code", so such a body is treated as success.
                if (jsonBody.optInt("code") == 0) {
                    // The update time is stamped even when the data later turns out empty or
                    // unusable.
                    UpdateTimeInfoHolder.update(UpdateType.FUNC_CONFIG)
                    var data = ""
                    if (!jsonBody.isNull("data")) {
                        data = jsonBody.optString("data", "")
                    }
                    // Unlike the badge callback, empty data is not filtered first; Gson returns
                    // null for empty input, which the null check below catches.
                    val bean = Gson().fromJson<Any>(
                        data,
                        FuncConfigInfo::class.java as Type
                    )
                    val info = Primitives.wrap(FuncConfigInfo::class.java).cast(bean)
                    // Empty or JSON-null data ends here, so nothing is saved and the failure count
                    // is not reset.
                    if (info == null) {
                        return
                    }
                    // Applying is posted to the main looper because it changes settings and may
                    // show a dialog.
                    presenter.mainHandler.post(FuncConfigApplyTask(this, info))
                }
            } catch (e: Exception) {
                TextUtil.logException(
                    e,
                    TextUtil.newBuilder("getFuncConfigInfo error = "),
                    FuncConfigPresenter.TAG
                )
            }
        }
    }
}
