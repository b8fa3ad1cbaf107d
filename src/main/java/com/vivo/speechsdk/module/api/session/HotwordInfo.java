package com.vivo.speechsdk.module.api.session;

/**
 * Hotword upload outcome (session event 18).
 */
public class HotwordInfo {
    public int mError;
    public String mMessage;
}
