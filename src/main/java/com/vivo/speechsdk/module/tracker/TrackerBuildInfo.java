/*
 * Fixed build metadata for the tracker module: a release build type with DEBUG off, plus the
 * package name, version code and version name.
 */
package com.vivo.speechsdk.module.tracker;

public final class TrackerBuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.vivo.speechsdk.module.tracker";
    public static final int VERSION_CODE = 5002;
    public static final String VERSION_NAME = "5.0.0.2";
}
