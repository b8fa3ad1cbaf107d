package com.vivo.appstore.installserver;

/**
 * Stand-in for the app store install service's package description.
 */
public class ApkInfo {
    public String apkPath;

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }
}
