/*
 * Answers two configuration questions from system properties, and lets a locally stored value
 * override the operation environment.
 */
package app.cloud.service

import android.text.TextUtils
import app.storage.KeyValueStore
import sysprop.SystemPropertyReader
import com.xiaojinzi.component.anno.ServiceAnno
import module.api.OperationModule

/**
 * 功能：网络开关与运营环境配置
 * 方法：{@link isNetworkEnabled 和 getOperationEnv}
 */
@ServiceAnno(value = [OperationModule::class], singleTon = true)
class NetworkEnvServiceImpl : OperationModule {

    override fun isNetworkEnabled(): Boolean {
        // The network counts as enabled only when the property reads exactly "yes". An unset
        // property defaults to "yes", and any other value, such as "no", disables it.
        val environment = SystemPropertyReader.getProperty("com.vivo.ai.ime.release.network", "yes")
        return environment == "yes"
    }

    override fun getOperationEnv(): String {
        val store = KeyValueStore.defaultStore.store

        val debugEnv = store.getString("com.vivo.ai.ime.operation.env", "")

        // 本地调试环境优先，否则读取系统属性
        val env = if (!TextUtils.isEmpty(debugEnv)) {
            debugEnv
        } else {
            SystemPropertyReader.getProperty("com.vivo.ai.ime.operation.env",
                    OperationModule.formal)
        }

        // The !! throws a NullPointerException if the selected value is null. When the stored
        // value is empty, the result falls back to the property or OperationModule.formal.
        return env!!
    }
}
