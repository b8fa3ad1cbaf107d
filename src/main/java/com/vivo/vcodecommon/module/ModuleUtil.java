/*
 * Reads module identity from Android package metadata and from the running kernel, and packs it
 * into ModuleInfo records. Manifest values come through getMetaData, which both
 * getModuleId(ApplicationInfo) and isNetConnect build on. getModuleInfo and loadNoNetModuleList
 * combine those two with the package version and keep only packages whose ID passes
 * RuleUtil.isLegalModuleId. The kernel path reads /proc/version in getKernelVersion, and
 * getKernelVersionCode turns that string into a numeric code. The deprecated helpers classify a
 * module ID by its first character.
 */
package com.vivo.vcodecommon.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vivo.util.VLog;

public final class ModuleUtil {
    public static final String TAG = RuleUtil.genTag(ModuleUtil.class);
    public static final String INIT_FRAMEWORK_MODULE_ID = "F-----1";
    public static final String INIT_KERNEL_MODULE_ID = "K-----1";
    public static final String INIT_NATIVE_MODULE_ID = "N-----1";

    public static final String AIE_PACKAGE = "com.vivo.aiengine";

    public static final int UNKNOWN = 0;
    /**
     * 内核模块
     */
    public static final int KERNEL = 1;
    /**
     * Native模块
     */
    public static final int NATIVE = 2;
    /**
     * Framework模块
     */
    public static final int FRAMEWORK = 3;
    /**
     * 手机应用模块
     */
    public static final int APP = 4;
    /**
     * SDK模块
     */
    public static final int SDK = 5;

    public static ModuleInfo getFWInitModuleInfo() {
        return new ModuleInfo(ModuleUtil.INIT_FRAMEWORK_MODULE_ID, "1", "1.0.0", null,
                ModuleUtil.FRAMEWORK);
    }

    /**
     * Pairs the dotted kernel release string with its packed numeric code, so the version code and
     * version name describe the same kernel.
     */
    public static ModuleInfo getKNInitModuleInfo() {
        String kernelVersion = getKernelVersion();
        long kernelVersionCode = getKernelVersionCode(kernelVersion);
        LogUtil.i(TAG, "kernel version = " + kernelVersion + ", " +kernelVersionCode);
        return new ModuleInfo(ModuleUtil.INIT_KERNEL_MODULE_ID, String.valueOf(kernelVersionCode),
                kernelVersion, null, ModuleUtil.SDK);
    }

    /**
     * Takes the third whitespace-separated token of /proc/version, which is the kernel release,
     * and drops everything from the first hyphen; for example, "Linux version 4.19.81-perf+ ..."
     * gives "4.19.81". An empty read, or fewer than three tokens, falls back to "1.0.0".
     */
    public static String getKernelVersion() {
        String procVersionStr = FileUtil.readFile(new File("/proc/version"));
        if (!TextUtils.isEmpty(procVersionStr)) {
            String []p = procVersionStr.split("\\s");
            if (p.length >= 3) {
                String kernelVersion = p[2];
                if (kernelVersion.contains("-")) {
                    return kernelVersion.split("-")[0];
                }
                return kernelVersion;
            } else {
                return "1.0.0";
            }
        } else {
            return "1.0.0";
        }
    }

    /**
     * Packs major, minor and patch into one long as major<<16 + minor<<8 + patch; for example,
     * "4.19.81" gives 262144 + 4864 + 81 = 267089. Empty input, or a string that doesn't split
     * into exactly three dot parts, yields 1.
     */
    public static long getKernelVersionCode(String kernelVersion) {
        long kernelVersionNumber = 1;
        if (TextUtils.isEmpty(kernelVersion)) return kernelVersionNumber;

        String []p = kernelVersion.split("\\.");
        if (p.length == 3) {
            int major = StringUtil.parse2Int(p[0], 0);
            int minor = StringUtil.parse2Int(p[1], 0);
            // A patch part containing "+" loses its final character, so "4.14.117+" parses the
            // patch as 117. Parts that still aren't numbers fall back to the 0 passed to
            // parse2Int.
            if (p[2].contains("+")) {
                p[2] = p[2].substring(0, p[2].length() - 1);
            }
            int patch = StringUtil.parse2Int(p[2], 0);
            kernelVersionNumber = (long)(major) << 16L;
            kernelVersionNumber += (long)(minor) << 8L;
            kernelVersionNumber += (long)patch;
        }
        return kernelVersionNumber;
    }

    /**
     * 获取模块类型
     */
    @Deprecated
    public static int getFNKModuleType(String moduleId) {
        if (RuleUtil.isLegalModuleId(moduleId)) {
            char c = moduleId.charAt(0);
            if (c == 'F') {
                return FRAMEWORK;
            } else if (c == 'K') {
                return SDK;
            } else if (c == 'N') {
                return APP;
            }
        }
        return UNKNOWN;
    }

    /**
     * 获取模块层级
     */
    @Deprecated
    public static int getLayer(String moduleId) {
        // Only IDs accepted by isLegalModuleId are classified, by their first character. If none
        // of S, K, N, F or A matches, an ID whose whole text parses to a nonzero int counts as an
        // app. Rejected IDs, and legal ones that match nothing, both fall through to the error log
        // and UNKNOWN.
        if (RuleUtil.isLegalModuleId(moduleId)) {
            char c = moduleId.charAt(0);
            if (c == 'S') {
                return SDK;
            } else if (c == 'K') {
                return KERNEL;
            } else if (c == 'N') {
                return NATIVE;
            } else if (c == 'F') {
                return FRAMEWORK;
            } else if (c == 'A') {
                return ModuleUtil.APP;
            } else if (StringUtil.parse2Int(moduleId, 0) != 0) {
                return ModuleUtil.APP;
            }
        }
        VLog.e(TAG, StringUtil.concat("invalid module id: ", moduleId));
        return UNKNOWN;
    }

    /**
     * 获取层级名称
     */
    @Deprecated
    public static String getLayerName(String moduleId) {
        // Returns just the first character as the layer name; for example, "F-----1" gives "F".
        if (RuleUtil.isLegalModuleId(moduleId)) {
            return moduleId.substring(0, 1);
        }
        VLog.e(TAG, StringUtil.concat("invalid module id: ", moduleId));
        return "unknown";
    }

    public static String getMetaData(ApplicationInfo applicationInfo, String dataKey,
            String defaultString) {
        // The default comes back when there is no ApplicationInfo, no key, no metadata bundle, or
        // no entry under the key. Callers that pass null as the default therefore get null in
        // every missing case.
        if (applicationInfo == null || TextUtils.isEmpty(dataKey)) {
            return defaultString;
        }
        if (applicationInfo.metaData != null) {
            return applicationInfo.metaData.getString(dataKey, defaultString);
        }
        return defaultString;
    }

    /**
     * Unlike the Context overload, this returns the raw metadata value without checking it against
     * isLegalModuleId.
     */
    public static String getModuleId(ApplicationInfo applicationInfo) {
        return getMetaData(applicationInfo, "com.vivo.vcode.moduleId", null);
    }

    /**
     * 获取模块moduleId,若应用未设置合法moduleId则返回空
     */
    public static String getModuleId(Context context, String packageName) {
        // Any of these ends in null: a null package name, a package the PackageManager does not
        // know, an absent bundle, or an ID that fails isLegalModuleId. The NameNotFoundException
        // is swallowed rather than rethrown.
        if (packageName != null) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                        packageName, PackageManager.GET_META_DATA);

                if (applicationInfo != null && applicationInfo.metaData != null) {
                    String moduleId = applicationInfo.metaData
                            .getString("com.vivo.vcode.moduleId");
                    if (RuleUtil.isLegalModuleId(moduleId)) {
                        return moduleId;
                    }
                    VLog.e(TAG, "invalid moduleId: " + moduleId);
                }
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        return null;
    }

    /**
     * 获取模块信息，若应用内模块未定义合法moduleId则返回空
     */
    public static ModuleInfo getModuleInfo(Context context, String packageName) {
        LogUtil.d(TAG, "getModuleInfo start!");
        if (packageName != null) {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_META_DATA);
                if (packageInfo != null && packageInfo.applicationInfo != null) {
                    String moduleId = getModuleId(packageInfo.applicationInfo);
                    boolean isNet = isNetConnect(packageInfo.applicationInfo);
                    LogUtil.d(TAG, "moduleId " + moduleId + ", isNet " + isNet);
                    // The ModuleInfo type is 1 for network-connected packages and 2 for packages
                    // whose metadata opts out. The value 2 is NATIVE, the same type
                    // loadNoNetModuleList assigns and initByComponent refuses.
                    if (RuleUtil.isLegalModuleId(moduleId)) {
                        return new ModuleInfo(
                                moduleId,
                                String.valueOf(packageInfo.versionCode),
                                packageInfo.versionName,
                                packageName,
                                isNet ? 1 : 2);
                    }
                    LogUtil.d(TAG, "getModuleInfo end!");
                } else {
                    LogUtil.i(TAG, "package info is null!");
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.i(TAG, "error!!! "+e.getMessage());
            }
        }
        return null;
    }

    public static String getMyModuleId(Context context) {
        return getModuleId(context, context.getPackageName());
    }

    public static ModuleInfo getMyModuleInfo(Context context) {
        return getModuleInfo(context, context.getPackageName());
    }

    public static ModuleInfo getNTInitModuleInfo() {
        return new ModuleInfo(INIT_NATIVE_MODULE_ID, "1", "1.0.0", null,
                ModuleUtil.APP);
    }

    public static boolean isNetConnect(ApplicationInfo applicationInfo){
        // Missing metadata defaults to "true". Only the exact string "true" counts as connected,
        // so any other value, including "TRUE", marks the package as no-net.
        return "true".equals(getMetaData(applicationInfo, "com.vivo.vcode.netConnect",
                "true"));
    }

    /**
     * Scans every installed package and collects, typed NATIVE, those with a legal module ID whose
     * metadata opts out of network access. Returns null if there is no PackageManager or no
     * installed packages, but an empty list when packages exist and none qualify.
     */
    public static List<ModuleInfo> loadNoNetModuleList(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }

        List<PackageInfo> packageInfoList = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        if (packageInfoList == null || packageInfoList.size() == 0) {
            return null;
        }
        String moduleId;
        String packageName;
        String versionCode;
        String versionName;
        boolean isNet;
        List<ModuleInfo> moduleInfoList = new ArrayList<>();
        ModuleInfo moduleInfo;
        for (PackageInfo p : packageInfoList) {
            // A package without ApplicationInfo has no metadata to read, so it is skipped.
            if (p.applicationInfo == null) {
                continue;
            }

            moduleId = getModuleId(p.applicationInfo);
            packageName = p.packageName;
            versionCode = String.valueOf(p.versionCode);
            versionName = p.versionName;
            isNet = isNetConnect(p.applicationInfo);
            if (RuleUtil.isLegalModuleId(moduleId) && !isNet) {
                moduleInfo = new ModuleInfo(moduleId, String.valueOf(versionCode), versionName, packageName,
                        ModuleUtil.NATIVE);
                LogUtil.d(TAG, "add module " + moduleInfo);
                moduleInfoList.add(moduleInfo);
            }
        }
        return moduleInfoList;
    }

}
