package com.vivo.speechsdk.module.asroffline;

/**
 * Receives the offline engine's JSON results; isLast marks the final one of a session.
 */
public interface ASRListener {

    void onResult(String data, boolean isLast);
}
