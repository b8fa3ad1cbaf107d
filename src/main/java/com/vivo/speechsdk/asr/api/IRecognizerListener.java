package com.vivo.speechsdk.asr.api;

import android.os.Bundle;

import com.vivo.speechsdk.api.SpeechError;

/**
 * Callbacks of one recognition session, delivered on the main thread.
 */
public interface IRecognizerListener {

    void onResult(int resultType, String result);

    void onRecordStart();

    void onRecordEnd();

    void onVolumeChanged(int volume, byte[] buffer);

    void onEnd();

    void onEvent(int eventType, Bundle params);

    void onError(SpeechError error);

    void onSpeechStart();

    void onSpeechEnd();
}
