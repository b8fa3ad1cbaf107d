package com.bbk.appstore.download;

/**
 * Stand-in for the app store's native patch library, which is not present here: patches are not
 * supported, so full packages are downloaded.
 */
public class BspatchApk {
    public static boolean mHasLoad = false;
    public static boolean mIsSupportPatch = false;
}
