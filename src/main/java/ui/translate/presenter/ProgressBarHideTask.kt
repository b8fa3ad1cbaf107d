/*
 * Posted runnable that hides the shared translate view's progress bar.
 */
package ui.translate.presenter

object ProgressBarHideTask: Runnable {
  override fun run() {
    TranslatePresenter.translateView?.setProgressBar(false)
  }
}
