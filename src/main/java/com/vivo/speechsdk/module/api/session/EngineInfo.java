package com.vivo.speechsdk.module.api.session;

/**
 * Engine init record (session events 12 and 13).
 */
public class EngineInfo {
    public String bizName;
    public int ent;
    public String mdName;
    public String mdVersion;
    public String mPkg;
    public long initStartTime;
    public long initEndTime;
    public int errorCode;
}
