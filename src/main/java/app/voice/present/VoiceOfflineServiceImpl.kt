/*
 * Implements the VoiceService for offline voice, covering model update checks, download start and
 * stop, download state queries and access to the voice presents. Checks and downloads store the
 * caller's context, download type and callbacks on the shared OfflineDownloadManager singleton,
 * which most methods here read. They then post a Runnable to the heavy-work handler, where the
 * provider's requestDownload runs off the caller's thread. Both entry points refuse work below the
 * app version gate and while the manager reports a download in progress. The present getters
 * return the shared singletons of each present.
 */
package app.voice.present

import android.content.Context
import android.widget.Toast
import app.calendar.lunar.ImeUtils
import app.ime.base.KeyboardApp
import app.ime.holder.InputPresent
import app.report.callback.BooleanCallback
import app.report.callback.VoidCallback
import app.util3.ToastUtils
import app.voice.notify.OfflineVoiceNotification
import app.voice.offline.download.OfflineDownloadManager
import app.voice.service.VoiceService
import app.ime.voicesetting.VoiceSettingCallback
import c.n.a.a.C.util.DeviceUtils as Utils
import com.vivo.ai.ime.voice.ModuleApp
import com.vivo.ai.ime.voice.R
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(value = [VoiceService::class], singleTon = true)
class VoiceOfflineServiceImpl : VoiceService {


    /**
     * The notification callback is created only once and later calls keep the existing one. It is
     * built from whatever context the manager holds at that moment, and checkNewVersion and
     * startDownloadWithCallbacks set that context.
     */
    override fun initDownloadHelper() {
        if (OfflineDownloadManager.getInstance().downloadCallback == null) {
            OfflineDownloadManager.getInstance().downloadCallback = OfflineVoiceNotification(OfflineDownloadManager.getInstance().context)
        }
    }

    /**
     * Reports false through the callback when the app is too old or a download is already running.
     * Otherwise it queues UpgradeCheckTask and stores the callback as the manager's upgrade
     * listener.
     */
    override fun checkNewVersion(context: Context, callback: BooleanCallback) {
        val versionCode = Utils.getPackageInfo(ModuleApp.requireApp()).versionCode
        // offline download needs app version code 755 or later
        if (versionCode < 755) {
            callback.onResult(false)
            return
        }
        OfflineDownloadManager.getInstance().context = context
        if (!OfflineDownloadManager.getInstance().downloading) {
            OfflineDownloadManager.getInstance().downloadType = VoiceService.DownloadState.DOWNLOAD_CHECK_NEW_VERSION
            ImeUtils.getHeavyWorkHandler().post(UpgradeCheckTask
            )
            OfflineDownloadManager.getInstance().upgradeListener = callback

        } else
            callback.onResult(false)
    }

    /**
     * Delegates without a request or upgrade listener, so only the status listener can be stored.
     */
    override fun startDownload(context: Context, type: VoiceService.DownloadState, statusListener: VoiceService.VoiceCallback?) {
        startDownloadWithCallbacks(context, type, statusListener, null, null)
    }

    /**
     * When the version gate passes and nothing is downloading, the type is stored and
     * UpgradeRequestTask is posted. Each non-null listener then replaces the manager's, while a
     * null one leaves any listener from an earlier call in place.
     */
    override fun startDownloadWithCallbacks(context: Context, type: VoiceService.DownloadState, statusListener: VoiceService.VoiceCallback?, requstListener: VoidCallback?, upgradeListener: BooleanCallback?) {
        val versionCode = Utils.getPackageInfo(ModuleApp.requireApp()).versionCode
        if (versionCode < 755) {
            if (requstListener != null) {
                requstListener.onDone()
            }
            // Only the dialog and check types give a toast and a failure signal; other types such
            // as the scheduler fail silently, with only requstListener notified.
            if (VoiceService.DownloadState.DOWNLOAD_DIALOG === type || VoiceService.DownloadState.DOWNLOAD_CHECK === type) {
                ToastUtils.showTextToast(ModuleApp.requireApp(), "当前版本V" + Utils.getVersionName(ModuleApp.requireApp()) + "暂不支持离线下载", Toast.LENGTH_SHORT)
                // The status listener is cast to VoiceSettingCallback, so any other VoiceCallback
                // implementation here throws ClassCastException.
                if (statusListener != null) {
                    (statusListener as VoiceSettingCallback).scheduleDownloadFailed()
                }
            }
            return
        }
        OfflineDownloadManager.getInstance().context = context
        if (!OfflineDownloadManager.getInstance().downloading) {

            OfflineDownloadManager.getInstance().downloadType = type
            ImeUtils.getHeavyWorkHandler().post(UpgradeRequestTask)
            if (statusListener != null) {
                OfflineDownloadManager.getInstance().statusListener = statusListener
            }
            if (requstListener != null) {
                OfflineDownloadManager.getInstance().requestListener = requstListener
            }
            if (upgradeListener != null) {
                OfflineDownloadManager.getInstance().upgradeListener = upgradeListener
            }
        } else {
            // While a download is active and the request is not from the scheduler, the progress
            // notification is cancelled and the manager's download dialog is shown instead.
            // downloadCallback must already be set by initDownloadHelper, or the !! throws.
            if (OfflineDownloadManager.getInstance().downloadInProgress && type !== VoiceService.DownloadState.DOWNLOAD_SCHEDULER) {
                OfflineDownloadManager.getInstance().downloadCallback!!.notificationManager.cancel(OfflineVoiceNotification.NOTIFICATION_ID)
                OfflineDownloadManager.getInstance().showDownloadDialog(3)
            } else {
                // The remaining busy cases, a scheduler request or a download flagged but not in
                // progress, only tell the user for dialog and check types.
                if (VoiceService.DownloadState.DOWNLOAD_DIALOG === type || VoiceService.DownloadState.DOWNLOAD_CHECK === type) {
                    ToastUtils.showTextToast(ModuleApp.requireApp(), ModuleApp.requireApp().getString(R.string.voice_offline_pkg_is_already_downloading), Toast.LENGTH_SHORT)
                    if (statusListener != null) {
                        (statusListener as VoiceSettingCallback).scheduleDownloadFailed()
                    }

                }
            }
            // In every busy path requstListener is called at once, whereas in the idle path it is
            // only stored on the manager.
            if (requstListener != null) {
                requstListener.onDone()
            }
        }

    }

    override fun stopDownload() {
        OfflineDownloadManager.getInstance().dismissDownloadDialog()
    }

    override fun getCurrentVersionCode(): Int {
        return OfflineDownloadManager.getInstance().modelVersionCode
    }

    override fun getCurrentVersionName(): String {
        return OfflineDownloadManager.getInstance().getDisplayVersion()
    }

    override fun isDownloading(): Boolean {
        return OfflineDownloadManager.getInstance().downloadInProgress
    }

    override fun isOfflineDialogShowing(): Boolean {
        // A missing dialog counts as not showing.
        return if (OfflineDownloadManager.getInstance().offlineDialog != null) {
            OfflineDownloadManager.getInstance().offlineDialog!!.isMainDialogShowing
        } else false
    }

    override fun getVoiceMainPresent(): InputPresent {
        return VoiceMainPresent.getInstance()
    }

    override fun getMiniGamePresent(): InputPresent {
        return MiniGameInputPresent.getInstance()
    }

    override fun getVoicePopupPresent(): InputPresent {
        return VoicePopupPresent.getInstance()
    }

    override fun getBundledModelVersion(): String {
        // Reads the bundled model version from the model/version asset through the app's base
        // context; getInstance()!! throws if the app instance is not yet set.
        return Utils.readAssetFile(KeyboardApp.getInstance()!!.baseContext, "model/version")
    }
}
