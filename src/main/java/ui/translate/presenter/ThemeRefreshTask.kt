package ui.translate.presenter

import app.ime.layout.ImeViewManagerLocator
import ime.view.manager.ImeViewManager

class ThemeRefreshTask(private val presenter: TranslatePresenter, private val show: Boolean) : Runnable {
  override fun run() {
    (ImeViewManagerLocator.holder.instance as ImeViewManager).apply {
      currentConfig.imeShow.darkTheme = show
      notifyCurrentConfig()
      // The config listener is applied again only when hiding, after the dark theme flag is
      // cleared and notified.
      if (null != presenter.configListener && !show) {
        applyConfig(presenter.configListener)
      }
    }
  }
}
