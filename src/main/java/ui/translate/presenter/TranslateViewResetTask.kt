/*
 * Posted by resetTranslateView; appends a space to the shared translate view.
 */
package ui.translate.presenter

/**
 * @Description: 重置翻译状态任务
 */
object TranslateViewResetTask : Runnable {
  override fun run() {
    TranslatePresenter.translateView?.appendSpace()
  }
}
