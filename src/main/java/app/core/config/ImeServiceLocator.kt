/*
 * Resolves the panel service once, on first access, and hands out that single InputPanelImpl
 * instance.
 */
package app.core.config

import app.ime.holder.ImePanelService
import com.xiaojinzi.component.impl.service.ServiceManager

object ImeServiceLocator {
    @JvmField
    val inputPanel: InputPanelImpl = ServiceManager.get(ImePanelService::class.java)!! as InputPanelImpl

    @JvmStatic
    fun get(): InputPanelImpl = inputPanel
}
