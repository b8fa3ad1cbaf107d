/*
 * Build constants for the module package: a release build with debug off, version code 5002 and
 * name 5.0.0.2.
 */
package com.vivo.speechsdk.module;

public final class ModuleConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String MODULE_PACKAGE_NAME = "com.vivo.speechsdk.module";

    public static final int VERSION_CODE = 5002;
    public static final String VERSION_NAME = "5.0.0.2";
}
