package com.vivo.speechsdk.asr.api;

import com.vivo.speechsdk.api.SpeechError;

public interface IUpdateHotWordListener {

    void onSuccess();

    void onError(SpeechError error);
}
