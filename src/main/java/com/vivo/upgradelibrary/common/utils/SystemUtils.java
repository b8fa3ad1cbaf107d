/*
 * Reads device identity and platform state for the upgrade library, mostly through reflection on
 * hidden or vendor framework classes and through system properties read with getSystemProperty.
 * Class initialization reads the operator, solution and multi-SIM flags once. After that, getImei,
 * getDeviceType and getBuildNumber store their results in the static fields imei, deviceType and
 * buildNumber and return the stored value on later calls. Most lookups log or swallow failures and
 * fall back to empty strings, defaults or unknownImei instead of throwing.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.util.TextUtil;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SystemUtils {

    public static String solutionProp = "ro.vivo.product.solution";

    public static String qcomPlatform = "QCOM";
    public static String mtkPlatform = "MTK";

    public static String deviceType;

    public static final byte[] lock = new byte[0];

    /**
     * Evaluated at class load: true when the operator-entry property, defaulting to no, contains
     * CTCC; getImei uses it to choose the ServiceManager lookup.
     */
    public static final boolean isCtccOperator = getSystemProperty("ro.vivo.op.entry", "no").contains("CTCC");

    /**
     * The value the string provider returns for this fixed literal. getImei falls back to it when
     * no source yields an IMEI, and both isValidValue and getImei's cache check treat it like an
     * empty value.
     */
    public static final String unknownImei = ModuleBridgeManager.ModuleBridgeHolder.instance.getStringProvider()
            .getString("123456789012345");

    public static String buildNumber;

    /**
     * Cache for getImei; it starts empty so the first call runs the full lookup.
     */
    public static String imei ="";
    /**
     * Static initializers run in textual order, so productSolution must stay above isQcom and
     * isMtk; if it were moved below them, both would compare against null and be false.
     */
    public static String productSolution = getSystemProperty(solutionProp,"");

    public static boolean isQcom = qcomPlatform.equals(productSolution);
    public static boolean isMtk = mtkPlatform.equals(productSolution);

    public static String emptyString = "";

    public static boolean isMultiSim;

    static {
        // Computed once at class load; getImei reads it to decide whether to try the multi-SIM
        // managers.
        isMultiSim = isMultiSimEnabled();
        Logger.debug("SystemUtils", "isMtk " + isMtk + " isMulSimCard " + isMultiSim);
    }


    public static boolean isValidValue(String val) {
        // False for null, empty and unknownImei, so callers can tell a real identifier from the
        // fallback.
        return !TextUtils.isEmpty(val) && !unknownImei.equals(val);
    }

    /**
     * 是否处于暗黑模式
     */
    public static boolean isNightMode(Context ctx) {
        // Only a stored 1 means dark mode is in use; any other value counts as off.
        int nightMode = SettingsWriter.getInt(ctx.getContentResolver(), "vivo_nightmode_used");
        Logger.debug("SystemUtils", "nightMode is " + nightMode);
        return nightMode == 1;
    }

    /**
     * 是不是平台服务
     */
    public static boolean isSystemUid(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        int uid;
        try {
            // Taking the remainder keeps only the app id within the per-user range, so a uid from a
            // secondary user such as 1001000 still compares as 1000.
            uid = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).uid % 100000;
        } catch (PackageManager.NameNotFoundException e) {
            TextUtil.debugValue(e, "getuid : Exception:", "SystemUtils");
            return false;
        }
        return uid == android.os.Process.SYSTEM_UID;
    }

    // 获取流量升级开关状态
    public static int getTrafficUpgradeState(Context context) {
        int trafficUpgradeState = 0;
        try {
            // A missing setting yields the default 0; any exception, such as one from a null
            // context, is logged and also yields 0.
            trafficUpgradeState = Settings.Global.getInt(context.getContentResolver(), "setting.status.trafficupgrade.io", 0);
        } catch (Exception e) {
            TextUtil.debugValue(e, "getTrafficUpgradeStateException:", "SystemUtils");
        }
        return trafficUpgradeState;
    }

    /**
     * Gets the IMEI from ServiceManager.
     *
     * @return The IMEI from ServiceManager, else an empty string.
     */
    @SuppressWarnings("unchecked")
    public static String getImeiFromService() {
        // Chain: ServiceManager.getService("phone") gives a binder, ITelephony.Stub.asInterface
        // wraps it, and getImei is called on the result; a null interface or any caught reflective
        // failure falls through to the empty string.
        try {
            // ServiceManager服务中获取“phone”服务并得到IBinder类型的对象
            Method getServiceMethod = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class);
            Object iBinder = getServiceMethod.invoke(null, "phone");

            // 获取类com.android.internal.telephony.ITelephony.Stub类型
            Class iTelephonyClass = Class.forName("com.android.internal.telephony.ITelephony$Stub");
            // 根据iBinder类型对象获取ITelephony类型对象
            Method asInterfaceMethod = iTelephonyClass.getMethod("asInterface", IBinder.class);
            Object iTelephony = asInterfaceMethod.invoke(null, iBinder);
            // 根据ITelephony类型对象获取方法getImei
            if (iTelephony != null) {
                Method getImeiMethod = iTelephony.getClass().getMethod("getImei");
                return (String) getImeiMethod.invoke(iTelephony);
            }
        } catch (IllegalArgumentException e) {
            TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
        } catch (ClassNotFoundException e) {
            TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
        } catch (NoSuchMethodException e) {
            TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
        } catch (IllegalAccessException e) {
            TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
        } catch (InvocationTargetException e) {
            TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
        }
        return "";
    }

    public static String getMtkImei() {
        // Reads the slot 0 device id from the TelephonyManagerEx.getDefault() instance; a missing
        // class or any other exception yields an empty string.
        try {
            Class managerExClass = Class
                    .forName("com.mediatek.telephony.TelephonyManagerEx");
            Method getDefaultMethod = managerExClass.getMethod("getDefault");
            if (getDefaultMethod != null) {
                Object managerEx = getDefaultMethod.invoke(null);
                Method getDeviceIdMethod = managerExClass.getMethod(
                        "getDeviceId", int.class);
                if (getDeviceIdMethod != null) {
                    return (String) getDeviceIdMethod.invoke(managerEx, 0);
                }
            }
        } catch (Exception e) {
        }
        return "";
    }


    public static String getMsimImei() {
        // Same slot 0 lookup through MSimTelephonyManager.getDefault(); any failure yields an
        // empty string.
        try {
            Class managerExClass = Class
                    .forName("android.telephony.MSimTelephonyManager");
            Method getDefaultMethod = managerExClass.getMethod("getDefault");
            if (getDefaultMethod != null) {
                Object managerEx = getDefaultMethod.invoke(null);
                Method getDeviceIdMethod = managerExClass.getMethod(
                        "getDeviceId", int.class);
                if (getDeviceIdMethod != null) {
                    return (String) getDeviceIdMethod.invoke(managerEx, 0);
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static boolean isMultiSimEnabled() {
        try {
            // Only attempted below Android Q; from Q on, and on any reflective failure, the method
            // reports false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Class managerExClass = Class
                        .forName("android.telephony.TelephonyManager");
                Method getDefaultMethod = managerExClass.getMethod("getDefault");
                if (getDefaultMethod != null) {
                    Object managerEx = getDefaultMethod.invoke(null);
                    Method isMultiSimMethod = managerExClass.getMethod(
                            "isMultiSimEnabled");
                    if (isMultiSimMethod != null) {
                        boolean result = (boolean) isMultiSimMethod.invoke(managerEx);
                        return result;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Gets device's imei number.
     */
    public static String getImei(Context context) {
        // Once the cache misses, sources are tried in this order: getFtImei; then
        // getImeiFromService when isCtccOperator, or on multi-SIM devices getMtkImei or
        // getMsimImei depending on the platform; then TelephonyManager.getImei by reflection,
        // getDeviceId, the updater property, and finally unknownImei. Each step runs only while
        // imei is still empty.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A cached unknownImei is not reused, so a device that fell back repeats the full lookup
        // on every call.
        if (!TextUtils.isEmpty(imei) && !unknownImei.equals(imei)) {
            return imei;
        }

        imei = getFtImei(context);
        if (TextUtils.isEmpty(imei)) {
            if (isCtccOperator) {
                imei = getImeiFromService();
            } else {
                if (isMultiSim) {
                    if (isMtk) {
                        imei = getMtkImei();
                    } else {
                        imei = getMsimImei();
                    }
                }
            }
        }

        if (TextUtils.isEmpty(imei)) {
            // Stays -1 when getPhoneCount is missing or fails, which selects the no-argument
            // getImei below.
            int phoneCount = -1;
            try {
                Method getPhoneCount = tm.getClass().getMethod("getPhoneCount");
                boolean oldAccessible = getPhoneCount.isAccessible();
                getPhoneCount.setAccessible(true);
                // Concatenating with an empty string turns whatever object invoke returns into
                // text for parseInt; a non-numeric result is caught as NumberFormatException.
                phoneCount = Integer.parseInt("" + getPhoneCount.invoke(tm));
                getPhoneCount.setAccessible(oldAccessible);
            } catch (NumberFormatException e) {
                TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
            } catch (NoSuchMethodException e) {
                TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
            } catch (IllegalAccessException e) {
                TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
            } catch (IllegalArgumentException e) {
                TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
            } catch (InvocationTargetException e) {
                TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
            }

            try {
                // With more than one slot, slot 0 is requested: phoneCount 2 calls getImei(0),
                // while 1 or -1 calls getImei().
                if (phoneCount > 1) {
                    Method getImei = tm.getClass().getMethod("getImei", int.class);
                    boolean oldAccessible = getImei.isAccessible();
                    getImei.setAccessible(true);
                    imei = (String) getImei.invoke(tm, 0);
                    getImei.setAccessible(oldAccessible);
                } else {
                    Method getImei = tm.getClass().getMethod("getImei");
                    boolean oldAccessible = getImei.isAccessible();
                    getImei.setAccessible(true);
                    imei = (String) getImei.invoke(tm);
                    getImei.setAccessible(oldAccessible);
                }
            } catch (NoSuchMethodException e) {
                TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
            } catch (IllegalAccessException e) {
                TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
            } catch (IllegalArgumentException e) {
                TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
            } catch (InvocationTargetException e) {
                TextUtil.errorValue(e, "Exception:", "SystemUtils", e);
            }
        }
        if (TextUtils.isEmpty(imei)) {
            try {
                // getDeviceId can throw SecurityException without the phone-state permission; the
                // exception is logged and the next fallback runs.
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                TextUtil.debugValue(e, "getDeviceId SecurityException ", "SystemUtils");
            }
        }

        if (TextUtils.isEmpty(imei)) {
            imei = SystemUtils.getSystemProperty("persist.sys.updater.imei", null);
        }

        if (TextUtils.isEmpty(imei)) {
            imei = unknownImei;
        }
        // Each newly resolved value, including the fallback, passes through the string provider
        // before it is stored and returned.
        imei = ModuleBridgeManager.ModuleBridgeHolder.instance.getStringProvider().getString(imei);
        return imei;
    }

    /**
     * Gets product's manufacturer name.
     */
    public static String getManufacturer() {
        // A null manufacturer becomes an empty string, so callers need no null check.
        String manu = Build.MANUFACTURER;
        if (manu == null) {
            manu = "";
        }
        return manu;
    }

    public static String getDeviceType() {
        // Any normal return leaves deviceType non-empty, so later calls return it directly.
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType;
        }
        try {
            Class<?> ftDeviceInfo = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceType = ftDeviceInfo.getDeclaredMethod("getDeviceType");
            getDeviceType.setAccessible(true);
            deviceType = (String) getDeviceType.invoke(null);
        } catch (Exception e) {
            Logger.debug("SystemUtils", "getDeviceType is not rom ");
        }
        if (TextUtils.isEmpty(deviceType)) {
            Configuration configuration = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext()
                    .getResources().getConfiguration();
            int screenLayout = configuration.screenLayout;
            // Masks the size bits of screenLayout; LARGE and XLARGE count as tablet. For example,
            // XLARGE (4) >= LARGE (3), while NORMAL (2) gives phone.
            boolean isTablet = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration
                    .SCREENLAYOUT_SIZE_LARGE;
            if (isTablet) {
                deviceType = "apu(nv-tablet)";
            } else {
                deviceType = "phone";
            }
        }
        return deviceType;
    }

    @SuppressWarnings("unchecked")
    public static String getBuildNumber() {
        // Recomputed only while buildNumber is empty; an exception before assignment leaves it
        // unset, so the next call tries again.
        if (TextUtils.isEmpty(buildNumber)) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                // The two-argument SystemProperties.get is used so each missing property falls
                // back to the given default, such as Build.DISPLAY.
                Method get = DeviceUtils.getMethod(c, "get", String.class, String.class);
                String netEntry = (String) get
                        .invoke(null, "ro.vivo.net.entry", "no");
                // Precedence is the net-entry flag yes first, then the operator-entry checks, then
                // the customised bbk version.
                if ("yes".equals(netEntry)) {
                    buildNumber = (String) get
                            .invoke(null, "ro.build.netaccess.version",
                                    Build.DISPLAY);
                    return buildNumber;
                }
                String opEntry = (String) get.invoke(null,
                        "ro.vivo.op.entry", "no");
                // Matches when opEntry contains CMCC_RW or equals CMCC exactly.
                if (!TextUtils.isEmpty(opEntry) && opEntry.contains("CMCC_RW")
                        || "CMCC".equals(opEntry)) {
                    buildNumber = (String) get
                            .invoke(null, "ro.vivo.op.entry.version",
                                    Build.DISPLAY);
                    return buildNumber;
                }

                String version = (String) get.invoke(null,
                        "ro.build.version.bbk", Build.DISPLAY);
                String customize = (String) get.invoke(null,
                        "ro.product.customize.bbk", "N");
                // Tags are inserted only at the first underscore, and a version without one is
                // kept unchanged. For example, X_A_1.0 with customize CN-DX becomes X-DX_A_1.0.
                if (version.indexOf("_") >= 0) {
                    if ("CN-YD".equals(customize)) {
                        String model = (String) get
                                .invoke(null, "ro.vivo.product.model",
                                        "unknown");
                        // For this model the first PD1421D is replaced by PD1421L instead of
                        // inserting -YD_.
                        if ("PD1421".equals(model)) {
                            version = version
                                    .replaceFirst("PD1421D", "PD1421L");
                        } else {
                            version = version
                                    .replaceFirst("_", "-YD_");
                        }
                    } else if ("CN-DX".equals(customize)) {
                        version = version.replaceFirst("_", "-DX_");
                    } else if ("CN-YD-A".equals(customize)) {
                        version = version.replaceFirst("_", "-YD-A_");
                    } else if ("CN-YD-B".equals(customize)) {
                        version = version.replaceFirst("_", "-YD-B_");
                    }
                }
                buildNumber = version;
            } catch (Exception exception) {
                Logger.error("SystemUtils", "getBuildNumber error ");
            }
        }
        return buildNumber;
    }

    public static String getFtImei(Context context) {
        Class<?> ftTeleAdapter = null;
        try {
            // Reads the slot 0 IMEI through FtTelephonyAdapter.getFtTelephony(context); an absent
            // class or any other exception returns an empty string, which getImei treats as a
            // miss.
            ftTeleAdapter = Class.forName("android.telephony.FtTelephonyAdapter");
            Method getFtTelephony = ftTeleAdapter.getMethod("getFtTelephony", Context.class);
            if (getFtTelephony != null) {
                Object ftTelephony = getFtTelephony.invoke(null, context);
                if (ftTelephony != null) {
                    Class ftTelephonyClass = ftTelephony.getClass();
                    Method getImei = ftTelephonyClass.getMethod("getImei", int.class);
                    if (getImei != null) {
                        return (String) getImei.invoke(ftTelephony, 0);
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 是否是低电量
     */
    public static boolean isLowPowerMode(Context context) {
        if (context == null) {
            return false;
        }
        boolean lowPowerMode = false;
        // Uses PowerManager.isPowerSaveMode when DeviceUtils reports the API available; otherwise
        // reads the power_save_type system setting.
        if (DeviceUtils.hasPowerManagerApi()) {
            PowerManager powerManager = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                lowPowerMode = powerManager.isPowerSaveMode();
            }
        } else {
            int powerSaveType;
            try {
                // The default 1 is not low power; only a stored 2 counts as low power, and a read
                // error returns false.
                powerSaveType = Settings.System.getInt(context.getContentResolver(),
                        "power_save_type",
                        1);
            } catch (Exception e) {
                TextUtil.debugValue(e, "checkLowPowerMode : Exception:", "SystemUtils");
                return lowPowerMode;
            }
            if (powerSaveType == 2) {
                lowPowerMode = true;
            }
        }
        return lowPowerMode;
    }

    public static String getSystemProperty(String key, String defValue) {
        String value = defValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // Calls the one-argument get, so defValue is applied here: a null or empty result, or
            // any reflective exception, yields defValue.
            Method method = clazz.getMethod("get", new Class[] { String.class });
            value = (String) method.invoke(null, new Object[] { key });
        } catch (Exception ex) {
            TextUtil.errorValue(ex, "Exception:", "SystemUtils", ex);
        }
        if (value == null || value.length() == 0) {
            value = defValue;
        }
        return value;
    }

    public static String getDeviceModelName() {
        // Prefers the internet name, then the market name, then Build.MODEL. The first two get the
        // literal prefix unless they already contain it, checked in lower case.
        String versionName = getSystemProperty("ro.vivo.internet.name", "unknown");
        if (!TextUtils.isEmpty(versionName) && !"unknown".equals(versionName)) {
            if (!versionName.toLowerCase().contains("vivo")) {
                versionName = "vivo " + versionName;
            }
            return versionName;
        }
        String modelName = getSystemProperty("ro.vivo.market.name", "unknown");
        if (!"unknown".equals(modelName) && !TextUtils.isEmpty(modelName)) {
            if (!modelName.toLowerCase().contains("vivo")) {
                modelName = "vivo " + modelName;
            }
        } else {
            modelName = Build.MODEL;
        }
        return modelName;
    }
}
