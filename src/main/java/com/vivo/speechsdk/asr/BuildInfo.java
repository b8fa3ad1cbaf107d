package com.vivo.speechsdk.asr;

/**
 * library版本信息
 */
public final class BuildInfo {
    /** library包名 */
    public static final String packageName = "com.vivo.speechsdk.asr";
    /** library版本名信息 */
    public static final String versionName = "5.0.0.2";
    /** library版本号 */
    public static final int versionCode = 5002;
    /** library编译类型 */
    public static final String buildType = "release";
    /** library是否开启debug设置 */
    public static final boolean debugEnabled = false;
}
