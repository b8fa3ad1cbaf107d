package com.vivo.speechsdk.module.record;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.vivo.speechsdk.module.record";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 5002;
  public static final String VERSION_NAME = "5.0.0.2";
}
