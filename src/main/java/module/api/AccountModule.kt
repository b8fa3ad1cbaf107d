package module.api

import com.xiaojinzi.component.impl.service.ServiceManager

interface AccountModule {
    companion object {
        val provider by lazy {
            // The lookup runs on first use; if it throws, the next access retries.
            ServiceManager.get(
                AccountModule::class.java
            )!!
        }
    }

}
