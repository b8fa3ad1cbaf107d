/*
 * Gathers device, build and system-setting queries for the keyboard. Many answers come from system
 * properties read through getSystemProperty, which yields "unknown" for an unset key and an empty
 * string when reflection fails, so callers treat both as absent. The IMEI and VAID are kept in
 * static fields once read. The Settings.System readers all return false or 0 unless the app can
 * write system settings.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.FtBuild;
import android.os.PowerManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.provider.VivoSettings;

import app.util.TextUtil;
import sysprop.SystemPropertyReader;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class SystemUtils {

    public static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns the battery charge as a percentage, read from BatteryManager.
     */
    public static int getBatteryCapacity(Context context) {


            BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

    }

    static {
        SystemPropertyReader.getProperty("ro.product.model.bbk");
    }

    public static String imei = null;

    /**
     * Packages that isChatApp treats as chat apps; matching is by exact string equality.
     */
    public static final List<String> chatAppPackages = Arrays.asList("com.tencent.mm","com.tencent.mobileqq");

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        if (imei != null) {
            return imei;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei();
            } else {
                imei = telephonyManager.getDeviceId();
            }

            if (imei == null) {
                imei = "";
            }
            return imei;
        } catch (Exception e) {
            ImeLog.e("SystemUtils", "getIMEI", e);
        }
        return "";
    }

    /**
     * Tries five properties in order and returns the first that is neither empty nor "unknown",
     * falling back to an empty string. Example: with no market name but a set co-op model, the
     * co-op model is returned.
     */
    public static String getMarketModel(){
        String marketName = getSystemProperty("ro.vivo.market.name");
        if(marketName != null && !marketName.equals("") && !marketName.equals("unknown")){
            return marketName;
        }

        String coopModel = getSystemProperty("ro.vivo.coop.model");
        if(coopModel != null && !coopModel.equals("") && !coopModel.equals("unknown")){
            return coopModel;
        }

        String productName = getSystemProperty("ro.vivo.product.release.name");
        if(productName != null && !productName.equals("") && !productName.equals("unknown")) {
            return productName;
        }

        String vivoProductModel = getSystemProperty("ro.vivo.product.release.model");
        if(vivoProductModel != null && !vivoProductModel.equals("") && !vivoProductModel.equals("unknown")) {
            return vivoProductModel;
        }

        String productModel = getSystemProperty("ro.product.model");
        if(productModel != null && !productModel.equals("") && !productModel.equals("unknown")) {
            return productModel;
        }

        return "";
    }

    /**
     * Applies the same fallback pattern to four device properties, starting with the one read when
     * the class loads.
     */
    public static String getDeviceModel() {
        String model = getSystemProperty("ro.product.model.bbk");
        if(model != null && !model.equals("") && !model.equals("unknown")){
            return model;
        }

        String productName = getSystemProperty("ro.product.device");
        if(productName != null && !productName.equals("") && !productName.equals("unknown")) {
            return productName;
        }

        String name = getSystemProperty("ro.product.name");
        if(name != null && !name.equals("") && !name.equals("unknown")) {
            return name;
        }

        String productModel = getSystemProperty("ro.vivo.product.model");
        if(productModel != null && !productModel.equals("") && !productModel.equals("unknown")){
            return productModel;
        }
        return "";
    }

    /**
     * On any failure it returns a blank PackageInfo rather than null, so getVersionCode then
     * yields 0.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = new PackageInfo();
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            ImeLog.e("SystemUtils", "getPackageInfo", e);
        }
        return pi;
    }

    public static int getVersionCode(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi.versionCode;
    }

    /**
     * A null context or a missing power service counts as screen off; otherwise the result is
     * whether the device is interactive.
     */
    public static boolean isScreenOn(Context context) {
        if (context == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return false;
        } else {
            return pm.isInteractive();
        }
    }

    public static boolean isSuperPowerSave() {
        return SystemPropertyReader.getBooleanProperty("sys.super_power_save", false);
    }

    /**
     * Above API 29 the OS version string is parsed as a float, falling back to the ROM version if
     * parsing fails; older releases use the ROM version directly. Example: 12.0 gives true and
     * 11.5 gives false.
     */
    public static boolean isRomVersionAtLeast12() {
        float romVersion;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            try {
                romVersion = Float.parseFloat(FtBuild.getOsVersion());
            } catch (Exception e) {
                romVersion = FtBuild.getRomVersion();
            }
        } else {
            romVersion = FtBuild.getRomVersion();
        }
        return romVersion >= 12.0f;
    }

    /**
     * An unset property reads as "unknown" and fails to parse, and the empty catch then leaves the
     * result false; any parsed value of 1 or more gives true.
     */
    public static boolean isStrictAuthorityMode() {
        boolean released = false;
        try {
            String getProStrictAuthorityMode = getSystemProperty("vendor.vivo.strict.authority.mode");
            if (getProStrictAuthorityMode != null) {
                int strictAuthorityMode = Integer.parseInt(getProStrictAuthorityMode);
                if (strictAuthorityMode >= 1) {
                    released = true;
                }
            }
        } catch (Exception e) {
        }
        return released;
    }

    /**
     * Whether the keyboard asks for privacy consent through PermissionRectifyDialog. Nothing in
     * this program builds the older PermissionDialog, so it always does.
     */
    public static boolean needPermissionRectify() {
        return true;
    }

    /**
     * Scans the running processes for this process id and returns its name, or an empty string if
     * none matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * True only for the exact value "yes"; the "unknown" default gives false.
     */
    public static boolean isLogEnabled() {
        String logEnabled = getSystemProperty("persist.sys.log.ctrl");
        return logEnabled.equals("yes");
    }

    public static boolean isSystemApp(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Free bytes on the data partition, computed as block size times available blocks in long
     * arithmetic. Example: 4096-byte blocks times 1,000,000 free blocks gives 4,096,000,000 bytes.
     */
    public static long getAvailableStorage() {
        StatFs statfs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statfs.getBlockSize();
        long availableBlocks = statfs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * True only when the property is exactly "1".
     */
    public static boolean isRooted() {
        String rooted = getSystemProperty("persist.sys.is_root");
        return rooted.equals("1");
    }

    public static String vaid = null;

    /**
     * Kept after the first non-null value; while the provider returns null, each call asks again.
     */
    public static String getVaid() {
        if (vaid == null) {
            vaid = VaidProvider.getInstance().getVAID();
        }

        return vaid;
    }

    public static boolean isChatApp(String packageName) {
        return chatAppPackages.contains(packageName);
    }

    /**
     * Calls android.os.SystemProperties.get with "unknown" as the default for unset keys; if
     * reflection fails it logs and returns an empty string.
     */
    public static String getSystemProperty(String key) {
        String result = "";
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method getMethod = c.getMethod("get", String.class, String.class);
            result = (String) getMethod.invoke(c, key, "unknown");
        } catch (Exception e) {
            ImeLog.e("SystemUtils", "Utils", e);
        }
        return result;
    }

    /**
     * Falls back to a fixed path when the context or its files directory is null.
     */
    public static String getFilesDirPath(Context context) {
        if (context == null || context.getFilesDir() == null) {
            return "/data/user/0/com.vivo.ai.ime/files";
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Uses the internet name, else the market name, else Build.MODEL. A name taken from either
     * property gets the brand prefix unless it already contains the brand word in any letter case,
     * while Build.MODEL is returned as is.
     */
    public static String getDeviceName() {
        String name = getSystemProperty("ro.vivo.internet.name");
        if (TextUtils.isEmpty(name) || "unknown".equals(name)) {
            name = getSystemProperty("ro.vivo.market.name");
            if (TextUtils.isEmpty(name) || "unknown".equals(name)) {
                name = android.os.Build.MODEL;
            } else if (!name.toLowerCase().contains("vivo")) {
                name = TextUtil.concat("vivo ", name);
            }
        } else if (!name.toLowerCase().contains("vivo")) {
            name = TextUtil.concat("vivo ", name);
        }
        return name;
    }

    /**
     * Falls back to a fixed path when the context or its cache directory is null.
     */
    public static String getCacheDirPath(Context context) {
        if (context == null || context.getCacheDir() == null) {
            return "/data/user/0/com.vivo.ai.ime/cache";
        }
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Reads the one-hand setting; returns false when the value is not 1 or the app cannot write
     * system settings.
     */
    public static boolean isOneHandModeOn(Context context) {
        return Settings.System.canWrite(context) && Settings.System.getInt(context.getContentResolver(), VivoSettings.System.ONE_HAND, 0) == 1;
    }

    /**
     * The setting defaults to 1, so a missing key counts as provisioned and returns false.
     */
    public static boolean isDeviceNotProvisioned(Context context) {
        return Settings.System.canWrite(context) && Settings.System.getInt(context.getContentResolver(), "device_provisioned", 1) == 0;
    }

    public static boolean isVivoKeyboardEnabled(Context context) {
        return Settings.System.canWrite(context) && Settings.System.getInt(context.getContentResolver(), VivoSettings.System.VIVO_KEYBOARD, 0) == 1;
    }

    public static boolean isInMultiWindow(Context context) {
        return Settings.System.canWrite(context) && Settings.System.getInt(context.getContentResolver(), "in_multi_window", 0) == 1;
    }

    public static boolean isNightModeUsed(Context context) {
        return Settings.System.canWrite(context) && Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", 0) == 1;
    }

    /**
     * Returns the stored sound setting, or 0 when it is unset or the app lacks write-settings
     * permission.
     */
    public static int getBbkInputMethodSound(Context context) {
        if (Settings.System.canWrite(context)) {
            return Settings.System.getInt(context.getContentResolver(), VivoSettings.System.BBK_INPUT_METHOD_SOUND, 0);
        }
        return 0;
    }
}
