package com.vivo.speechsdk.module.api.volume;

public interface IVolumeCalculater {

    /**
     * Returns 0 when ready, else an error code.
     */
    int init();

    /**
     * Volume of the PCM16 buffer, 0 (silence) to 100.
     */
    int calculate(byte[] buffer, int bufferSize);

    void destroy();
}
