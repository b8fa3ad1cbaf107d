package app.voice.service

import com.xiaojinzi.component.impl.service.ServiceManager

interface VoiceService {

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
    interface VoiceCallback

    companion object VoiceHolder {
        private val appName = "VivoVoice"

        fun getAppName() : String {
            return appName
        }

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
