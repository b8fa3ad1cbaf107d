package app.error.map

import app.ime.layout.ImeViewManagerLocator
import ime.view.manager.ImeViewManager

internal class LorlaLioRefreshTask(val presenter: LorlaLioPresenter, val forceReload: Boolean) : Runnable {
    override fun run() {
        (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.imeShow.lorlaLioBar = forceReload
        (ImeViewManagerLocator.getService() as ImeViewManager).notifyCurrentConfig()
        // lorlaLioBar is set and notified first in every case. The change listener is added
        // only when forceReload is false.
        if ((LorlaLioPresenter.getChangeListener(presenter) != null) && !forceReload) {
            val viewManager = ImeViewManagerLocator.getService()
            (viewManager as ImeViewManager).addListener(LorlaLioPresenter.getChangeListener(presenter)!!)
        }
    }
}
