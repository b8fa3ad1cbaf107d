package com.vivo.aisdk.scenesys;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vivo.aisdk.scenesys";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 13910;
  public static final String VERSION_NAME = "1.3.9.10";
}
