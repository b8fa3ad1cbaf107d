/*
 * Declares voice activity detection: start with parameters and a listener, check audio, post
 * events, stop.
 */
package com.vivo.speechsdk.module.api.vad;

import android.os.Bundle;

public interface IVadService {
    int start(Bundle params, VadListener listener);

    void check(byte[] data);

    void event(int what);

    void stop();
}
