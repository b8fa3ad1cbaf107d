/*
 * Compile-time build constants for the SDK: a debug flag, version name and code, a common log tag
 * and the build type.
 */
package com.vivo.speechsdk.core;

public final class SdkConfig {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "5.0.0.2";
    public static final String TAG_COMMON = "com.vivo.speechsdk.common";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 5002;
}
