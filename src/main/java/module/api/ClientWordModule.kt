/*
 * Declares no methods; holds only a lazily resolved ServiceManager provider.
 */
package module.api

import com.xiaojinzi.component.impl.service.ServiceManager

interface ClientWordModule {
    companion object {
        val provider by lazy { ServiceManager.get(ClientWordModule::class.java)!! }
    }

}
