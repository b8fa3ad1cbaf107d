/*
 * Runs the lexicon sync: trySync checks login, charge and timing, then queues a SyncTask on
 * JoviExecutor. The task asks for the server lexicon info, and LexiconInfoCallback either
 * downloads the server file and passes it to uploadLexicon, or calls uploadLexicon with no old
 * data. UploadCallback reports upload failures. Results flow back through SyncCompleteHandler,
 * which updates is_first_syn and last_syn_time; trySync and LexiconInfoCallback both read that
 * state. forceSync is shared state that SyncCompleteHandler clears after a successful sync.
 */
package lexicon.sync

import account.client.VivoMeltaZa
import android.text.TextUtils
import android.util.Base64
import app.core.loader.VivoCoreEngine
import app.ime.core.api.PinyinController
import app.devicestate.DeviceStateManager
import app.ime.settings.SettingsManager
import app.network.NetworkUtils
import app.storage.KeyValueStore
import app.thread.JoviExecutor
import app.util3.AppConfig
import app.util3.ImeLog
import app.util3.SystemUtils
import com.vivo.ai.ime.setting.ModuleApp
import module.api.AccountModule
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream

/**
 * 词库同步管理器：管理词库数据的同步触发、上传和下载流程。
 *
 * 负责触发逻辑（网络+电量+同步间隔判断）和同步流程：
 * 1. fetchLexiconInfo — 获取词库元信息（文件名、URL、IMEI）
 * 2. 比较 IMEI，决定下载还是上传
 * 3. uploadLexicon — 提交当前内存词库到服务端
 * 4. SyncCompleteHandler — 同步完成后更新时间戳和回调
 */
object SyncManager {
    /**
     * When set and the charge is above 10%, trySync skips the auto-sync setting and all timing
     * checks.
     */
    var forceSync = false

    /**
     * Starts a sync; with mode 1 only when the auto-sync conditions hold.
     */
    fun trySync(mode: Int, callback: SyncCallback?) {
        // A logged-out account ends the call at once, whatever the mode.
        val account = VivoMeltaZa.getInstance(ModuleApp.getApplication())
        if (!account.isLogin()) {
            callback?.onResult(false)
            return
        }

        val app = ModuleApp.getApplication()
        // With no network the charge is taken as 0, so no trigger rule can pass.
        val battery = if (NetworkUtils.isConnected(app)) SystemUtils.getBatteryCapacity(app) else 0

        // 需联网且电量高于 10%
        var trigger = false
        if (battery > 10) {
            if (forceSync) {
                trigger = true
            } else if (SettingsManager.getBoolean("synchronous_auto")) {
                // With no stored time, lastSynTime is 0, and the elapsed time is far over every
                // threshold.
                val lastSynTime = KeyValueStore.defaultStore.getLong("last_syn_time", 0L)
                val time = System.currentTimeMillis() - lastSynTime
                if (AppConfig.recordSyncDate) {
                    // 电量需高于 20%；首次同步时 WiFi 或距上次超过 3 天即可，否则需 WiFi 且超过 3 天
                    trigger = !(battery <= 20 || (if (this.isFirstSync()) !NetworkUtils.isWifiConnected(app) && time <= 3 * 86400000L
                    else !NetworkUtils.isWifiConnected(app) || time <= 3 * 86400000L))
                } else if (NetworkUtils.isWifiConnected(app)) {
                    if (!this.isFirstSync()) {
                        // 距上次超过 30 天，或首次使用不足 30 天且距上次超过 3 天
                        val firstUseTime = KeyValueStore.defaultStore.getLong("firstUseTime", System.currentTimeMillis())
                        val sinceFirstUse = System.currentTimeMillis() - firstUseTime
                        val thirtyDays = 30 * 86400000L
                        // Example: installed 10 days ago and last synced 5 days ago triggers;
                        // installed 60 days ago with the same last sync does not.
                        trigger = !((sinceFirstUse > thirtyDays || time <= 3 * 86400000L) && time <= thirtyDays)
                    } else {
                        trigger = true
                    }
                } else {
                    // 非 WiFi：仅前台且距上次超过 3 天（首次）或 30 天
                    val deviceState = DeviceStateManager.getInstance()
                    trigger = !(!deviceState.foreground || (if (this.isFirstSync()) time <= 3 * 86400000L else time <= 30 * 86400000L))
                }
            }
        }

        if (trigger || mode != 1) {
            JoviExecutor.Holder.INSTANCE.execute(SyncTask(callback))
            return
        }
        callback?.onResult(false)
    }

    fun isFirstSync(): Boolean = KeyValueStore.defaultStore.store.getBoolean("is_first_syn", true)

    fun fetchLexiconInfo(result: SyncCallback?) {
        AccountModule.provider.requestMemoryLexiconUrl(LexiconInfoCallback(result))
    }

    fun downloadLexicon(fileName: String, downloadUrl: String, result: SyncCallback?) {
        AccountModule.provider
            .downloadFile(fileName, downloadUrl, DownloadCallback(result))
    }

    fun uploadLexicon(oldJson: String?, result: SyncCallback?) {
        val engine = PinyinController.getInstance().action as VivoCoreEngine?
        val newJson = engine?.getMemoryJson(0, 0, oldJson)

        ImeLog.debug("SyncManager", "uploadMemoryLexicon \nold=$oldJson \nnew=$newJson")

        // A null engine gives a null newJson and ends the sync as failed; an engine that returns
        // empty data or "null" ends it as successful with no upload.
        if (TextUtils.isEmpty(newJson) || newJson == "null") {
            result?.onResult(engine != null)
            return
        }

        var compressed: String? = null
        // This check always passes here, because empty data returned above, so compressed!! below
        // cannot throw.
        if (!newJson.isNullOrEmpty()) {
            val baos = ByteArrayOutputStream()
            try {
                // Closing the GZIP stream writes its trailer, so this must happen before baos is
                // read.
                val gos = GZIPOutputStream(baos)
                gos.write(newJson.toByteArray(charset("utf-8")))
                gos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // The output has no trailing '='.
            compressed = Base64.encodeToString(baos.toByteArray(), Base64.NO_PADDING)
        }

        AccountModule.provider
            .queryElvoVel(compressed!!, UploadCallback(engine, result))
    }

    /**
     * Receives the final outcome of a sync or of a refused trigger; true means success.
     */
    interface SyncCallback {
        fun onResult(success: Boolean)
    }
}
