/*
 * Process-wide owner of one native Opus encoder and one native decoder, shared through the
 * singleton by every OpusEncoder. initEncoder creates the native encoder once and keeps its sample
 * rate in a static field. Later calls return 0 without changing that rate until releaseEncoder
 * destroys the encoder. encode checks the initialized flag under encodeLock, so it returns null
 * rather than calling native code before init or after release. The init methods return 30119 when
 * the native library failed to load.
 */
package com.vivo.speechsdk.module.opus;

import com.vivo.speechsdk.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opus Encoder/Decoder
 */
public final class OpusManager {

    public static final String TAG = "OpusManager";
    public static final int SAMPLE_RATE_16K = 16000;
    public static final int SAMPLE_RATE_24K = 24000;
    public static final int SAMPLE_RATE_32K = 32000;
    public static final int SAMPLE_RATE_48K = 48000;
    /**
     * Used as a monitor by both encode and releaseEncoder, so the native encoder is not destroyed
     * in the middle of a native encode call.
     */
    public final EncodeHelper encodeLock;
    public final DecodeHelper decodeLock;
    public final AtomicBoolean encoderInitialized;
    public final AtomicBoolean decoderInitialized;
    /**
     * Written by initEncoder when a native encoder is created, and passed to every encode call.
     */
    public static int encoderSampleRate = SAMPLE_RATE_16K;
    public static int decoderSampleRate = SAMPLE_RATE_16K;

    public OpusManager() {
        encodeLock = new EncodeHelper();
        decodeLock = new DecodeHelper();
        encoderInitialized = new AtomicBoolean(false);
        decoderInitialized = new AtomicBoolean(false);
    }

    private void initialize() {
        initDefaults();
    }

    private synchronized void initDefaults() {
        initEncoder(SAMPLE_RATE_16K);
        initDecoder();
    }

    private synchronized int initDecoder() {
        if (Opus.loaded) {
            if (!decoderInitialized.get()) {
                decoderSampleRate = SAMPLE_RATE_16K;
                Opus.initOpusDecoder(decoderSampleRate);
                decoderInitialized.set(true);
            }

            return 0;
        }

        Logger.warn(TAG,"libvopus.so load failed");
        // native library could not be loaded
        return 30119;
    }

    private synchronized void releaseAll() {
        releaseEncoder();
        releaseDecoder();
    }

    private synchronized void releaseDecoder() {
        if (decoderInitialized.get()) {
            Opus.destroyDecoder();
            decoderInitialized.set(false);
        }
    }

    public final synchronized int initEncoder(int sampleRate) {
        if (Opus.loaded) {
            // A second init while already initialized keeps the first rate. For example, init at
            // 48000 and then at 16000 still encodes at 48000 until releaseEncoder runs.
            if (!encoderInitialized.get()) {
                encoderSampleRate = sampleRate;
                Opus.initOpusEncoder(encoderSampleRate);
                encoderInitialized.set(true);
            }

            return 0;
        }

        Logger.warn(TAG,"libvopus.so load failed");
        // native library could not be loaded
        return 30119;
    }

    /**
     * Takes the object lock and then encodeLock, so it waits for any encode in progress before
     * destroying the native encoder.
     */
    public final synchronized void releaseEncoder() {
        synchronized (encodeLock) {
            if (encoderInitialized.get()) {
                Opus.destroyEncoder();
                encoderInitialized.set(false);
            }
        }
    }

    public final byte[] encode(short[] data) {
        synchronized (encodeLock) {
            if (data == null) {
                return null;
            }

            if (!encoderInitialized.get()) {
                return null;
            }

            // The native call's second argument receives the encoder's sample rate.
            return Opus.encode(data, encoderSampleRate);
        }
    }

    private byte[] decode(byte[] data) {
        synchronized (decodeLock) {
            if (data == null) {
                return null;
            }

            if (!decoderInitialized.get()) {
                return null;
            }

            return Opus.decode(data, decoderSampleRate);
        }
    }

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first initialized, and JVM class
     * initialization makes that thread-safe.
     */
    public static OpusManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private static final class SingletonHolder {

        public static final OpusManager INSTANCE = new OpusManager();

        public static OpusManager getInstance() {
            return INSTANCE;
        }

        public SingletonHolder() {}
    }

    private static final class EncodeHelper {
        static byte[] encode(short[] data, int offset) {
            return Opus.encode(data, offset);
        }
    }

    private static final class DecodeHelper {
        static byte[] decode(byte[] data, int offset) {
            return Opus.decode(data, offset);
        }
    }
}
