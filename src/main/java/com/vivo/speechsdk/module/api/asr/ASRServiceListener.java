package com.vivo.speechsdk.module.api.asr;

import android.os.Bundle;

/**
 * What an IASRService reports to its caller: results, errors and module events (100xx codes).
 */
public interface ASRServiceListener {

    void onResult(ResultInfo info);

    void onError(int code, String message);

    void onEvent(int event, Bundle params);
}
