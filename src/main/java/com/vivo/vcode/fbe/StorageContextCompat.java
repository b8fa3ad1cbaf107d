/*
 * Wraps the API 24 direct-boot storage calls so callers can use them on any SDK level, each
 * returning false or null below API 24. DirectBootCompat uses these checks to decide which context
 * to keep.
 */
package com.vivo.vcode.fbe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vivo.util.VLog;

public class StorageContextCompat {
    public static final String TAG = RuleUtil.genTag("VCodeContextCompat");

    public static boolean isAppDirectBootAware(Context context) {
        if (!isSdkAtLeastN()) {
            return false;
        }
        // A context that is already device-protected implies direct-boot awareness, so the package
        // lookup is skipped.
        if (context.isDeviceProtectedStorage()) {
            return true;
        }
        //Check whether app is aware to run under direct boot mode
        try {
            PackageInfo mPackageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(),
                            16384);
            if (mPackageInfo != null && mPackageInfo.applicationInfo != null) {
                LogUtil.d(TAG, "app info " + mPackageInfo.applicationInfo);
                // Both ApplicationInfo checks are looked up by reflection. Either partial or full
                // direct-boot awareness makes the result true.
                Method mPartially = ApplicationInfo.class.getDeclaredMethod("isPartiallyDirectBootAware");
                Method mEntirely = ApplicationInfo.class.getDeclaredMethod("isDirectBootAware");
                return (boolean) mPartially.invoke(mPackageInfo.applicationInfo) ||
                        (boolean) mEntirely.invoke(mPackageInfo.applicationInfo);
            } else {
                // 默认返回，不启用安全存储模式
                LogUtil.i(TAG, "package info is null!");
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.i(TAG, "get appInfo error!!! " + e.getMessage());
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            VLog.e(TAG, " Get isDirectBootAware " + e.getMessage());
        }
        // 异常情况下，默认启用安全存储模式
        return true;
    }

    public static Context createDeviceProtectedContext(Context context) {
        if (context == null) {
            LogUtil.i(TAG, "createDEContext context is null");
            return null;
        }
        if (!isSdkAtLeastN()) {
            return null;
        }
        // Any exception from creating the context is logged and turned into null, so callers must
        // handle a null result.
        try {
            return context.createDeviceProtectedStorageContext();
        } catch (final Exception e) {
            LogUtil.i(TAG, "createDEContext error : ", e);
            return null;
        }
    }

    public static boolean isDeviceProtectedStorage(Context context) {
        // The short-circuit keeps isDeviceProtectedStorage from being called below API 24, where
        // that method does not exist.
        return isSdkAtLeastN() && context.isDeviceProtectedStorage();
    }

    public static boolean isSdkAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
