/*
 * Java bindings to a native Opus codec library loaded once when the class initializes. loaded
 * records whether loading succeeded, and the native methods throw UnsatisfiedLinkError if called
 * when it is false.
 */
package com.vivo.speechsdk.module.opus;

/**
 *  jni 与 naive 开发包 接口
 */
public class Opus {
    public static final String LIBRARY_NAME = "Opus";
    public static boolean loaded = false;

    static {
        try {
            System.loadLibrary("vopus");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static native void init(int option, int sampleRate);

    public static native void destroy();

    public static native byte[] encode(short[] sampleData, int offset);

    public static native byte[] decode(byte[] sampleData, int offset);

    public static native void initOpusEncoder(int sampleRate);

    public static native void initOpusDecoder(int sampleRate);

    public static native void destroyEncoder();

    public static native void destroyDecoder();
}
