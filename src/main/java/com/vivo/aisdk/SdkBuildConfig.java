/*
 * Compile-time build constants for the SDK: a release, non-debug build with no flavor, identified
 * by version name and numeric version code.
 */
package com.vivo.aisdk;

public final class SdkBuildConfig {
  
  public static final boolean isDebug = false;
  
  public static final String packageName = "com.vivo.aisdk";
  
  public static final String buildType = "release";
  
  public static final String buildFlavor = "";
  
  public static final int versionCode = 13910;
  
  public static final String versionName = "1.3.9.10";
}
