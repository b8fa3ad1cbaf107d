/*
 * Relays the outcome of a hotword upload from the ASR service back to the caller. Each outcome is
 * first recorded as session event 18 on the owning recognizer, with the error code and message on
 * failure. It is then passed on to the wrapped handler.
 */
package com.vivo.speechsdk.asr;

import com.vivo.speechsdk.asr.handler.HotWordUpdateHandler;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.api.session.HotwordInfo;

/**
 * 说明：asr hotword 上传
 */
public final class HotwordUpdateAdapter implements UpdateHotwordListener {
    /**
     * Recognizer whose session manager receives the event; a recognizer with no session manager
     * skips the event.
     */
    public final RecognizerImpl owner;
    public final HotWordUpdateHandler listenerWrapper;


    public HotwordUpdateAdapter(RecognizerImpl owner, HotWordUpdateHandler listenerWrapper) {
        this.owner = owner;
        this.listenerWrapper = listenerWrapper;
    }

    @Override
    public final void onError(int code, String msg) {
        HotwordInfo hotwordInfo = new HotwordInfo();
        hotwordInfo.mError = code;
        hotwordInfo.mMessage = msg;
        // The code travels as the event code and the HotwordInfo as its extra.
        RecognizerImpl.sendEventWithArgsOf(owner, 18, 0, hotwordInfo);
        listenerWrapper.onError(code, msg);
    }

    @Override
    public final void onSuccess() {
        RecognizerImpl.sendEventOf(owner, 18);
        listenerWrapper.onSuccess();
    }
}
