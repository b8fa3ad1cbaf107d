package com.vivo.speechsdk.module.api.vad;

public interface VadListener {

    /**
     * One checked frame; flag 1 is voice, 0 silence.
     */
    void onVadData(byte[] data, int flag);

    /**
     * Event 0 front timeout, 1 end timeout, 2 finished.
     */
    void onVadEvent(int event, int code);

    void onError(int code, String message);
}
