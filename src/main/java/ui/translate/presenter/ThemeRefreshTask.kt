package ui.translate.presenter

import app.ime.layout.ImeViewManagerLocator
import ime.view.manager.ImeViewManager

class ThemeRefreshTask(private val presenter: TranslatePresenter, private val show: Boolean) : Runnable {
  override fun run() {
    (ImeViewManagerLocator.getService() as ImeViewManager).apply {
      currentConfig.imeShow.translateBar = show
      notifyCurrentConfig()
      // The config listener is removed only when hiding, after the translate bar flag is
      // cleared and notified.
      if (null != presenter.configListener && !show) {
        removeListener(presenter.configListener)
      }
    }
  }
}
