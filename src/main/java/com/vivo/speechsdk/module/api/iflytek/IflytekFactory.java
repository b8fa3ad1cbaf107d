package com.vivo.speechsdk.module.api.iflytek;

import android.os.Bundle;

import com.vivo.speechsdk.core.SpeechComponent;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRService;

/**
 * Component of an "Iflytek" module (engine mode 0); this build registers none.
 */
public interface IflytekFactory extends SpeechComponent {

    IASRService createASRService(Bundle params);

    IParser<String> getParser();
}
