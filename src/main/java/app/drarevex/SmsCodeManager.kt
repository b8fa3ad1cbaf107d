/*
 * Keeps the latest SMS verification code and decides whether the candidate bar should offer it.
 * updateSmsObserver registers or unregisters an SmsObserver according to the "showSmsCode" setting
 * and then calls checkSmsCode while the setting is on. checkSmsCode posts either an SmsCommitTask
 * carrying a sender label or, in one candidate-bar state, an ImeRefreshTask. A single shared
 * instance is reached through instance.
 */
package app.drarevex

import android.app.Service
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import app.core.config.InputPanelImpl
import app.core.config.InputPresentManager
import app.handwriting.CandidatePresenter
import app.ime.holder.ImePanelService
import app.ime.holder.ImeNavService
import app.ime.holder.PresentType
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.util3.ImeLog

class SmsCodeManager {
    //默认有效期1分钟
    private val timeoutMs = 1 * 60 * 1000
    private var smsObserver: SmsObserver? = null
    var smsCodeShowing = false
    /**
     * Starts with no code and timestamp 0, so checkSmsCode offers nothing until this value is
     * replaced.
     */
    var smsInfo = SmsCode(null, null, 0L)

    fun checkSmsCode() {
        val container = (ImePanelService.imePanel as InputPanelImpl).getPanelView()
        if (container != null) {
            // All four conditions must hold: the nav view is shown, a code exists, the code is
            // under 60000 ms old, and the current present type is in the listed set. Example: a
            // code received 30 s ago passes the age test, while one from 61 s ago fails.
            val showCode =
                (ImeNavService.imeNav as InputPresentManager).isCurrentShown() && !TextUtils.isEmpty(smsInfo.code) && (System.currentTimeMillis() - smsInfo.timestamp < timeoutMs) && arrayOf(
                    PresentType.getType2(), PresentType.getType1(), PresentType.getType4(), PresentType.getType11(), PresentType.getType12(), PresentType.getType5(), PresentType.getType6(), PresentType.getType8(), PresentType.getType17(), PresentType.getType18(), PresentType.getType16()
                ).contains((ImeNavService.imeNav as InputPresentManager).getCurrentPresentType())
            if (!showCode) {
                val presenter = container as CandidatePresenter
                val smartInputType = presenter.candidateBar?.smartInputType
                // When the code is not shown and smartInputType equals 2002, a refresh task is
                // posted to the candidate bar. Every other state is left alone.
                if (smartInputType == 2002) {
                    presenter.candidateBar?.postCandidateAction(ImeRefreshTask(container))
                }
            } else {
                // Without a sender the label stays generic, and a known sender is put into the
                // label instead.
                var showtext = "来自短信："
                val sender = smsInfo.sender
                if (sender != null) {
                    showtext = "来自" + sender + "："
                }
                val presenter = container as CandidatePresenter
                presenter.candidateBar?.postCandidateAction(SmsCommitTask(this, container, showtext))
            }
        }
    }

    /**
     * 更新短信Observer，配置中设置了是否显示短信验证码，设置显示时注册观察者，否则注销。
     */
    fun updateSmsObserver(service: Service) {
        if ((ImeSettingLocator.holder.get() as SettingsServiceImpl).getBooleanSetting("showSmsCode")) {
            // The observer is created only once, so repeated calls while the setting stays on do
            // not register duplicates. checkSmsCode still runs on each call.
            if (smsObserver == null) {
                smsObserver = SmsObserver(service, Handler(), SmsListenerImpl(this))
                val observer = smsObserver
                if (observer != null) {
                    try {
                        service.contentResolver.registerContentObserver(Uri.parse("content://sms"), true, observer)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Registered in its own try block, so a failure on this URI does not affect
                    // the SMS registration above.
                    try {
                        observer.soipUri?.let { service.contentResolver.registerContentObserver(it, true, observer) }
                    } catch (e: Exception) {
                        ImeLog.d("SmsCodeObserver", "如果mms未升级，会异常，报找不到此uri，所以要try-catch")
                    }
                }
            }
            checkSmsCode()
        } else {
            val observer = smsObserver
            if (observer != null) {
                service.contentResolver.unregisterContentObserver(observer)
                // Clearing the field lets a later enable register a fresh observer.
                smsObserver = null
            }
        }
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the first access from any thread creates
         * exactly one instance.
         */
        private val instanceLazy = lazy { SmsCodeManager() }
        val instance: SmsCodeManager
            get() = instanceLazy.value
    }
}
