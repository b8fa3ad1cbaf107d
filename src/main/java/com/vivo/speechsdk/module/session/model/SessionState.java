package com.vivo.speechsdk.module.session.model;

import com.vivo.speechsdk.filestore.FileStore;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.HotwordInfo;
import com.vivo.speechsdk.module.api.session.SessionInfo;

/**
 * One recognition session as AsrSessionManager records it; times are System.currentTimeMillis(),
 * 0 meaning not reached.
 */
public class SessionState {
    public SessionInfo sessionInfo;
    public EngineInfo engineInfo;
    public HotwordInfo hotwordInfo;
    public String sessionKey;
    public String sid;
    public String result;
    public int mode;
    public int errorCode;
    public int resultCode;
    public int cloudVadFlag;
    public long startTime;
    public long speechStartTime;
    public long speechEndTime;
    public long recordStopTime;
    public long vadStopTime;
    public long asrStopTime;
    public long firstTextTime;
    public long lastTextTime;
    public long errorTime;
    public long cancelTime;
    public long resultTime;
    public long recognizeStartTime;
    public long endTime;
    public long cloudVadTime;
    public long nluStartTime;
    public long nluEndTime;
    public FileStore pcmStore;
    public FileStore opusStore;
    public FileStore vadStore;
}
