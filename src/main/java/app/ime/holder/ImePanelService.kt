package app.ime.holder

import com.xiaojinzi.component.impl.service.ServiceManager

interface ImePanelService {

    companion object ImePanelHolder {
        var panelName = "inputPanel"

        val imePanel: ImePanelService
        get() {
            return ImePanelServiceHolder.service
        }

        /**
         * The ServiceManager lookup waits until imePanel is first read, and throws if
         * unregistered.
         */
        private object ImePanelServiceHolder {
            val service: ImePanelService = ServiceManager.get(ImePanelService::class.java)!!
        }
    }
}
