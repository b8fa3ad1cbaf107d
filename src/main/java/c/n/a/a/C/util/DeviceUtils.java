/*
 * Static helpers that read device facts: system properties through reflection on
 * android.os.SystemProperties, this app's package info and version name, the SDK level, whether
 * the current input view config is floating, an asset file as one string, and an MD5 hex digest.
 * getOsVersion, getDeviceModel and getMarketName each try a fixed list of keys through
 * getSystemProperty and return the first non-empty value, or an empty string if none has one.
 */
package c.n.a.a.C.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.ime.layout.ImeViewManagerLocator;
import ime.view.manager.ImeViewManager;
import app.ime.input.core.utils.AppLog;
import app.util3.SystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {

    /**
     * Absolute external storage path, fixed by the static initializer when the class loads.
     */
    public static final String externalStorageDir;

    /**
     * Returns whatever SystemUtils.getImei gives for the context; the annotation only silences
     * lint's permission check.
     */
    @SuppressLint("MissingPermission")
    public static final String getAppKey(Context context) {
        return SystemUtils.getImei(context);
    }

    public static PackageInfo getPackageInfo(Context context) {
        // Looks up this app's own package; any exception is logged and turns into a null result.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
        } catch (Exception e) {
            AppLog.error("Utils", "getPackageInfo", e);
            return null;
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 获取系统版本信息
     */
    public static String getOsVersion() {
        // Keys are tried in order and the first non-empty value wins: if ro.build.version.bbk is
        // empty and ro.vivo.product.version is "X", "X" is returned and the remaining keys are not
        // read.
        String osVersion = getSystemProperty("ro.build.version.bbk");
        if (osVersion == null || osVersion.equals("")) {
            osVersion = getSystemProperty("ro.vivo.product.version");
        } else {
            return osVersion;
        }

        if (osVersion == null || osVersion.equals("")) {
            osVersion = getSystemProperty("ro.build.netaccess.version");
        } else {
            return osVersion;
        }

        if (osVersion == null || osVersion.equals("")) {
            osVersion = getSystemProperty("ro.build.software.version");
        } else {
            return osVersion;
        }

        if (osVersion == null || osVersion.equals("")) {
            // A null is mapped to an empty string, so this method never returns null.
            osVersion = "";
        }

        return osVersion;
    }

    public static boolean isFeatureEnabled() {
        // True when the input view manager's current config reports floating mode.
        return ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).getCurrentConfig().isFloating();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取手机型号
     */
    public static String getDeviceModel() {
        // Uses the same first-non-empty pattern as getOsVersion over four model keys, and falls
        // back to an empty string.
        String model = getSystemProperty("ro.product.model.bbk");
        if (model == null || model.equals("")) {
            model = getSystemProperty("ro.product.device");
        } else {
            return model;
        }

        if (model == null || model.equals("")) {
            model = getSystemProperty("ro.product.name");
        } else {
            return model;
        }

        if (model == null || model.equals("")) {
            model = getSystemProperty("ro.vivo.product.model");
        } else {
            return model;
        }

        if (model == null || model.equals("")) {
            model = "";
        }

        return model;
    }

    /**
     * 读取asset下的文件
     */
    public static String readAssetFile(Context context, String file) {
        BufferedReader bufReader = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF-8");
            bufReader = new BufferedReader(inputReader);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // readLine strips line terminators and none are added back, so a file with lines "a" and
        // "b" yields "ab".
        String line = "";
        StringBuffer result = new StringBuffer("");
        try {
            while ((line = bufReader.readLine()) != null)
                result.append(line);
        } catch (IOException e) {
            // A read error is printed and the text gathered so far is still returned.
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * 获取手机型号
     */
    public static String getMarketName() {
        // Tries five keys in order, the last being ro.product.model, and returns the first
        // non-empty value, or an empty string if all are empty.
        String marketName = getSystemProperty("ro.vivo.market.name");
        if (marketName == null || marketName.equals("")) {
            marketName = getSystemProperty("ro.vivo.coop.model");
        } else {
            return marketName;
        }

        if (marketName == null || marketName.equals("")) {
            marketName = getSystemProperty("ro.vivo.product.release.name");
        } else {
            return marketName;
        }

        if (marketName == null || marketName.equals("")) {
            marketName = getSystemProperty("ro.vivo.product.release.model");
        } else {
            return marketName;
        }

        if (marketName == null || marketName.equals("")) {
            marketName = getSystemProperty("ro.product.model");
        } else {
            return marketName;
        }

        if (marketName == null || marketName.equals("")) {
            marketName = "";
        }

        return marketName;
    }

    /**
     * 得到一个字符串的MD5
     */
    public static String getMd5(String string) {
        // TextUtils.isEmpty is true for both null and "", so both return null rather than a
        // digest.
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes; the 16-byte digest becomes 32 lowercase hex characters.
            byte[] bytes = digest.digest(string.getBytes(StandardCharsets.UTF_8));
            md5 = buildTextBytes(bytes);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the error is logged and null is returned.
            AppLog.error("Utils", "getMD5", e);
        }
        return md5;
    }

    private static String buildTextBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder(40);
        for (byte aByte : bytes) {
            // Masking turns the signed byte into a value from 0 to 255, so byte -1 becomes 255 and
            // prints as ff.
            int newByte = aByte & 0xff;
            // A value below 16 has a single hex digit, so a zero is prepended: 10 becomes "0a",
            // which keeps two characters per byte.
            if (newByte >> 4 == 0) {
                sb.append("0").append(Integer.toHexString(newByte));
            } else {
                sb.append(Integer.toHexString(newByte));
            }
        }
        return sb.toString();
    }

    public static String getSystemProperty(String key) {
        try {
            try {
                // Finds the static get(String, String) method by reflection and invokes it with
                // the key and an empty default.
                Class systemProperties = Class.forName("android.os.SystemProperties");
                Class[] parameterTypes = new Class[2];
                parameterTypes[0] = String.class;
                parameterTypes[1] = String.class;
                Method getMethod = systemProperties.getMethod("get", parameterTypes);
                Object args[] = new Object[2];
                args[0] = key;
                // An unset key returns an empty string, as does a failed reflective call.
                args[1] = "";
                // The Class object passed as the receiver is ignored, since the invoked method is
                // static.
                return (String) getMethod.invoke(systemProperties, args);
            } catch (Exception e) {
                // Any exception, such as a missing class or method, is logged and returns an empty
                // string.
                AppLog.error("Utils", "Utils", e);
                return "";
            }
        } catch (Throwable t) {
            // Non-exception throwables such as linkage errors also return an empty string, without
            // logging.
            return "";
        }
    }

    static {
        // Runs once at class load, so the path reflects external storage at that moment.
        externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String autoTestDir = externalStorageDir + "/ImeAutoTest";
    }
}
