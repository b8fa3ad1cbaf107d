package app.config.callback

import android.text.TextUtils
import app.net.weakref.DownloadStateListener
import app.summary.update.model.UpdateTimeInfoHolder
import app.summary.update.model.UpdateType
import app.util.TextUtil
import com.google.gson.Gson
import com.google.gson.internal.Primitives
import com.vivo.ai.ime.module.api.operation.funcconfig.bean.BadgeConfigInfo
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * 徽章配置回调
 *
 * 功能：处理从云端获取徽章配置的网络回调，将返回的 JSON 数据解析为
 * [BadgeConfigInfo] 对象并持久化保存。
 * 设计思路：作为 [DownloadStateListener] 的实现，接收徽章配置请求的结果，
 * 通过 Gson 将 JSON 字符串解析为具体的数据实体，并触发本地存储更新。
 */
class BadgeConfigCallback : DownloadStateListener {

    /**
     * 请求失败回调
     *
     * @param code     HTTP 状态码
     * @param content  错误信息
     */
    override fun onError(code: Int, content: String) {
        TextUtil.logDebug("getBadgeConfigInfo failed: ", content, FuncConfigPresenter.TAG)
    }

    /**
     * 请求成功回调
     *
     * 业务逻辑：
     * 1. 检查 HTTP 状态码是否为 200。
     * 2. 解析外层 JSON，检查 code 是否为 0。
     * 3. 提取 data 字段。
     * 4. 通过 Gson 将 data 字符串解析为 BadgeConfigInfo 对象。
     * 5. 调用 BadgeConfigInfo.save() 保存到本地。
     *
     * @param code     HTTP 状态码
     * @param content  响应数据 JSON 字符串
     */
    override fun onSuccess(code: Int, content: String) {
        TextUtil.logDebug("getBadgeConfigInfo success: ", content, FuncConfigPresenter.TAG)
        // Non-200 responses are dropped silently, and nothing is saved.
        if (code == 200) {
            try {
                val jsonBody = JSONObject(content)
                // optInt yields 0 when "code" is absent, so a body without a code is treated as
                // success.
                if (jsonBody.optInt("code") == 0) {
                    // The update time is recorded before the data is checked, so a success with
                    // empty data still counts as refreshed.
                    UpdateTimeInfoHolder.update(UpdateType.OPERATION_CONFIG)
                    var data = ""
                    // A JSON null is skipped explicitly because optString would turn it into the
                    // text "null", which Gson would then parse.
                    if (!jsonBody.isNull("data")) {
                        data = jsonBody.optString("data", "")
                    }
                    if (!TextUtils.isEmpty(data)) {
                        // If "data" is a nested object, optString returns its JSON text, which
                        // Gson parses here.
                        val bean = Gson().fromJson<Any>(
                            data,
                            BadgeConfigInfo::class.java as Type
                        )
                        // wrap leaves a non-primitive class unchanged, so this is a checked cast
                        // to BadgeConfigInfo.
                        BadgeConfigInfo.save(
                            Primitives.wrap(BadgeConfigInfo::class.java)
                                .cast(bean)
                        )
                    }
                }
            } catch (e: Exception) {
                // A malformed body is only logged, and the previously saved config stays in place.
                TextUtil.logException(
                    e,
                    TextUtil.newBuilder("getBadgeConfigInfo error = "),
                    FuncConfigPresenter.TAG
                )
            }
        }
    }
}
