/*
 * Posted runnable that commits the given text and range into the shared translate view's
 * composition.
 */
package ui.translate.presenter

/**
 * @Description: 显示自定义文本任务
 */
class TranslateTextTask(
    private val text: CharSequence,
    private val start: Int, private val end: Int
) : Runnable {
  override fun run() {
    TranslatePresenter.translateView?.commitComposition(text, start, end)
  }
}
