/*
 * Reads device facts from system properties and system settings. Build-type and chipset flags are
 * fixed once at class load, while SIM count, SIM ids, main SIM and SIM timing are read on every
 * call. When ro.boot.hardware is exactly "qcom", both SIM ids come from one comma-separated
 * property split by getSimList4Qcom; otherwise each SIM has its own property. The settings-based
 * getters fall back to property-based ones when a setting is unset or empty.
 */
package com.vivo.vcodecommon;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.reflect.Method;

import vivo.util.VLog;

public class DeviceUtil {
    public static final boolean IS_ENG = "eng".equals(SystemUtil.getSystemProperties(
            "ro.build.type", "user"));
    /**
     * Evaluated once at class load: logging is on for eng builds, or when the log-control property
     * equals "yes" in any letter case.
     */
    public static final boolean IS_LOG_ENABLED = (IS_ENG
            || "yes".equalsIgnoreCase(SystemUtil.getSystemProperties("persist.sys.log.ctrl", "no")));
    public static final String PRODUCT_SOLUTION = SystemUtil.getSystemProperties("ro.vivo.product.solution", DeviceUtil.UNKNOWN);
    public static final boolean IS_QCOM = "qcom".equalsIgnoreCase(PRODUCT_SOLUTION);
    public static final boolean IS_MTK = "mtk".equalsIgnoreCase(PRODUCT_SOLUTION);
    public static final String UNKNOWN = "unknown";
    public static final String PROP_QCOM = "qcom";
    public static final String PROP_BUILD_TYPE = "ro.build.type";
    public static final String PROP_SIM_ID = "gsm.sim.operator.numeric.2";
    public static final String PROP_SIM_ID_SINGLE = "gsm.sim.operator.numeric";
    public static final String PROP_HARDWARE = "ro.boot.hardware";
    public static final String PROP_LOG_CTRL = "persist.sys.log.ctrl";
    public static final String PROP_PRODUCT_SOLUTION = "ro.vivo.product.solution";
    public static final String TAG = RuleUtil.genTag(DeviceUtil.class);

    public static final String PARAM_SIM_NAME1 = "sn1";
    public static final String PARAM_SIM_NAME2 = "sn2";
    public static final String PARAM_SIM_TIME1 = "st1";
    public static final String PARAM_SIM_TIME2 = "st2";
    public static final String PARAM_MAIN_SIM = "ms";

    /**
     * Looks up SubscriptionManager.getDefaultDataSubscriptionId by reflection; any failure,
     * including a missing method, returns -3.
     */
    public static int getDefaultDataPhoneId() {
        int defaultDataId = android.os.Build.VERSION.SDK_INT;
        try {
            Class<?> subscriptionManager = Class.forName("android.telephony.SubscriptionManager");
            Method method = subscriptionManager.getMethod("getDefaultDataSubscriptionId");
            defaultDataId = (Integer) method.invoke(null);
            return defaultDataId;
        } catch (Exception e) {
            VLog.e(TAG, "getDefaultDataPhId error! ", e);
            return -3;
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static String getMainSim(Context context) {
        // -3 is both the settings default and the reflection error value, so an unset setting plus
        // a failed lookup gives "-3".
        int mainSim = SystemSettingUtils.getInt(context.getContentResolver(), PARAM_MAIN_SIM, -3);
        if (mainSim == -3) {
            mainSim = getDefaultDataPhoneId();
        }
        return String.valueOf(mainSim);
    }

    @SuppressWarnings("SameParameterValue")
    public static int getSettingsInt(Context context, String key, final int defaultValue) {
        return SystemSettingUtils.getInt(context.getContentResolver(),
                key, defaultValue);
    }

    @SuppressWarnings("SameParameterValue")
    public static long getSettingsLong(Context context, String key, final long defaultValue) {
        return SystemSettingUtils.getLong(context.getContentResolver(),
                key, defaultValue);
    }

    @SuppressWarnings("SameParameterValue")
    public static String getSettingsString(Context context, String key) {
        return SystemSettingUtils.getString(context.getContentResolver(),
                key);
    }

    /**
     * On non-qcom hardware the count is 2 when both operator properties are set, 1 when only one
     * is set, and 0 when neither is set.
     */
    public static int getSimCount(Context context) {
        int simCount = 0;
        String hardwarePro = SystemUtil.getSystemProperties(PROP_HARDWARE, null);
        if (hardwarePro == null || !hardwarePro.equals(DeviceUtil.PROP_QCOM)) {
            String sim1 = SystemUtil.getSystemProperties(PROP_SIM_ID_SINGLE, null);
            String sim2 = SystemUtil.getSystemProperties(PROP_SIM_ID, null);
            if (sim1 != null || sim2 != null) {
                if (sim1 != null && sim2 != null) {
                    simCount = 2;
                } else {
                    simCount = 1;
                }
            }
        } else {
            String[] simList = getSimList4Qcom();
            // String.split drops trailing empty strings, so "a," yields one entry and counts as 1.
            // Lists of three or more entries also count as 1.
            if (simList != null && simList.length > 0) {
                if (simList.length == 1) {
                    simCount = 1;
                } else if (simList.length == 2) {
                    String sim1 = simList[0];
                    String sim2 = simList[1];
                    // Two entries count as two SIMs only when both are non-empty; for example,
                    // ",b" splits into an empty and a non-empty entry and counts as 1.
                    if (sim1 != null && sim1.length() != 0 && sim2 != null && sim2.length() != 0) {
                        simCount = 2;
                    } else {
                        simCount = 1;
                    }
                } else {
                    simCount = 1;
                }
            }
        }
        return simCount;
    }

    /**
     * On non-qcom hardware, returns the single-SIM property as read, or null when unset. On qcom,
     * returns the first list entry, with an empty entry turned into null.
     */
    public static String getSimId1() {
        String sim1 = null;
        String hardwarePro = SystemUtil.getSystemProperties(PROP_HARDWARE, null);
        if (hardwarePro == null || !hardwarePro.equals(DeviceUtil.PROP_QCOM)) {
            sim1 = SystemUtil.getSystemProperties(PROP_SIM_ID_SINGLE, null);
        } else {
            String[] simList = getSimList4Qcom();
            if (simList != null && simList.length > 0) {
                sim1 = simList[0];
                if (sim1 != null && sim1.length() == 0) {
                    sim1 = null;
                }
            }
        }

        return sim1;
    }

    public static String getSimId2() {
        String sim2 = null;
        String hardwarePro = SystemUtil.getSystemProperties(PROP_HARDWARE, null);
        if (hardwarePro == null || !hardwarePro.equals(DeviceUtil.PROP_QCOM)) {
            sim2 = SystemUtil.getSystemProperties(PROP_SIM_ID, null);
        } else {
            String[] simList = getSimList4Qcom();
            if (simList != null && simList.length > 0) {
                // On qcom, a one-entry list is used for SIM 2 as well, so "a" gives "a" from both
                // getSimId1 and getSimId2. Lists of three or more entries leave it null.
                if (simList.length == 1) {
                    sim2 = simList[0];
                } else if (simList.length == 2) {
                    sim2 = simList[1];
                }

                if (sim2 != null && sim2.length() == 0) {
                    sim2 = null;
                }
            }
        }
        return sim2;
    }

    /**
     * Returns null when the property is unset or empty; otherwise returns the comma-split entries,
     * e.g. "a,b" gives two.
     */
    public static String[] getSimList4Qcom() {
        String simList = SystemUtil.getSystemProperties(PROP_SIM_ID_SINGLE, null);
        String[] results = null;
        if (simList != null && simList.length() > 0) {
            results = simList.split(",");
        }

        return results;
    }

    @SuppressWarnings("SameParameterValue")
    public static String getSimTime1(Context context) {
        // A stored 0, which is also the default when unset, is returned as "0". Any other value is
        // treated as an elapsedRealtime reading and turned into the time since it; for example,
        // stored 5000 at a current 8000 gives "3000".
        long simTime1 = SystemSettingUtils.getLong(context.getContentResolver(), PARAM_SIM_TIME1, 0);
        if (simTime1 != 0) {
            simTime1 = SystemClock.elapsedRealtime() - simTime1;
        }
        return String.valueOf(simTime1);
    }

    @SuppressWarnings("SameParameterValue")
    public static String getSimTime2(Context context) {
        // Same rule as getSimTime1, applied to the st2 setting.
        long simTime2 = SystemSettingUtils.getLong(context.getContentResolver(), PARAM_SIM_TIME2, 0);
        if (simTime2 != 0) {
            simTime2 = SystemClock.elapsedRealtime() - simTime2;
        }
        return String.valueOf(simTime2);
    }

    @SuppressWarnings("SameParameterValue")
    public static String getSimId1(Context context) {
        // The sn1 setting wins when it is non-empty. Otherwise the property-based getSimId1 is
        // used, which may return null.
        String simName1 = SystemSettingUtils.getString(context.getContentResolver(), PARAM_SIM_NAME1);
        if (TextUtils.isEmpty(simName1)) {
            simName1 = getSimId1();
        }
        return simName1;
    }

    @SuppressWarnings("SameParameterValue")
    public static String getSimId2(Context context) {
        // Same rule with the sn2 setting, falling back to the property-based getSimId2.
        String simName2 = SystemSettingUtils.getString(context.getContentResolver(), PARAM_SIM_NAME2);
        if (TextUtils.isEmpty(simName2)) {
            simName2 = getSimId2();
        }
        return simName2;
    }


}
