/*
 * Reads device facts, mostly through reflective access to android.os.SystemProperties, and turns
 * them into SIM, data-slot and OS information. getSystemProperty underlies the SIM lookups. On
 * hardware reporting "qcom", one comma-separated property lists both slots' operators and
 * getSimOperatorArray splits it; on other hardware each slot has its own property. reportSimState
 * combines these lookups into a SIM count and writes the count, timestamps, operator values and
 * the default data slot through SettingsWriter. The remaining methods answer OS-name, ROM-version,
 * API-level and manufacturer questions and share no state.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.util.TextUtil;
import com.vivo.upgradelibrary.common.log.Logger;

import java.lang.reflect.Method;

public final class DeviceUtils {


    /**
     * 通过反射读取系统属性，空值返回null
     */
    public static String getSystemProperty(String name) {
        String value = null;
        try {
            // SystemProperties is a hidden platform class, so it is reached by name. invoke with a
            // null receiver calls the public static get(String).
            Class clzz = Class.forName("android.os.SystemProperties");
            Method getStringMethod = clzz.getMethod("get", String.class);
            value = (String) getStringMethod.invoke(null, name);
        } catch (Exception e) {
            TextUtil.errorValue(e, "Exception:", "Device", e);
        }
        // An unset property comes back as an empty string and is turned into null here, and a
        // reflection failure also leaves null, so callers need only one null check.
        return ((value == null || value.length() == 0) ? null : value);
    }

    /**
     * 读取第一张sim卡，常规双卡支持
     */
    public static String getSimOperator1() {
        String sopName = null;
        String hardWare = DeviceUtils.getSystemProperty("ro.boot.hardware");
        // On this hardware one property lists both slots and slot one is the first entry. Example:
        // ",b" splits into ["", "b"], so the empty first entry becomes null below.
        if (hardWare != null && hardWare.equals("qcom")) {
            String[] simSop = getSimOperatorArray();
            if (simSop != null && simSop.length > 0) {
                sopName = simSop[0];
                if (sopName != null && sopName.equals("")) {
                    sopName = null;
                }
            }

        } else {
            // Elsewhere the first slot has its own property, and getSystemProperty already maps an
            // empty value to null.
            sopName = getSystemProperty("gsm.sim.operator.numeric");
        }

        return sopName;
    }

    /**
     * 读取第二张sim卡，常规双卡支持
     */
    public static String getSimOperator2() {
        String sopName = null;
        String hardWare = DeviceUtils.getSystemProperty("ro.boot.hardware");
        if (hardWare != null && hardWare.equals("qcom")) {
            String[] simSop = getSimOperatorArray();
            if (simSop != null && simSop.length > 0) {
                // String.split drops trailing empty entries, so "a," gives a one-element array and
                // "a" is returned here as the second slot too. An array longer than two leaves the
                // result null.
                if (simSop.length == 1) {
                    sopName = simSop[0];
                } else if (simSop.length == 2) {
                    sopName = simSop[1];
                }

                if (sopName != null && sopName.equals("")) {
                    sopName = null;
                }
            }
        } else {
            // On other hardware the second slot is kept in a separate property with a .2 suffix.
            sopName = getSystemProperty("gsm.sim.operator.numeric.2");
        }

        return sopName;
    }

    /**
     * Returns null rather than an empty array when the property is unset, so callers test for null
     * before reading the length.
     */
    public static String[] getSimOperatorArray() {
        String operators = getSystemProperty("gsm.sim.operator.numeric");
        if (operators != null && operators.length() > 0) {
            return operators.split(",");
        }
        return null;
    }

    /**
     * 读取流量卡槽信息
     */
    public static String getDefaultDataPhoneId() {
        // -99 marks failure: if either reflective lookup or call throws, the caller receives the
        // string "-99".
        int result = -99;
        try {
            Class<?> subManagerCls = Class.forName("android.telephony.SubscriptionManager");
            // getDefaultDataSubId gives the subscription id of the data SIM and getSlotId maps it
            // to a slot index. Both are looked up by name and invoked statically.
            Method methodGetDefaultSubsId = subManagerCls.getMethod("getDefaultDataSubId");
            Method methodGetSlotById = subManagerCls.getMethod("getSlotId", int.class);
            int subsId = (Integer) methodGetDefaultSubsId.invoke(null);
            result = (Integer) methodGetSlotById.invoke(null, subsId);
        } catch (Exception e) {
            TextUtil.debugValue(e, "getDefaultDataPhoneId , ", "Device");
        }
        return String.valueOf(result);
    }

    /**
     * Counts SIMs, then writes per-slot timestamps and operators. sim_state is 1 for slot one
     * alone, 2 for slot two alone and 3 for both, and sf holds the count. When no SIM is found,
     * only "ms" is written.
     */
    public static void reportSimState(Context ctx) {

        ContentResolver cr = ctx.getContentResolver();
        String hardWare = DeviceUtils.getSystemProperty("ro.boot.hardware");
        int simcount = 0;
        if (hardWare != null && hardWare.equals("qcom")) {
            String[] simSop = getSimOperatorArray();
            if (simSop != null && simSop.length > 0) {
                // Any array length other than two counts as one SIM. With exactly two entries,
                // both must be non-empty to count as two.
                if (simSop.length != 2) {
                    simcount = 1;
                } else {
                    String sopName1 = simSop[0];
                    String sopName2 = simSop[1];
                    if (sopName1 != null && !sopName1.equals("")
                            && sopName2 != null && !sopName2.equals("")) {
                        simcount = 2;
                    } else {
                        simcount = 1;
                    }
                }
            }
        } else {
            String sopName1 = getSystemProperty("gsm.sim.operator.numeric");
            String sopName2 = getSystemProperty("gsm.sim.operator.numeric.2");

            // The count is the number of non-null slot properties: one null gives 1, none null
            // gives 2, and both null leaves 0.
            if (sopName1 != null || sopName2 != null) {
                if (sopName1 == null || sopName2 == null) {
                    simcount = 1;
                } else {
                    simcount = 2;
                }
            }
        }

        // With one SIM, the slot is chosen by whether slot one has an operator. If it has none,
        // slot two is recorded even when its value is null.
        if (simcount == 1) {
            String sim1 = getSimOperator1();
            if (sim1 != null) {
                // elapsedRealtime is the time since boot, so st1 and st2 are boot-relative, not
                // wall-clock times.
                SettingsWriter.putLong(cr, "st1", SystemClock.elapsedRealtime());
                SettingsWriter.putString(cr, "sn1", sim1);
                SettingsWriter.putInt(cr, "sf", simcount);
                SettingsWriter.putInt(cr, "sim_state", 1);
            } else {
                String sim2 = getSimOperator2();
                SettingsWriter.putLong(cr, "st2", SystemClock.elapsedRealtime());
                SettingsWriter.putString(cr, "sn2", sim2);
                SettingsWriter.putInt(cr, "sf", simcount);
                SettingsWriter.putInt(cr, "sim_state", 2);
            }
        } else if (simcount == 2) {
            String sim1 = getSimOperator1();
            String sim2 = getSimOperator2();
            SettingsWriter.putLong(cr, "st1", SystemClock.elapsedRealtime());
            SettingsWriter.putString(cr, "sn1", sim1);
            SettingsWriter.putLong(cr, "st2", SystemClock.elapsedRealtime());
            SettingsWriter.putString(cr, "sn2", sim2);
            SettingsWriter.putInt(cr, "sf", simcount);
            SettingsWriter.putInt(cr, "sim_state", 3);
        }

        // Written whatever the SIM count is; the value is "-99" when the slot lookup fails.
        String ms = getDefaultDataPhoneId();
        SettingsWriter.putString(cr, "ms", ms);

    }


    /**
     * Set once at class load: a vivo ROM of major version 3.
     */
    public static final boolean isRom3 = (int) VersionUtil.getRomVersion() == 3;

    /**
     * Read through SystemUtils with an empty default, so the OS-name checks below compare against
     * that default when the property is unset.
     */
    public static String getOsName() {
        return SystemUtils.getSystemProperty("ro.vivo.os.name", "");
    }

    public static String getOsVersion() {
        return SystemUtils.getSystemProperty("ro.vivo.os.version", "");
    }

    public static boolean isOs11Supported() {
        return VersionUtil.isRomVersionAtLeast11();
    }

    public static boolean isVosSupported() {
        return "vos".equalsIgnoreCase(getOsName());
    }

    public static boolean isMonsterUiSupported() {
        return "monsterui".equalsIgnoreCase(getOsName());
    }

    /**
     * A vivo phone, where the app store can take the upgrade over.
     */
    public static boolean isSupportedDevice() {
        return isVivoDevice() && !"tablet".equals(SystemUtils.getDeviceType());
    }

    /**
     * PowerManager.isPowerSaveMode exists from Android 5.0.
     */
    public static boolean hasPowerManagerApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Thin wrapper over Class.getMethod. Only public methods, including inherited ones, are found,
     * and a missing method throws NoSuchMethodException to the caller.
     */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        return cls.getMethod(name, parameterTypes);
    }

    /**
     * 判断Vivo设备
     */
    public static boolean isVivoDevice() {
        // A missing manufacturer counts as a non-match instead of failing.
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            Logger.info("Device", "Build.MANUFACTURER is null");
            return false;
        }
        // Lower-cases the manufacturer and accepts either marker: the first anywhere in the
        // string, the second only as a prefix.
        return Build.MANUFACTURER.toLowerCase().contains("bbk") || Build.MANUFACTURER.toLowerCase().startsWith("vivo");
    }


}
