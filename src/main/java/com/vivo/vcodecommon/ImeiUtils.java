/*
 * Finds a device identifier by trying sources in order, stopping at the first non-empty result: a
 * vendor adapter, then a carrier- or chipset-specific telephony call, then
 * TelephonyManager.getImei via reflection, then TelephonyManager.getDeviceId. The first non-empty
 * value is cached in mImei and returned on later calls without asking again. When every source
 * fails, SystemUtil.getDefaultImei is returned and nothing usable is cached. The chipset and
 * multi-SIM flags are fixed once in the static initializer and decide which vendor call is tried.
 */
package com.vivo.vcodecommon;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.util.TextUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vivo.util.VLog;

public final class ImeiUtils {

    public static final String TAG = RuleUtil.genTag(ImeiUtils.class);
    /**
     * Empty means nothing has been found yet; getImei retries every source while this is empty or
     * null.
     */
    public static String mImei = "";
    /**
     * Set only in the static block, from the exact product-solution string "MTK". Any other value,
     * including "QCOM" or lowercase "mtk", leaves it false.
     */
    public static boolean isMtk = false;
    public static boolean isMulSimCard = false;
    public static final int LOLLIPOP = 21;
    public static final int LOLLIPOP_MR1 = 22;
    //运营商是否是电信
    public static final boolean IS_CDMA_DEVICE =
            SystemUtil.getSystemProperties("ro.vivo.op.entry", "no").contains("CTCC");

    static {
        String product_solution = SystemUtil.getSystemProperties("ro.vivo.product.solution", "");
        if ("QCOM".equals(product_solution)) {

        } else if ("MTK".equals(product_solution)) {
            isMtk = true;
        }
        int mSdk = Build.VERSION.SDK_INT;
        // The multi-SIM check runs once, here, by reflection; a failure leaves isMulSimCard false.
        isMulSimCard = isMultiSimEnabled();
    }

    /**
     * [获取福斗应用ft_did].<br>
     */
    public static String funtouchSDKImei(final Context context) {
        // Starts as "" so that any failure below returns an empty string. getFtTelephony(context)
        // is called on the adapter class, then getImei(0) on the object it returns.
        String imei = "";
        try {
            Class<?> classType = Class.forName("android.telephony.FtTelephonyAdapter");
            Method getInstance = classType.getMethod("getFtTelephony", new Class[]{Context.class});
            if (null != getInstance) {
                Object object = getInstance.invoke(null, new Object[]{context});
                if (null != object) {
                    Method getImei = object.getClass().getMethod("getImei", int.class);
                    imei = (String) getImei.invoke(object, 0);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, TextUtil.newBuilder("get ft did error").append(e.toString()).toString());
        }
        return imei;
    }

    /**
     * Calls getDefault() and then getDeviceId(slotId) on the MediaTek extension class by
     * reflection; any exception, including a missing class, returns "".
     */
    public static String getDeviceIdOfMtk(int slotId) {
        try {
            Class<?> cls = Class
                    .forName("com.mediatek.telephony.TelephonyManagerEx");
            Method getDefault = cls.getMethod("getDefault");
            if (getDefault != null) {
                Object object = getDefault.invoke(null);
                Method getDeviceId = cls.getMethod("getDeviceId", int.class);
                if (getDeviceId != null) {
                    return (String) getDeviceId.invoke(object, slotId);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, TextUtil.newBuilder("get mtk did error").append(e.toString()).toString());
        }
        return "";
    }

    /**
     * Same pattern as getDeviceIdOfMtk, but against MSimTelephonyManager; getImei only ever asks
     * for slot 0.
     */
    public static String getDeviceIdOfQcom(int slotId) {
        try {
            Class<?> cls = Class
                    .forName("android.telephony.MSimTelephonyManager");
            Method getDefault = cls.getMethod("getDefault");
            if (getDefault != null) {
                Object object = getDefault.invoke(null);
                Method getDeviceId = cls.getMethod("getDeviceId", int.class);
                if (getDeviceId != null) {
                    return (String) getDeviceId.invoke(object, slotId);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, TextUtil.newBuilder("get qcom did error").append(e.toString()).toString());
        }
        return "";
    }

    public static String getImei(Context context) {
        // When SystemUtil.mStopImei is set, returns null at once, before the cache or any source
        // is consulted.
        if (SystemUtil.mStopImei) {
            return null;
        } else {

            if (TextUtils.isEmpty(mImei)) {
                TelephonyManager tm = (TelephonyManager) context.
                        getSystemService(Context.TELEPHONY_SERVICE);
                int mSdk = android.os.Build.VERSION.SDK_INT;
                // The vendor adapter is tried first. Only if it gives nothing does the carrier
                // flag pick the CDMA path; otherwise the chipset-specific call runs, for slot 0,
                // and only on multi-SIM devices.
                mImei = funtouchSDKImei(context);
                if (TextUtils.isEmpty(mImei)) {
                    if (IS_CDMA_DEVICE) {
                        mImei = getImei1OfCdma();
                    } else {
                        if (isMulSimCard) {
                            if (isMtk) {
                                mImei = getDeviceIdOfMtk(0);
                            } else {
                                mImei = getDeviceIdOfQcom(0);
                            }
                        }
                    }
                }

                if (TextUtils.isEmpty(mImei)) {
                    // Stays -1 when the reflective getPhoneCount call fails, which selects the
                    // no-argument getImei below. A count of 2 or more selects getImei(0). Each
                    // call puts back the original accessible flag after it succeeds.
                    int phoneCount = -1;
                    try {
                        Method getPhoneCount = tm.getClass().getMethod("getPhoneCount");
                        boolean isAccessible = getPhoneCount.isAccessible();
                        getPhoneCount.setAccessible(true);
                        String countStr = String.valueOf(getPhoneCount.invoke(tm));
                        phoneCount = Integer.parseInt(countStr);
                        getPhoneCount.setAccessible(isAccessible);
                    } catch (InvocationTargetException | IllegalArgumentException | IllegalAccessException | NoSuchMethodException e) {
                        VLog.e(TAG, TextUtil.newBuilder("get ph count error.").append(e.toString()).toString());
                    }
                    try {
                        if (phoneCount <= 1) {
                            Method getImei = tm.getClass().getMethod("getImei");
                            boolean isAccessible = getImei.isAccessible();
                            getImei.setAccessible(true);
                            mImei = (String) getImei.invoke(tm);
                            getImei.setAccessible(isAccessible);
                        } else {
                            Method getImei = tm.getClass().getMethod("getImei", int.class);
                            boolean isAccessible = getImei.isAccessible();
                            getImei.setAccessible(true);
                            mImei = (String) getImei.invoke(tm, new Object[]{0});
                            getImei.setAccessible(isAccessible);
                        }
                    } catch (NoSuchMethodException | InvocationTargetException | IllegalArgumentException | IllegalAccessException e) {
                        VLog.e(TAG, TextUtil.newBuilder("get did error.").append(e.toString()).toString());
                    }
                }

                // The public getDeviceId call is the last source. A SecurityException from it is
                // logged and leaves mImei as it was.
                if (TextUtils.isEmpty(mImei)) {
                    try {
                        mImei = tm.getDeviceId();
                    } catch (SecurityException e) {
                        VLog.e(TAG, TextUtil.newBuilder("getdid error. ").append(e.toString()).toString());
                    }
                }

                if (TextUtils.isEmpty(mImei)) {
                    // The fallback value is returned but not stored, so the next call repeats the
                    // whole lookup.
                    return SystemUtil.getDefaultImei();
                } else {
                    return mImei;
                }
            } else {
                return mImei;
            }
        }
    }

    /**
     * Gets the telephony binder from ServiceManager, wraps it with ITelephony.Stub.asInterface and
     * calls getImei on it, all by reflection. A null interface or any of the listed exceptions
     * returns "".
     */
    public static String getImei1OfCdma() {
        try {
            final Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            final Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            final Object iPhone = getServiceMethod.invoke(null, Context.TELEPHONY_SERVICE);
            final Class<?> iTelephonyClass = Class.forName("com.android.internal.telephony.ITelephony$Stub");
            final Method asInterfaceMethod = iTelephonyClass.getMethod("asInterface", IBinder.class);
            Object iTelephony = asInterfaceMethod.invoke(null, iPhone);
            if (iTelephony != null) {
                final Method getImeiMethod = iTelephony.getClass().getMethod("getImei");
                return (String) getImeiMethod.invoke(iTelephony);
            }
        } catch (final IllegalArgumentException | InvocationTargetException | IllegalAccessException | NoSuchMethodException | ClassNotFoundException e) {
            VLog.e(TAG, "get ct did error.");
        }
        return "";
    }

    /**
     * Calls TelephonyManager.getDefault().isMultiSimEnabled() by reflection; any exception is
     * logged and gives false.
     */
    public static boolean isMultiSimEnabled() {
        boolean isMse = false;
        try {
            Class<?> cls = Class.forName("android.telephony.TelephonyManager");
            Method getDefault = cls.getMethod("getDefault");
            if (getDefault != null) {
                Object object = getDefault.invoke(null);
                Method isMultiSimEnabled = cls.getMethod("isMultiSimEnabled");
                if (isMultiSimEnabled != null) {
                    return (boolean) isMultiSimEnabled.invoke(object);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, TextUtil.newBuilder("get mse error. ").append(e.toString())
                    .toString());
        }

        return isMse;
    }
}
