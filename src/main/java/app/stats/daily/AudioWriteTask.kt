/*
 * Appends one chunk of audio bytes to the current recording file on a background handler; nothing
 * is written when no file name is set or the chunk is empty.
 */
package app.stats.daily

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class AudioWriteTask(private val recorder: VoiceRecordManager, private val audioBytes: ByteArray) : Runnable {
    override fun run() {
        val audioFile: File? = recorder.getAudioFile()
        if (audioFile != null && audioBytes.isNotEmpty()) {
            try {
                // 追加写入
                FileOutputStream(audioFile, true).use { fos ->
                    fos.write(audioBytes)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
