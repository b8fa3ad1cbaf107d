package com.vivo.speechsdk.module.opus;

import android.os.Bundle;

import java.util.Arrays;

import com.vivo.speechsdk.base.utils.ByteUtils;
import com.vivo.speechsdk.module.api.coder.IEncoder;

public final class OpusEncoder implements IEncoder {
    public static final int DEFAULT_SAMPLE_RATE = 16000;

    public OpusEncoder(){}

    @Override
    public final int init(Bundle bundle) {
        // A missing sample-rate key falls back to 16000.
        int sampleRate = bundle.getInt("key_sample_rate", DEFAULT_SAMPLE_RATE);
        // The encoder is process-wide. Another init while it is live keeps the first sample rate
        // and still returns 0.
        return OpusManager.getInstance().initEncoder(sampleRate);
    }

    @Override
    public final byte[] encode(byte[] data, int length) {
        // Input bytes are read as 16-bit samples. Only the first length bytes are encoded
        // when length is shorter than the array.
        if (data != null && length >= 0 && length < data.length) {
            data = Arrays.copyOf(data, length);
        }
        short[] shortArray = ByteUtils.toShortArray(data);
        return OpusManager.getInstance().encode(shortArray);
    }

    @Override
    public final void release() {
        // Releases the shared encoder for every OpusEncoder instance.
        OpusManager.getInstance().releaseEncoder();
    }
}
