/*
 * Compile-time constants for this module's build: debugging off, release build type, package name,
 * and numeric and text version identifiers.
 */
package com.vivo.speechsdk.module.vad;

public final class VadBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.vivo.speechsdk.module.vad";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 5002;
    public static final String VERSION_NAME = "5.0.0.2";
}
