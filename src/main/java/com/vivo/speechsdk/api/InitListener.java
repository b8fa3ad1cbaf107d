package com.vivo.speechsdk.api;

/**
 * Result of SpeechSdk.init and of an engine's init.
 */
public interface InitListener {

    void onSuccess();

    void onError(SpeechError error);
}
