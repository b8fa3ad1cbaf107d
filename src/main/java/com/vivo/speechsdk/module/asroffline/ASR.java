/*
 * Wraps a native speech recognition library that is loaded once, when the class initializes. Each
 * instance exposes native init, start, writeData, stop, cancel, destory and setParam calls, all
 * tuned through setParam with the PARAM_ key codes and VALUE_ switch codes. Results come back
 * through nativeCallBack, which forwards each result string and its last-result flag to the
 * registered ASRListener.
 */
package com.vivo.speechsdk.module.asroffline;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class ASR {

    public static final int VALUE_DISABLE            = 0;
    public static final int VALUE_ENABLE             = 1;

    public static final int PARAM_LOG_LEVEL          = 0;

    public static final int PARAM_PUNCT_ENABLE       = 1;
    public static final int PARAM_NUM_FORMAT_ENABLE  = 2;
    public static final int PARAM_VAD_END_TIME       = 3;
    public static final int PARAM_TRADITIONAL_CN     = 4; // 繁体中文

    public static boolean sIsLibraryLoaded = false;

    static {
        // A load failure is caught so the class still initializes, and callers must check isLoaded
        // before any native call; RecognizerCore does this before init.
        try {
            System.loadLibrary("vasrjni");
            sIsLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            sIsLibraryLoaded = false;
        }
    }

    public static boolean isLoaded() {
        return sIsLibraryLoaded;
    }

    public static native String getVersion();

    public native int init(String localPath);

    public native int start();

    public native int writeData(byte[] buf, int length);

    public native int stop();

    public native int cancel();

    public native int destory();

    public native int setParam(int key, int value);

    public ASRListener mASRListener;

    @Retention(RetentionPolicy.SOURCE)
    @Target(value = { ElementType.PARAMETER, ElementType.FIELD })
    public @interface ParamDef {
    }

    public void setASRListener(ASRListener listener) {
        mASRListener = listener;
    }

    /**
     * Results are dropped silently while no listener is set.
     */
    private void nativeCallBack(String data, boolean isLast) {
        if (mASRListener != null) {
            mASRListener.onResult(data, isLast);
        }
    }
}
