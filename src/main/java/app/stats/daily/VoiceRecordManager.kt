/*
 * Keeps the state of one optional voice recording, used only when the experience-plan setting is
 * on: a file name chosen at initialisation, appended PCM chunks, and the ASR text to upload with
 * them. Audio chunks go to the heavy-work handler through AudioWriteTask. The upload goes to the
 * engine handler through AudioFileReportTask, which reads the file, sends it with parameters from
 * buildReportParams and then calls clearRecording. initRecording must run first: until it sets the
 * flag, appendAudio, setAsrInfo and uploadRecording return without effect. A cancel event code
 * clears the recording at any time.
 */
package app.stats.daily

import android.os.Build
import android.view.inputmethod.EditorInfo
import app.calendar.lunar.ImeUtils
import app.config.state.AppSettings
import app.core.config.InputPanelImpl
import app.ime.base.KeyboardApp
import app.ime.event.ImeHelper
import app.ime.holder.ImePanelService
import app.ime.location.JoviLocationManager
import app.ime.permission.PermissionManager
import app.ime.settings.SettingsManager
import app.network.NetworkUtils
import app.util3.FileUtils
import app.util3.SystemUtils
import c.n.a.a.C.util.DeviceUtils
import com.vivo.ai.ime.voice.ModuleApp
import java.io.File
import java.util.Locale

/**
 * 语音录音管理类（实验计划相关逻辑）
 */
object VoiceRecordManager {
    /**
     * This is cached across reports and fetched again only while it is null or empty.
     */
    private var deviceId: String? = null
    private var experiencePlanEnabled = false

    /**
     * Volatile because the posted tasks read and clear it on handler threads, while callers set it
     * on their own thread.
     */
    @Volatile
    private var audioFileName: String? = null

    @Volatile
    private var asrInfo: String? = null

    // 初始化录音配置
    fun initRecording() {
        experiencePlanEnabled = SettingsManager.getBoolean("experiencePlan")
        if (experiencePlanEnabled) {
            // Sets only a new name, "VoiceResult" plus the current millisecond time plus ".pcm",
            // and does not touch any earlier file. When the plan is off, the previous name stays.
            audioFileName = StringBuilder("VoiceResult")
                .append(System.currentTimeMillis())
                .append(".pcm")
                .toString()
        }
    }

    // 获取音频文件
    internal fun getAudioFile(): File? {
        val fileName = audioFileName
        if (fileName != null) {
            // Creates filesDir/voice on each call if it is missing, so writers can open the file
            // without checking the folder.
            val voiceDir = File(KeyboardApp.requireInstance().filesDir, "voice").apply {
                FileUtils.mkdirsIfNeeded(this)
            }
            return File(voiceDir, fileName)
        }
        return null
    }

    // 构建上报参数
    internal fun buildReportParams(text: String?): MutableMap<String, String> {
        val params = HashMap<String, String>().apply {
            // 初始化deviceId
            if (deviceId.isNullOrEmpty()) {
                deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    SystemUtils.getVaid()
                } else {
                    DeviceUtils.getAppKey(ModuleApp.getApp())
                }
            }

            AppSettings.secondaryName?.let { put("pro_id", it) }
            AppSettings.name?.let { put("sid", it) }

            // 输入编辑器信息
            val inputService = (ImePanelService.imePanel as InputPanelImpl).getInputMethodService()
            val editorInfo = inputService?.currentInputEditorInfo
            val packageName = editorInfo?.packageName.orEmpty()
            val editorType = editorInfo?.let {
                // editor_type is 1 when the editor sets the no-enter-action flag, and otherwise
                // the action bits. For example, IME_ACTION_SEARCH (3) without the flag gives "3".
                val imeOpt = it.imeOptions
                (if ((imeOpt and EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) 1 else imeOpt and
                        EditorInfo.IME_MASK_ACTION).toString()
            }.orEmpty()
            put("scenes_pkg", ImeHelper.mapPackageId(packageName))
            put("editor_type", editorType)
        }

        // 经纬度参数
        val bestLocation = JoviLocationManager.getInstance().getLocationNow()
        // Latitude and longitude with six decimals, joined by a comma, for example
        // "31.230416,121.473701". The value is "emp" when no location is available.
        params["location"] = bestLocation?.run {
            String.format(Locale.US, "%.6f", latitude) + "," + String.format(Locale.US, "%.6f", longitude)
        } ?: "emp"

        // 网络类型参数：0 无，1 wifi，否则为蜂窝网络类型
        var netType = 0
        // The value stays 0 unless the permission manager reports the network ready, even if the
        // device is connected. Wi-Fi is checked before cellular.
        if (PermissionManager.Holder.INSTANCE.isNetworkReady()) {
            if (NetworkUtils.isWifiConnected(KeyboardApp.requireInstance())) {
                netType = 1
            } else if (NetworkUtils.isConnected(KeyboardApp.requireInstance())) {
                netType = NetworkUtils.getCellularGeneration(KeyboardApp.requireInstance(), null)
            }
        }
        params["net_type"] = netType.toString()

        // 添加识别文本
        params["result"] = text.orEmpty()

        return params
    }

    // 清空录音资源
    internal fun clearRecording() {
        // Deletes the file only when a name is set; the ASR text is dropped in every case.
        if (audioFileName != null) {
            FileUtils.deleteRecursively(getAudioFile())
            audioFileName = null
        }
        asrInfo = null
    }

    // 上传录音文件
    fun uploadRecording() {
        if (!experiencePlanEnabled) return
        // Without both a file name and ASR text, nothing is uploaded and the partial state is
        // discarded.
        if (audioFileName == null || asrInfo == null) {
            clearRecording()
            return
        }
        // The file and the text are passed in by value now, so the task works on this pair even if
        // the fields change later.
        ImeUtils.getEngineHandler().post(AudioFileReportTask(this, getAudioFile(), asrInfo))
    }

    // 追加音频数据
    fun appendAudio(bytes: ByteArray) {
        if (!experiencePlanEnabled) return
        // Chunks are appended in the order they are posted, because they all go through the
        // heavy-work handler.
        ImeUtils.getHeavyWorkHandler().post(AudioWriteTask(this, bytes))
    }

    // 设置ASR info
    fun setAsrInfo(asrInfo: String) {
        if (!experiencePlanEnabled) return
        this.asrInfo = asrInfo
    }

    // 30206 与 VoiceTracer 中的 MSG_ASR_CANCEL 相同，收到时清空录音
    fun onEventCode(what: Int?) {
        // 30206 is the cancel code; any other code, or null, is ignored.
        if (what == 30206) {
            clearRecording()
        }
    }

}
