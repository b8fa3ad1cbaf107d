/*
 * Lazily looks up app and device facts and caches them in public static fields: the ROM version
 * from FtBuild, the package version name and code, a system-property region flag, the phone's
 * device identifier and a marketing or model name. Each getter returns the cached value once it is
 * set. Most getters leave the field unset when a lookup throws, so the next call tries again;
 * isOverseas instead stores its answer even after a failure. Errors are logged through ImeLog or
 * TextUtil rather than thrown.
 */
package app.util3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.FtBuild;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import app.util.TextUtil;

public class CommonUtils {
    private static final String TAG = "CommonUtils";
    /**
     * -1 means not yet read; getVersionName and getVersionCode both fill this field together with
     * versionName.
     */
    public static int versionCode = -1;
    public static String versionName;
    public static String imei;
    public static float romVersion;
    public static String marketName;
    /**
     * Holds "unknown" until isOverseas first runs, then "overseas" or another value for which
     * isOverseas returns false.
     */
    public static String regionType = "unknown";

    public static float getRomVersion() {
        // Zero doubles as the not-yet-read marker, so a ROM version of exactly 0, or a thrown
        // lookup, is retried on every call.
        if (romVersion == 0.0f) {
            try {
                float romVersion2 = FtBuild.getRomVersion();
                romVersion = romVersion2;
            } catch (Throwable e) {
                ImeLog.error(TAG, "getRomVersion " + e.getMessage());
            }
        }
        return romVersion;
    }

    public static String getVersionName(Context context) {
        // Both version fields come from the same PackageInfo, so a call here also lets a later
        // getVersionCode return without querying the package manager.
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                ImeLog.error(TAG, "getVersionName " + e.getMessage());
            }
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // A null context skips the lookup and returns the cached value, which is -1 if nothing has
        // been read yet.
        if (versionCode == -1 && context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                ImeLog.error(TAG, "getVersionCode " + e.getMessage());
            }
        }
        return versionCode;
    }

    public static boolean isOverseas() {
        if (TextUtils.equals(regionType, "unknown")) {
            String result = null;
            try {
                Class<?> clszSystemProperties = Class.forName("android.os.SystemProperties");
                Method mtdGet = clszSystemProperties.getMethod("get", String.class, String.class);
                // Reflection reaches the hidden SystemProperties.get(key, default); "no" is
                // returned when the property is not set.
                result = (String) mtdGet.invoke(null, "ro.vivo.product.overseas", "no");
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                ImeLog.error(TAG, "error: " + e.getMessage());
            }
            // Only a value equal to "yes", ignoring case, counts as overseas. A failed reflective
            // call leaves result null, which is cached as not overseas, so the property is not
            // read again.
            regionType = "yes".equalsIgnoreCase(result) ? "overseas" : "demestic";
        }
        return TextUtils.equals(regionType, "overseas");
    }

    public static String urlEncode(String value) {
        try {
            // Form-encodes as UTF-8; for example, "a b&c" becomes "a+b%26c". Any exception returns
            // the input unchanged.
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    public static String getImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                // 0 is PackageManager.PERMISSION_GRANTED. Without READ_PHONE_STATE the field stays
                // empty and is looked up again on the next call.
                if (telephonyManager != null && ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 the identifier of slot 0 is read; older releases fall back
                        // to getDeviceId.
                        imei = telephonyManager.getImei(0);
                    } else {
                        imei = telephonyManager.getDeviceId();
                    }
                }
            } catch (Exception e) {
                TextUtil.logException(e, TextUtil.newBuilder("getDeviceImei "), TAG);
            }
        }
        return imei;
    }

    public static String getMarketName() {
        if (marketName == null) {
            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method method = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
                marketName = (String) method.invoke(systemPropertiesClass, "ro.vivo.market.name", null);
                // An empty market-name property falls back to the model property. An empty result
                // is still stored, so only an exception leaves marketName null and retried.
                if (TextUtils.isEmpty(marketName)) {
                    marketName = (String) method.invoke(systemPropertiesClass, "ro.product.model", null);
                }
            } catch (Exception e) {
                TextUtil.logException(e, TextUtil.newBuilder("error: "), TAG);
            }
        }
        return marketName;
    }
}
