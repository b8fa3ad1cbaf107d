package ui.translate.presenter

import app.ime.layout.PanelBoundsListener
import app.ime.state.ImeConfig
import app.util3.ImeLog

internal class ConfigChangeListener(private val presenter: TranslatePresenter) :
  PanelBoundsListener {
  /**
   * The layout refreshes only when the flags changed, but the background is reapplied on every
   * config.
   */
  override fun apply(config: ImeConfig) {
    if (config.imeFlags.changed) {
      TranslatePresenter.translateView?.updateLayout()
      ImeLog.i("TranslatePresent", "config is Changed!")
    }
    presenter.updateBackground()
  }

  /**
   * Each show builds a new presenter, but all of them refresh the one shared translate bar, so any
   * presenter's listener stands for the one registered: the hide then removes it.
   */
  override fun equals(other: Any?): Boolean = other is ConfigChangeListener

  override fun hashCode(): Int = ConfigChangeListener::class.hashCode()
}
