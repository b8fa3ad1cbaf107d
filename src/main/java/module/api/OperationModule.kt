/*
 * Declares network and environment queries; the OperationConfig companion holds mutable string
 * fields and the lazily resolved module.
 */
package module.api

import com.xiaojinzi.component.impl.service.ServiceManager

interface OperationModule{
    fun isNetworkEnabled(): Boolean

    fun getOperationEnv(): String

    companion object OperationConfig{
        //组件名
        var operation = "Operation"
        var formal = "formal"
        var pre = "pre"
        var test = "test"
        val module by lazy { ServiceManager.get(OperationModule::class.java)!! }
    }
}
