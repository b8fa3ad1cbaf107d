/*
 * Holds fixed build constants for the vcodeimpl package; @Keep stops code shrinking from removing
 * or renaming the class.
 */
package com.vivo.vcodeimpl;

import androidx.annotation.Keep;

@Keep
public class Build {
    public static final String APPLICATION_ID = "com.vivo.vcodeimpl";
    public static final String BUILD_TYPE = "release";
    /**
     * DEBUG is derived from BUILD_TYPE, so with "release" it is false.
     */
    public static final boolean DEBUG = "debug".equals(BUILD_TYPE);
    public static final String FLAVOR = "";
    public static final String BUILD_TIME = "20210126172958";
    public static final String GIT_SHA = "5bf2cc8";
    public static final int VERSION_CODE = 2437;
    public static final String VERSION_NAME = "2.4.3.7";
}
