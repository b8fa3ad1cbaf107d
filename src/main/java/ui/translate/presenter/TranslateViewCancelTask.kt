/*
 * Posted by hideTranslateView; deletes a character in the shared translate view.
 */
package ui.translate.presenter

/**
 * @Description: 取消翻译任务
 */
object TranslateViewCancelTask : Runnable {
  override fun run() {
    TranslatePresenter.translateView?.deleteChar()
  }
}
