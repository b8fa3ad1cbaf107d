/*
 * Plays back a PCM or WAV file as if it were a live microphone. A small synchronized state machine
 * decides when the shared executor may run readTask, a FileRecordTask that reads fixed-size
 * chunks, sleeps READ_INTERVAL_MS between them, and hands each chunk to the RecordListener.
 * start() launches the task only from INITED or STOPPED. stop() turns RECORDING into STOPPING, and
 * the task sets STOPPED when its loop ends. The task reads the state under this instance's lock
 * through the static accessors.
 */
package com.vivo.speechsdk.module.record;

import com.vivo.speechsdk.core.executor.ExecutorManager;
import com.vivo.speechsdk.module.api.record.IRecord;
import com.vivo.speechsdk.module.api.record.RecordListener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 基于文件的录音机，实现过程录音逻辑
 *
 * @see IRecord
 */
public final class FileRecord implements IRecord {

    public static final String TAG = "FileRecord";
    // 声音源文件类型
    public static final int TYPE_PCM = 0;
    public static final int TYPE_WAV = 1;
    // Wav文件头大小
    public static final int WAV_HEADER_SIZE = 0x2C;
    // 录音状态
    public static final int STATE_NONE = 100;
    /**
     * init() moves NONE to INITED, start() sets RECORDING, and stop() and the task set STOPPING
     * and STOPPED. release() sets RELEASED, after which isInit() is false and start() does
     * nothing.
     */
    public static final int STATE_INITED = 101;
    public static final int STATE_RECORDING = 102;
    public static final int STATE_STOPPING = 103;
    public static final int STATE_STOPPED = 104;
    public static final int STATE_RELEASED = 105;
    /**
     * Used both as the chunk length when sizing bufferSize and as the sleep between chunks, so
     * data arrives at about real-time pace.
     */
    public static final int READ_INTERVAL_MS = 40;
    // 监听器
    public RecordListener listener;
    // 录音参数
    public int bufferSize = 1280;
    // 音频数据源文件
    public String filePath;
    public int fileType = TYPE_PCM;
    // 状态标记
    public int state = STATE_NONE;
    // 读文件任务
    public final Runnable readTask = new FileRecordTask(this);

    /**
     * @param filePath   音频文件路径
     * @param fileType   音频源类型 PCM源 or Wav源
     * @param sampleRate 音频采样率
     * @param channel    音频通道数(目前支持单声道和双声道)
     */
    public FileRecord(String filePath, @RecordAnnotation int fileType, int sampleRate, int channel) {
        this.fileType = fileType;
        this.filePath = filePath;
        // 16-bit samples are 2 bytes each, and 1000 / 40 gives 25 chunks a second. For 16000 Hz
        // mono: 16000 * 1 * 2 / 25 = 1280 bytes. Stereo gives 2560.
        this.bufferSize = sampleRate * channel * 16 / 8 / (1000 / READ_INTERVAL_MS);
    }

    public static int getState(FileRecord record) {
        return record.state;
    }

    public static RecordListener getListener(FileRecord record) {
        return record.listener;
    }

    public static String getFilePath(FileRecord record) {
        return record.filePath;
    }

    public static int getFileType(FileRecord record) {
        return record.fileType;
    }

    public static int getBufferSize(FileRecord record) {
        return record.bufferSize;
    }

    public static int markStopped(FileRecord record) {
        return record.state = STATE_STOPPED;
    }

    @Override
    public final synchronized int init() {
        // Only NONE moves forward. Repeated calls, or calls after release, return 0 without
        // changing anything.
        if (state == STATE_NONE) {
            state = STATE_INITED;
        }
        return 0;
    }

    @Override
    public final synchronized boolean isInit() {
        return state != STATE_NONE && state != STATE_RELEASED;
    }

    @Override
    public final synchronized void release() {
        // Also applies while RECORDING. The running task then fails its isRecording() check and
        // exits, and its finally leaves RELEASED in place.
        if (state != STATE_NONE) {
            state = STATE_RELEASED;
        }
    }

    @Override
    public final synchronized void start(RecordListener l) {
        // The listener is replaced even when the state blocks the start, so the task that is
        // already running switches to the new one.
        this.listener = l;
        // STOPPING is excluded, so no second task starts while the first is still finishing its
        // last read.
        if (state == STATE_INITED || state == STATE_STOPPED) {
            state = STATE_RECORDING;
            ExecutorManager.getInstance().execute(readTask);
        }
    }

    @Override
    public final synchronized void stop() {
        if (state == STATE_RELEASED) {
            return;
        }
        if (state == STATE_STOPPED) {
            return;
        }
        // A running task must finish its current read and sleep, so it is told to stop via
        // STOPPING. NONE, INITED and STOPPING go straight to STOPPED.
        if (state == STATE_RECORDING) {
            state = STATE_STOPPING;
        } else {
            state = STATE_STOPPED;
        }
    }

    /**
     * 注解定义，目前更多起到说明用法和参数等作用
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface RecordAnnotation {
    }
}
