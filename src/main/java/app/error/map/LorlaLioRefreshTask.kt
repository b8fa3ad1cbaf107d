package app.error.map

import app.ime.layout.ImeViewManagerLocator
import app.ime.view.ImeViewManagerImpl

internal class LorlaLioRefreshTask(val presenter: LorlaLioPresenter, val forceReload: Boolean) : Runnable {
    override fun run() {
        (ImeViewManagerLocator.getService() as ImeViewManagerImpl).currentConfig.imeShow.lorlaLioMode = forceReload
        (ImeViewManagerLocator.getService() as ImeViewManagerImpl).notifyCurrentConfig()
        // lorlaLioMode is set and notified first in every case. The change listener is applied
        // only when forceReload is false.
        if ((LorlaLioPresenter.getChangeListener(presenter) != null) && !forceReload) {
            val viewManager = ImeViewManagerLocator.getService()
            (viewManager as ImeViewManagerImpl).applyConfig(LorlaLioPresenter.getChangeListener(presenter)!!)
        }
    }
}
