/*
 * Static helpers for Android N direct boot storage. They check whether a context or the app's
 * manifest flags make it direct-boot aware, create device-protected (DE) and credential-protected
 * (CE) contexts, and report which kind a context is. Every helper except isAndroidNOrLater first
 * checks the API level and returns a fixed answer below N. Calls made through reflection log any
 * failure and return false or null instead of throwing.
 */
package com.vivo.aisdk.fbe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.util.TextUtil;

import com.vivo.aisdk.support.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * static method class for Android Direct boot
 */
public class DirectBootCompat {

    public static final String TAG = "ContextCompat";

    /**
     * 判断是否使用DirectBoot
     *
     * @param context context
     * @return boolean
     */
    public static boolean isUseDirectBoot(Context context) {
        if (!isAndroidNOrLater()) {
            return false;
        }

        // A context already on device-protected storage counts as direct boot use, which skips the
        // package lookup.
        if (context.isDeviceProtectedStorage()) {
            return true;
        }

        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 16384);
            if (info != null && info.applicationInfo != null) {
                LogUtils.d(TAG, "app info " + info.applicationInfo);
                // Both ApplicationInfo methods are looked up by reflection; if either is missing,
                // the NoSuchMethodException branch logs and the method returns false.
                Method partiallyDirectBootAwareMethod = ApplicationInfo.class.getDeclaredMethod("isPartiallyDirectBootAware");
                Method directBootAwareMethod = ApplicationInfo.class.getDeclaredMethod("isDirectBootAware");
                // True when either partial or full awareness is reported; short-circuiting means
                // isDirectBootAware is invoked only when the first call returns false.
                return (boolean) partiallyDirectBootAwareMethod.invoke(info.applicationInfo) || (boolean) directBootAwareMethod.invoke(info.applicationInfo);
            } else {
                LogUtils.i(TAG, "package info is null!");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, TextUtil.newBuilder("get appInfo error!!! ")
                    .append(e.getMessage()).toString());
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            LogUtils.e(TAG, TextUtil.newBuilder(" Get isDirectBootAware ")
                    .append(e.getMessage()).toString());
        }
        return false;
    }

    /**
     * 创建CE Storage
     *
     * @param context 用于创建CEContext的基础
     * @return CEContext
     */
    public static Context createCeContext(Context context) {
        if (context == null) {
            LogUtils.i(TAG, "createCEContext Context is null");
            return null;
        }
        // Below N there is no separate credential-protected area, so the given context is returned
        // unchanged.
        if (!isAndroidNOrLater()) {
            return context;
        }

        try {
            // Reached by reflection; any failure yields null, so callers must handle null even on
            // N and later.
            Method method = Context.class.getDeclaredMethod("createCredentialProtectedStorageContext");
            return (Context) method.invoke(context);
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            LogUtils.e(TAG, "createCEContext error : ", e);
        }

        return null;
    }

    /**
     * 创建DE Storage
     *
     * @param context 用于创建DEContext的基础
     * @return DEContext
     */
    public static Context createDeContext(Context context) {
        if (context == null) {
            LogUtils.i(TAG, "createDEContext context is null");
            return null;
        }
        if (!isAndroidNOrLater()) {
            // Unlike createCeContext, this returns null below N rather than the input; FbeCompat
            // then falls back to the original context.
            return null;
        }

        try {
            return context.createDeviceProtectedStorageContext();
        } catch (Exception e) {
            LogUtils.e(TAG, "createDEContext error : ", e);
        }

        return null;

    }

    /**
     * 判断是否已经存在DE Storage
     *
     * @param context 用于判断的Context
     * @return 是否是DE Storage
     */
    public static boolean isDeviceProtected(Context context) {
        // The && short-circuits, so isDeviceProtectedStorage is never called below N, where it
        // does not exist.
        return isAndroidNOrLater()
                && context.isDeviceProtectedStorage();
    }

    public static boolean isCredentialProtected(Context context) {
        if (!isAndroidNOrLater()) {
            // Below N every context is treated as credential protected.
            return true;
        }
        try {
            Method method = Context.class.getDeclaredMethod("isCredentialProtectedStorage");
            // A reflection failure is reported as false, meaning the context is not treated as
            // credential protected.
            return (Boolean) method.invoke(context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtils.e(TAG, "createCEContext error : ", e);
            return false;
        }
    }

    /**
     * 判断是否高于或等于Android N
     *
     * @return 是否高于或者等于Android N
     */
    public static boolean isAndroidNOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

}
