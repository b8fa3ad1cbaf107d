/*
 * Build constants for the net package: a release build with debug off, version code 5002 and name
 * 5.0.0.2.
 */
package com.vivo.speechsdk.buildinfo;

public final class NetConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;

    public static final String NET_PACKAGE_NAME = "com.vivo.speechsdk.net";
    public static final int VERSION_CODE = 5002;
    public static final String VERSION_NAME = "5.0.0.2";
}
