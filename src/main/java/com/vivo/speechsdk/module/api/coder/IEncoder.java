package com.vivo.speechsdk.module.api.coder;

import android.os.Bundle;

public interface IEncoder {

    /**
     * Returns 0 when ready, else an error code.
     */
    int init(Bundle params);

    byte[] encode(byte[] data, int length);

    void release();
}
