/*
 * Wraps a native volume library behind one process-wide instance with two states. The static block
 * tries to load the library once. initialize moves the instance to initialized by calling the
 * native init with a frame size of 40, and shutdown calls the native release and moves it back.
 * calculateVolume passes samples to the native calculate only while initialized. The instance
 * methods are synchronized on the shared object, so init, calculate and release calls never
 * overlap.
 */
package com.vivo.speechsdk.module.volume;

import com.vivo.speechsdk.base.utils.ByteUtils;
import com.vivo.speechsdk.log.Logger;

public class VolumeCalculater {
    public static final String TAG = "VolumeCalculater";
    public static final int STATE_UNINITIALIZED = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int DEFAULT_FRAME_SIZE = 40;
    /**
     * Set by getInstance; every caller shares this object and its state.
     */
    public static VolumeCalculater instance = null;
    public static boolean libraryLoaded = false;
    public int state = 0;

    static {
        try {
            System.loadLibrary("volume");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            // A missing library is recorded rather than thrown, so the class still loads and each
            // instance method returns false, zero or nothing.
            libraryLoaded = false;
        }
    }

    public static VolumeCalculater getInstance() {
        if (instance == null) {
            synchronized (VolumeCalculater.class) {
                if (instance == null) {
                    instance = new VolumeCalculater();
                }
            }
        }
        return instance;
    }

    public static native boolean init(int frameSize);

    public static native int calculate(short[] samples);

    public static native void release();

    public final synchronized boolean initialize() {
        if (!libraryLoaded) {
            Logger.d(TAG, "libvolume.so load failed");
            return false;
        } else if (this.state == STATE_UNINITIALIZED) {
            // A failed native init keeps the state uninitialized, so a later call tries again.
            boolean ret = init(DEFAULT_FRAME_SIZE);
            if (ret) {
                this.state = STATE_INITIALIZED;
            } else {
                this.state = STATE_UNINITIALIZED;
            }
            return ret;
        } else if (this.state == STATE_INITIALIZED) {
            return true;
        } else {
            return false;
        }
    }

    public final synchronized void shutdown() {
        if (libraryLoaded && this.state == STATE_INITIALIZED) {
            release();
            this.state = STATE_UNINITIALIZED;
        }
    }

    public final synchronized int calculateVolume(byte[] data) {
        if (!libraryLoaded || this.state != STATE_INITIALIZED) {
            // Returns 0 when the library is missing or initialize has not succeeded, the same
            // value as silence.
            return 0;
        }
        return calculate(ByteUtils.toShortArray(data));
    }
}
