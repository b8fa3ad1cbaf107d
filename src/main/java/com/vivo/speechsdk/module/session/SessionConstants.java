/*
 * Fixed identity values for the session module.
 */
package com.vivo.speechsdk.module.session;

public final class SessionConstants {

    public static final String PACKAGE_NAME = "com.vivo.speechsdk.module.session";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 5002;
    public static final String VERSION_NAME = "" + VERSION_CODE / 1000 + '.' + VERSION_CODE / 100 % 10 + '.' + VERSION_CODE / 10 % 10 + '.' + VERSION_CODE % 10;
    public static final String ACTION_RELEASE = "release";
}
