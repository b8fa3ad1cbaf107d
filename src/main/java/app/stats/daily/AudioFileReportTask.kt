/*
 * Reads a finished recording into memory and sends it as one analytics upload, with parameters
 * built by the recording manager. A null file still sends an empty payload under a name made from
 * the current time. Afterwards the stream is closed and the manager's recording state is cleared.
 */
package app.stats.daily

import app.tracking.AnalyticsTracker
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class AudioFileReportTask(
    private val recorder: VoiceRecordManager,
    private val file: File?,
    private val asrInfo: String?
) : Runnable {
    override fun run() {
        var fis: FileInputStream? = null
        try {
            val audioData: ByteArray = if (file != null) {
                fis = FileInputStream(file)
                val buffer = ByteArray(fis.available())
                fis.read(buffer)
                buffer
            } else {
                ByteArray(0) // 文件不存在时发送空数据
            }
            val fileName = file?.name ?: "EmptyFile${System.currentTimeMillis()}"
            val params = recorder.buildReportParams(asrInfo)
            // 第一个参数使用默认值
            AnalyticsTracker.getInstance().trackData(
                eventId = "10120",
                fileName = fileName,
                data = audioData,
                params = params
            )
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            fis?.close()
            // This runs even when reading fails, so a failed upload still deletes the file and
            // drops the stored ASR text.
            recorder.clearRecording()
        }
    }
}
