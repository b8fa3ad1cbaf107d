/*
 * Handles translate view events for one presenter. Closing the view opens the translate type
 * switch dialog. requestTranslate dispatches to the translate service with a callback that leads
 * back to parseResponse, and onTranslateResult commits the translated text.
 */
package ui.translate.presenter

import app.cloud.service.EventService

import app.ime.holder.ImePanelService
import app.ime.holder.CompositionState
import app.translate.ui.switchdialog.TranslateTypeSwitchDialog
import app.util3.ImeLog
import com.vivo.ai.ime.ui.panel.view.translate.view.TranslateView
import com.vivo.ai.ime.vcodeless.PluginAgent
import module.api.TranslateModel

class TranslateViewListener internal constructor(val presenter: TranslatePresenter) : TranslateView.ViewListener {
  fun onViewClose() {
    TranslateTypeSwitchDialog.show()
  }

  /**
   * Commits presenter.translateText with start 2006, then clears the input and calls
   * showTranslateView again to reattach and refresh the bar.
   */
  fun onTranslateResult() {
    PluginAgent.aop("TranslateView", "10156", null, this, arrayOf<Any>())
    ImeLog.d("TranslatePresent", "translateResul:" + presenter.translateText)
    val state = CompositionState().apply {
      composingText = presenter.translateText
      composingStart = 2006
    }
    presenter.sendTranslateCommit(presenter.translateText.toString())
    ImePanelService.imePanel.commitWithParams(state)
    TranslatePresenter.translateView?.clearInput()
    presenter.showTranslateView()
  }

  /**
   * 请求翻译
   */
  fun requestTranslate(request: String, translateType: String) {
    (TranslateModel.provider as EventService).dispatchRequest(
      request,
      translateType,
      TranslateRequestCallback(this, request)
    )
  }

}
