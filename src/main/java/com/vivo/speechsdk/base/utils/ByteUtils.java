package com.vivo.speechsdk.base.utils;

/**
 * PCM helpers shared by the VAD, volume and Opus modules.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * Little-endian 16-bit samples; a trailing odd byte is dropped. Null gives an empty array.
     */
    public static short[] toShortArray(byte[] data) {
        if (data == null) {
            return new short[0];
        }
        short[] samples = new short[data.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return samples;
    }
}
