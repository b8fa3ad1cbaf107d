/*
 * Runnable that refreshes the shared translate view's translate type when present.
 */
package ui.translate.presenter

object TranslateViewStopTask : Runnable {
  override fun run() {
    TranslatePresenter.translateView?.refreshTranslateType()
  }
}
