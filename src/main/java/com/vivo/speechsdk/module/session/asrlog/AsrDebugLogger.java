/*
 * Records per-session ASR debug output. While a session is in state 3, onMessage appends audio
 * buffers to one file per buffer type. When the session reaches state 10, it closes those files
 * and appends a one-line summary to asr.txt. Every method looks up the current SessionState from
 * AsrSessionManager, and the open file stores live on that SessionState, so the files belong to
 * whichever session is current at call time. Audio chunks must arrive before the state-10 call,
 * because the files are closed there.
 */
package com.vivo.speechsdk.module.session.asrlog;

import android.text.TextUtils;

import app.util.TextUtil;
import com.vivo.speechsdk.filestore.AppendFileStore;
import com.vivo.speechsdk.filestore.FileStore;
import com.vivo.speechsdk.filestore.FileStoreManager;
import com.vivo.speechsdk.filestore.OverwriteFileStore;
import com.vivo.speechsdk.core.log.LogPaths;
import com.vivo.speechsdk.module.session.AsrSessionManager;
import com.vivo.speechsdk.module.session.model.SessionState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ASR Debug 日志记录 -
 * 录制识别期间的音频数据，并根据配置决定是否保存本地音频。
 */
public final class AsrDebugLogger {

    /**
     * Five slots filled in order: formatted start time, formatted end time, session key plus .pcm,
     * sid, and result. For example, start S, end E, key k1, sid s9 and result hello give the line
     * S ==> E ==> k1.pcm ==> s9: hello.
     */
    public static final String LOG_FORMAT = "%s ==> %s ==> %s ==> %s: %s";

    /**
     * Session 目录
     */
    public String sessionDir;

    /**
     * 存储策略：是否保存音频
     */
    public boolean saveAudio;


    /**
     * saveAudio gates only audio capture and stream closing; the asr.txt summary on state 10 is
     * written either way.
     */
    public AsrDebugLogger(String sessionDir, boolean saveAudio) {
        this.sessionDir = sessionDir;
        this.saveAudio = saveAudio;
    }

    /**
     * 向 asr.txt 追加一条当前会话的汇总信息：
     * 开始时间 ==> 结束时间 ==> {文件名}.pcm ==> {sid}: 识别结果
     */
    private void writeSummary() {
        SessionState session = AsrSessionManager.getInstance().getCurrentSession();
        // With no current session nothing is written; otherwise the line has the same layout that
        // onMessage writes on state 10.
        if (session != null) {
            String logConfigPath = LogPaths.buildPath(sessionDir, "asr");
            // A fresh AppendFileStore is opened on each call and closed right after the write, so
            // each summary is a separate append to asr.txt under sessionDir/asr.
            FileStore store = new AppendFileStore(TextUtil
                    .appendTwo(TextUtil.newBuilder(logConfigPath),File.separator, "asr.txt"));
            // 格式
            String summary = String.format(LOG_FORMAT,
                    formatTime(session.startTime),
                    formatTime(session.endTime),
                    TextUtil.appendObjectString(new StringBuilder(), session.sessionKey, ".pcm"),
                    session.sid, TextUtils.isEmpty(session.result) ? "" : session.result) + "\n";
            // 写入文件
            store.writeText(summary);
            store.closeStore(false);
        }
    }

    /**
     * sessionState selects the action: 3 carries audio, 10 ends the session, and other values do
     * nothing. bufferType picks the target file: 1 is pcm, 3 is opus, 2 is vad, and any other type
     * is dropped.
     */
    public final void onMessage(int sessionState, int bufferType, Object data) {
        // 音频数据写入（状态 3）
        if (saveAudio && sessionState == 3 && data != null) {
            SessionState session = AsrSessionManager.getInstance().getCurrentSession();
            if (session != null) {
                // For state 3, data must be a byte[]; any other object throws ClassCastException
                // here.
                byte[] pcmData = (byte[]) data;
                // pcm
                if (bufferType == 1) {
                    // The store is created lazily on the first chunk of this type in the session.
                    // removeOldestFile runs only then, so the directory is pruned once per session
                    // and type, before the new file is added. Later chunks go to the same file,
                    // named after sessionKey.
                    if (session.pcmStore == null) {
                        String pcmDir = LogPaths.buildPath(sessionDir, "asr", "pcm");
                        FileStoreManager.removeOldestFile(pcmDir);
                        session.pcmStore = new OverwriteFileStore(TextUtil.appendObjectString(
                                TextUtil.newBuilder(pcmDir).append(File.separator),
                                session.sessionKey,
                                ".pcm"));
                    }
                    session.pcmStore.writeBytes(pcmData, pcmData.length);
                }
                // opus
                if (bufferType == 3) {
                    if (session.opusStore == null) {
                        String opusDir = LogPaths.buildPath(sessionDir, "asr", "opus");
                        FileStoreManager.removeOldestFile(opusDir);
                        session.opusStore = new OverwriteFileStore(TextUtil.appendObjectString(
                                TextUtil.newBuilder(opusDir).append(File.separator),
                                session.sessionKey,
                                ".opus"));
                    }
                    session.opusStore.writeBytes(pcmData, pcmData.length);
                }
                // vad
                if (bufferType == 2) {
                    // VAD audio also gets the .pcm extension but lives in its own vad directory,
                    // so it does not overwrite the raw pcm file with the same key.
                    if (session.vadStore == null) {
                        String vadDir = LogPaths.buildPath(sessionDir, "asr", "vad");
                        FileStoreManager.removeOldestFile(vadDir);
                        session.vadStore = new OverwriteFileStore(TextUtil.appendObjectString(
                                TextUtil.newBuilder(vadDir).append(File.separator),
                                session.sessionKey,
                                ".pcm"));
                    }
                    session.vadStore.writeBytes(pcmData, pcmData.length);
                }
            }
        }

        // 会话结束（状态 10），结束音频流
        if (saveAudio && sessionState == 10) {
            closeStreams();
        }

        // 存储识别结果
        if (sessionState == 10) {
            SessionState session = AsrSessionManager.getInstance().getCurrentSession();
            if (session != null) {
                String logConfigPath = LogPaths.buildPath(sessionDir, "asr");
                FileStore logStore = new AppendFileStore(TextUtil
                        .appendTwo(TextUtil.newBuilder(logConfigPath),File.separator, "asr.txt"));
                // An empty or null result is written as an empty string after the colon, and the
                // trailing newline keeps one session per line.
                logStore.writeText(String.format(LOG_FORMAT,
                        formatTime(session.startTime),
                        formatTime(session.endTime),
                        TextUtil.appendObjectString(new StringBuilder(), session.sessionKey, ".pcm"),
                        session.sid, TextUtils.isEmpty(session.result) ? "" : session.result) + "\n");
                logStore.closeStore(false);
            }
        }
    }

    /**
     * 结束音频流
     */
    public static void closeStreams() {
        SessionState session = AsrSessionManager.getInstance().getCurrentSession();
        if (session != null) {
            if (session.pcmStore != null) {
                session.pcmStore.closeStore(true);
            }
            if (session.opusStore != null) {
                session.opusStore.closeStore(true);
            }
            if (session.vadStore != null) {
                session.vadStore.closeStore(true);
            }
        }
    }

    public static String formatTime(long time) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared across
        // threads. The pattern gives millisecond precision in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
    }
}
