/*
 * Compile-time build constants for the SDK: debug flag, application id, build type, and version
 * code and name.
 */
package com.vivo.speechsdk.api;

public final class SdkBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.vivo.speechsdk.api";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 5002;
    public static final String VERSION_NAME = "5.0.0.2";
}
