/*
 * Static helpers for app and device facts: package info and version, ROM version, device model and
 * market name, the current process name, and MD5 hex digests, some with a timestamp added. Each
 * property getter tries a fixed list of system property keys in order. It returns the first value
 * that is non-null, non-empty and not "unknown", and "" if none qualifies. Properties are read
 * through getSystemProperty by reflection, which gives "unknown" for an unset key and "" on any
 * failure. Both of those results are rejected, so the next key is tried.
 */
package app.util.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.util3.AppLog;
import app.util3.SystemUtils;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {

    /**
     * The external storage root is computed once, when the class is loaded.
     */
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    static {
        String autoTestDir = externalStorageRoot + "/ImeAutoTest";
    }


    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            // Any failure, such as a missing package manager, is logged and gives null rather than
            // throwing.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            AppLog.errorPublic("Utils", "getPackageInfo", e);
        }
        return info;
    }

    public static int getVersionCode(Context context) {
        // Looks the package info up a second time for the value. It returns -1 when the lookup
        // fails.
        if (getPackageInfo(context) != null) {
            return getPackageInfo(context).versionCode;
        }
        return -1;
    }

    public static String getVersionName(Context context) {
        // Returns "" rather than null when the package info cannot be read.
        if (getPackageInfo(context) != null) {
            return getPackageInfo(context).versionName;
        }
        return "";
    }

    public static String getVivoRomVersion() {
        String vesion = getSystemProperty("ro.build.version.bbk");
        if (vesion != null && !vesion.equals("") && !vesion.equals("unknown")) {
            return vesion;
        }
        vesion = getSystemProperty("ro.vivo.product.version");
        if (vesion != null && !vesion.equals("") && !vesion.equals("unknown")) {
            return vesion;
        }
        vesion = getSystemProperty("ro.build.netaccess.version");
        if (vesion != null && !vesion.equals("") && !vesion.equals("unknown")) {
            return vesion;
        }
        vesion = getSystemProperty("ro.build.software.version");
        if (vesion != null && !vesion.equals("") && !vesion.equals("unknown")) {
            return vesion;
        }
        return "";
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process list is matched against this process's pid. If no entry matches, the result
        // is "".
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    public static String getDeviceModel() {
        String deviceModel = getSystemProperty("ro.product.model.bbk");
        if (deviceModel != null && !deviceModel.equals("") && !deviceModel.equals("unknown")) {
            return deviceModel;
        }
        deviceModel = getSystemProperty("ro.product.device");
        if (deviceModel != null && !deviceModel.equals("") && !deviceModel.equals("unknown")) {
            return deviceModel;
        }
        deviceModel = getSystemProperty("ro.product.name");
        if (deviceModel != null && !deviceModel.equals("") && !deviceModel.equals("unknown")) {
            return deviceModel;
        }
        deviceModel = getSystemProperty("ro.vivo.product.model");
        if (deviceModel != null && !deviceModel.equals("") && !deviceModel.equals("unknown")) {
            return deviceModel;
        }
        return "";
    }

    public static String getMarketName() {
        String marketName = getSystemProperty("ro.vivo.market.name");
        if (marketName != null && !marketName.equals("") && !marketName.equals("unknown")) {
            return marketName;
        }
        marketName = getSystemProperty("ro.vivo.coop.model");
        if (marketName != null && !marketName.equals("") && !marketName.equals("unknown")) {
            return marketName;
        }
        marketName = getSystemProperty("ro.vivo.product.release.name");
        if (marketName != null && !marketName.equals("") && !marketName.equals("unknown")) {
            return marketName;
        }
        marketName = getSystemProperty("ro.vivo.product.release.model");
        if (marketName != null && !marketName.equals("") && !marketName.equals("unknown")) {
            return marketName;
        }
        marketName = getSystemProperty("ro.product.model");
        if (marketName != null && !marketName.equals("") && !marketName.equals("unknown")) {
            return marketName;
        }
        return "";
    }

    public static String md5(String string) {
        // Null or empty input gives null rather than the digest of an empty string.
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] digest = instance.digest(string.getBytes(StandardCharsets.UTF_8));
            // An MD5 digest is 16 bytes, which become 32 hex characters, so a capacity of 40
            // avoids regrowing the builder.
            StringBuilder hex = new StringBuilder(40);
            for (byte d : digest) {
                // Masking turns the signed byte into 0 to 255. For example, the byte -1 becomes
                // 255 and prints as "ff" rather than a negative value.
                int value = d & 0xff;
                // A value below 16 has a zero high nibble, and toHexString gives it one digit. For
                // example, 10 gives "a", which is padded to "0a" so every byte takes exactly two
                // characters.
                if (value >> 4 == 0) {
                    hex.append("0").append(Integer.toHexString(value));
                } else {
                    hex.append(Integer.toHexString(value));
                }
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            AppLog.errorPublic("Utils", "getMD5", e);
        }
        // Reached only when the platform has no MD5 provider. The caller then gets null.
        return null;
    }

    public static String getSystemProperty(String key) {
        try {
            // android.os.SystemProperties is not part of the public SDK, so its static get(key,
            // default) is found by reflection.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            // The receiver is ignored for a static method. "unknown" is the default returned for a
            // key with no value.
            return (String) method.invoke(clazz, key, "unknown");
        } catch (Exception e) {
            AppLog.errorPublic("Utils", "Utils", e);
            return "";
        } catch (Throwable t) {
            return "";
        }
    }

    public static String md5WithTimestamp(String device) {
        // The millisecond clock is appended so that repeated calls with the same device string
        // give different hashes. The "_" joiner keeps the input non-empty, so md5 never returns
        // null for being empty.
        return md5(device + "_" + System.currentTimeMillis());
    }

    public static String createTimestampedId() {
        // Builds the same kind of time-salted hash as md5WithTimestamp, seeded with the device's
        // vaid from SystemUtils instead of a caller-supplied string.
        final String vaid = SystemUtils.getVaid();
        return md5(vaid + "_" + System.currentTimeMillis());
    }
}
