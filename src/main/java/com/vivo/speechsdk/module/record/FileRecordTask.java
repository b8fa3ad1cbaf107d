package com.vivo.speechsdk.module.record;

import com.vivo.speechsdk.log.FileSyncHelper;
import com.vivo.speechsdk.log.Logger;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 基于文件的录音机，执行录音任务逻辑
 *
 */
public final class FileRecordTask implements Runnable {
    public final FileRecord owner;

    @Override
    public final void run() {
        RandomAccessFile randomAccessFile = null;
        Logger.log(FileRecord.TAG, "file record thread start");

        // 处于录音状态时通知监听者录音开始
        synchronized (owner) {
            // onRecordStart fires only if the state is still RECORDING when the thread runs.
            // onRecordStop in finally fires in every case.
            if (FileRecord.getState(owner) == FileRecord.STATE_RECORDING) {
                Logger.debug(FileRecord.TAG, "file recorder start");
                if (FileRecord.getListener(owner) != null) {
                    FileRecord.getListener(owner).onRecordStart();
                }
            }
        }

        try {
            // Opened read-only. A missing file throws and is reported through onError.
            randomAccessFile = new RandomAccessFile(new File(FileRecord.getFilePath(owner)), "r");
            // 调整文件读取偏移量
            if (FileRecord.getFileType(owner) == FileRecord.TYPE_PCM) {
                randomAccessFile.seek(0);
            } else {
                // wav音频文件录音跳过头部读取
                randomAccessFile.seek(FileRecord.WAV_HEADER_SIZE);
            }
            byte[] buffer = new byte[FileRecord.getBufferSize(owner)];
            // The state is read under the owner lock on each pass. A stop takes effect after the
            // current read and sleep.
            while (isRecording()) {
                int bytes = randomAccessFile.read(buffer, 0, FileRecord.getBufferSize(owner));
                // A read of 0 or -1 (end of file) ends the loop. Below, the state becomes STOPPED
                // if it is RECORDING or STOPPING.
                if (bytes > 0) {
                    if (FileRecord.getListener(owner) != null) {
                        // Copy exactly the bytes read. The buffer is reused by the next read, and
                        // the last chunk may be shorter.
                        byte[] result = new byte[bytes];
                        System.arraycopy(buffer, 0, result, 0, bytes);
                        FileRecord.getListener(owner).onRecord(result, bytes);
                    }
                    Thread.sleep(FileRecord.READ_INTERVAL_MS);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.log(FileRecord.TAG, "error ", e);
            if (FileRecord.getListener(owner) != null) {
                // Any I/O failure or interrupt is reported through onError before onRecordStop.
                FileRecord.getListener(owner).onError(12104, null);
            }
        } finally {
            // 读取结束，更新FileRecord状态
            synchronized (owner) {
                // Under the owner lock to pair with stop(). RECORDING or STOPPING becomes STOPPED
                // so start() can launch a new task.
                if (FileRecord.getState(owner) == FileRecord.STATE_STOPPING
                        || FileRecord.getState(owner) == FileRecord.STATE_RECORDING) {
                    FileRecord.markStopped(owner);
                }
            }
            FileSyncHelper.sync(randomAccessFile);
            // 通知监听者录音机停止
            if (FileRecord.getListener(owner) != null) {
                FileRecord.getListener(owner).onRecordStop();
            }
            Logger.log(FileRecord.TAG, "file record thread stoped !!!");
        }
    }

    private boolean isRecording() {
        synchronized (owner) {
            return FileRecord.getState(owner) == FileRecord.STATE_RECORDING;
        }
    }

    public FileRecordTask(FileRecord owner) {
        this.owner = owner;
    }
}
