/*
 * Declares a single call with no arguments and no result, with its implementation looked up lazily
 * through ServiceManager.
 */
package module.api

import com.xiaojinzi.component.impl.service.ServiceManager

interface RequestSummaryModule {
    fun saveUpdateTimes()

    companion object {
        val provider by lazy {
            ServiceManager.get(
                RequestSummaryModule::class.java
            )!!
        }
    }

}
