package app.voice.service

import android.content.Context
import app.ime.holder.InputPresent
import app.report.callback.BooleanCallback
import app.report.callback.VoidCallback
import com.xiaojinzi.component.impl.service.ServiceManager

/**
 * The offline voice model service: download, version and dialogs.
 */
interface VoiceService {

    /** Installs the download notification once. */
    fun initDownloadHelper()

    /** Answers through callback whether the server has a newer model. */
    fun checkNewVersion(context: Context, callback: BooleanCallback)

    fun startDownload(context: Context, type: DownloadState, statusListener: VoiceCallback?)

    fun startDownloadWithCallbacks(context: Context, type: DownloadState, statusListener: VoiceCallback?, requstListener: VoidCallback?, upgradeListener: BooleanCallback?)

    fun stopDownload()

    /** Version of the installed model, 0 or less when none is installed. */
    fun getCurrentVersionCode(): Int

    fun getCurrentVersionName(): String

    fun isDownloading(): Boolean

    fun isOfflineDialogShowing(): Boolean

    /** The voice presents IMEService registers: main panel (3), hold-to-talk popup (13), mini game (28). */
    fun getVoiceMainPresent(): InputPresent

    fun getMiniGamePresent(): InputPresent

    fun getVoicePopupPresent(): InputPresent

    /** Content of the bundled model/version file. */
    fun getBundledModelVersion(): String

    /**
     * Reordering these constants changes their ordinal() values.
     */
    enum class DownloadState {
        DOWNLOAD_AUTO,
        DOWNLOAD_DIALOG,
        DOWNLOAD_CHECK,
        DOWNLOAD_CHECK_NEW_VERSION,
        DOWNLOAD_SCHEDULER,
        DOWNLOAD_DIALOG_RETRY,
        DOWNLOAD_FAIL

    }
    /** A voice settings screen told of download progress. */
    interface VoiceCallback {
        fun scheduleRefresh()

        fun scheduleDownloadFailed()
    }

    companion object VoiceHolder {
        private val appName = "VivoVoice"

        fun getAppName() : String {
            return appName
        }

        @JvmStatic
        fun getService(): VoiceService {
            return VoiceServiceHolder.service
        }

        /**
         * Looked up once, on the first getService call. The !! throws if no implementation is
         * registered.
         */
        private object VoiceServiceHolder {
            val service = ServiceManager.get(VoiceService::class.java)!!
        }
    }

}
