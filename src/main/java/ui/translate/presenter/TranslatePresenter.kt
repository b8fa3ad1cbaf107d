/*
 * Presents the quick-translate bar. A single TranslateView, shared through the companion, is
 * created on first show and attached above the keyboard while the fast translate switch is on.
 * Most view changes are posted through KeyboardApp as small Runnable tasks that read the
 * companion's translateView, so they do nothing while it is null. ThemeRefreshTask writes the
 * translate bar flag into the current config; when hiding, it also removes the config listener
 * that showTranslateView adds. Server replies reach parseResponse through
 * TranslateViewListener.requestTranslate and TranslateRequestCallback, and the parsed result
 * becomes composing text.
 */
package ui.translate.presenter

import android.text.TextUtils
import android.view.inputmethod.ExtractedTextRequest
import android.widget.Toast
import app.calendar.lunar.ImeUtils
import app.core.config.ImeViewImpl
import app.core.config.InputPanelImpl
import app.ime.base.KeyboardApp
import app.ime.holder.ImePanelService
import app.ime.holder.ImeWrapperService
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.SkinModuleLocator
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import app.skin.bootstrap.SkinModuleImpl
import app.skin.style.StyleRequest
import app.util.TextUtil
import app.util3.ImeLog
import app.util3.SettingUtils
import app.util3.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.panel.view.translate.view.TranslateView
import com.vivo.ai.ime.vcodeless.PluginAgent
import ime.feature.marker.TranslatePresentApi
import ime.view.manager.ImeViewManager

class TranslatePresenter : TranslatePresentApi {
  companion object {
    // An instance is created when the class is loaded
    init {
      TranslatePresenter()
    }

    val keyboardApp: KeyboardApp = KeyboardApp.requireInstance()
    /**
     * Shared by all presenter instances; it is created lazily in showTranslateView and stays null
     * if the wrapper has no context.
     */
    @JvmField internal var translateView: TranslateView? = null
  }

  /**
   * Added on every show and removed by ThemeRefreshTask on hide; on each config notification it
   * calls updateBackground.
   */
  internal val configListener = ConfigChangeListener(this)
  /**
   * Holds the last request text, replaced by the server result when one arrives; onTranslateResult
   * commits whatever it holds.
   */
  internal var translateText: CharSequence = ""

  init {
    ExtractedTextRequest()
  }

  /**
   * 请求刷新翻译栏
   */
  override fun showTranslateView() {
    // Nothing happens without a wrapper. With the switch off, no view is attached, but
    // refreshConfig(false) still runs, which clears the flag and removes the listener.
    ImeLog.i("TranslatePresent", "refreshTranslateView")
    val wrapper = ImeWrapperService.imeWrapper
    if (null != wrapper) {
      val isSwitchOn = SettingUtils.fastTranslateSwitch
      if (isSwitchOn) {
        if (null == translateView) {
          (ImeWrapperService.imeWrapper as ImeViewImpl?)?.context?.let {
            translateView = TranslateView(it)
            translateView?.setListener(TranslateViewListener(this))
          }
        }
        (ImeViewManagerLocator.getService() as ImeViewManager).addListener(configListener)
        val keyboardHeight = ImeConfigHelper.translateBarHeight
        val view = wrapper as ImeViewImpl
        view.initViews()
        ImeUtils.addViewToGroupWithHeight(translateView, view.topBarView, keyboardHeight, 0)
        view.keyboardSkinView = translateView
        translateView?.updateLayout()
        translateView?.updateDividers()
        translateView?.refreshFocusStyle()
      }
      // Posts ThemeRefreshTask with the switch state, so the config flag is set after the view is
      // attached.
      refreshConfig(isSwitchOn)
    }
  }

  internal fun updateBackground() {
    val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
    // Only the two theme names tested here get the translate backgrounds, with the float variant
    // in fullscreen mode; every other theme takes the bottom bar layout style.
    val theme = if ((SkinModuleLocator.holder.instance as SkinModuleImpl).loadCurrentThemeInfo()?.mThemeInfo == "默认") {
      true
    } else (SkinModuleLocator.holder.instance as SkinModuleImpl).loadCurrentThemeInfo()?.mThemeInfo == "深色"
    if (theme) {
      if (config.isFullscreenMode()) {
        val r = (ViewStyleFactory.Holder.getFactory().createStyleForContext(keyboardApp) as ComponentFactory).createLoader("Translate_View_Bg_Float") as StyleRequest
        r.applyStyle(translateView)
      } else {
        val r = (ViewStyleFactory.Holder.getFactory().createStyleForContext(keyboardApp) as ComponentFactory).createLoader("Translate_View_Bg") as StyleRequest
        r.applyStyle(translateView)
      }
    } else {
      val r = (ViewStyleFactory.Holder.getFactory().createStyleForContext(keyboardApp) as ComponentFactory).createLoader("Tools_BottomBar_Layout") as StyleRequest
      r.applyStyle(translateView)
    }
    translateView?.updateDividers()
  }

  /**
   * 重置翻译状态
   */
  override fun resetTranslateView() {
    // Posts the task that appends a space to the shared view.
    KeyboardApp.requireInstance().post(TranslateViewResetTask)
  }

  override fun showTranslateText(text: CharSequence, start: Int, end: Int) {
    KeyboardApp.requireInstance().post(TranslateTextTask(text, start, end))
  }

  /**
   * 取消翻译
   */
  fun cancelTranslate() {
    ImeLog.i("TranslatePresent", "cancel  mTranslateView")
    // The hide is posted, while the toast and the three setting resets run immediately, before the
    // task does.
    KeyboardApp.requireInstance().post(ThemeRefreshTask(this, false))

    ToastUtils.showResToast(keyboardApp, R.string.toast_translate_view_close, Toast.LENGTH_SHORT)
    SettingUtils.fastTranslateSwitch = false
    SettingUtils.translateModeOn = false
    SettingUtils.setTranslateFromServer(false)
  }

  /**
   * Empty content leaves everything unchanged. Otherwise translateText becomes the request first,
   * so a reply that cannot be parsed still leaves the request as the committed text. A missing
   * code stays -1, and a null or JsonNull data field leaves resData null. Only HTTP 200 is
   * handled: code 0 with a result replaces the text, marks it as from the server, sets it as
   * composing text and enables confirm; 20000 clears the composing text; 10000 to 10002 show the
   * error toast; other codes do nothing.
   */
  internal fun parseResponse(request: String, code: Int, content: String?) {
    if (TextUtils.isEmpty(content)) {
      return
    }
    //记录翻译的文本
    translateText = request
    var response: JsonObject? = null
    try {
      response = Gson().fromJson(content, JsonObject::class.java)
    } catch (e: JsonSyntaxException) {
      TextUtil.logError("parseResponse, jsonException=", e, "TranslatePresent")
    } catch (e: Exception) {
      TextUtil.logError("parseResponse, exception=", e, "TranslatePresent")
    }
    if (null == response) return
    var resCode = -1
    var resData: JsonObject? = null
    if (response.has("code")) {
      resCode = response["code"].asInt
    }
    if (response.has("data") && response["data"] !is JsonNull) {
      resData = response["data"].asJsonObject
    }
    if (200 == code) {
      when (resCode) {
        0 -> if (null != resData) {
          if (resData.has("result") && resData.get("result") != null && resData.get("result") !is JsonNull) {
            translateText = resData["result"].asString
            SettingUtils.setTranslateFromServer(true)
            (ImePanelService.imePanel as InputPanelImpl).setComposingTextWithType(translateText, 2006)
            translateView?.setConfirmClickable(true)
          }
        } else {
          ImeLog.i("TranslatePresent", "parseResponse failed code = $code, response.code = $resCode")
        }
        20000 -> (ImePanelService.imePanel as InputPanelImpl).setComposingTextWithType("", 2006)
        10000, 10001, 10002 -> ToastUtils.showResToast(KeyboardApp.requireInstance(), R.string.translate_error, Toast.LENGTH_SHORT)
      }
    }
  }

  override fun hideTranslateView() {
    // Posts the task that deletes a character in the shared view.
    KeyboardApp.requireInstance().post(TranslateViewCancelTask)
  }

  internal fun sendTranslateCommit(text: String) {
    // Passes the text to PluginAgent.aop under these tags and does nothing else.
    PluginAgent.aop("TranslatePresent", "translateCommit", null, this, arrayOf<Any?>(text))
  }

  override fun setHwModeLastCommit(hwModeLastCommit: Boolean) {
    translateView?.setHwModeLastCommit(hwModeLastCommit)
  }

  fun refreshConfig(show: Boolean) {
    KeyboardApp.requireInstance().post(ThemeRefreshTask(this, show))
  }


}
