/*
 * Gathers device, build and app facts for the rest of the library, mostly from system properties,
 * sysfs files, hidden platform classes reached by reflection and Build fields. Nearly every
 * property lookup goes through getSystemProperties, which turns a missing or empty value or a
 * failed call into the caller's default, so callers compare against UNKNOWN or an empty string
 * instead of catching errors. Some results are cached in mutable static fields (software version,
 * storage id, StatFs and block size), and several flags are one-way switches flipped by setters
 * and read by the matching getters.
 */
package com.vivo.vcodecommon;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import app.util.TextUtil;

import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

import vivo.util.VLog;

public class SystemUtil {
    public static final String TAG = RuleUtil.genTag(SystemUtil.class);

    /**
     * System property keys read through a getprop shell call by getRomVersion, one per brand
     * constant below, for devices that lack the vendor ROM version property.
     */
    public static final String KEY_HUAWEI = "ro.build.version.emui";
    public static final String KEY_OPPO = "ro.build.version.opporom";
    public static final String KEY_XIAOMI = "ro.miui.ui.version.name";

    public static final String BRAND_HUAWEI = "huawei";
    public static final String BRAND_OPPO = "oppo";
    public static final String BRAND_XIAOMI = "xiaomi";

    public static final String UNKNOWN = "unknown";

    /**
     * Cached by getSoftwareVersion on first call and never cleared afterwards.
     */
    public static String mSoftwareVersion;
    public static String mImei = "";
    /**
     * Cache for getUfsid; only a non-empty value stops later calls from reading the hardware
     * again.
     */
    public static String mUfsid = "";
    public static String mBrand = "";
    /**
     * Single shared StatFs reused by getStatFs; mBlockSize is taken only when it is first created.
     */
    public static StatFs mStatFs;
    public static long mBlockSize;

    /**
     * Monitor that serialises the sysfs reads in getUfsId.
     */
    public static final byte[] LOCK = new byte[0];

    /**
     * One-way flags: the setters only ever set these to true, and nothing in this class resets
     * them.
     */
    public static volatile boolean mOverSea = false;
    public static volatile boolean mVivoIdentifier = false;
    public static volatile boolean mStopImei = false;
    public static volatile boolean mStopEmmcid = false;

    public static final int DEFAULT_SLOT_INDEX = 0;
    /**
     * Placeholder identifiers returned by getDefaultImei, picked by API level.
     */
    public static final String DEFAULT_IMEI = "123456789012345";
    public static final String DEFAULT_IMEI_Q = "100000000000010";

    /**
     * True from API 29 onward, since it compares strictly greater than API 28.
     */
    public static boolean equalOrAboveAndroidQ() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static String getPDName() {
        return getSystemProperties("ro.vivo.product.model", UNKNOWN);
    }

    public static boolean getPcTestConnection() {
        // True only when the property is exactly "1"; a missing property yields the default "0".
        return "1".equals(getSystemProperties("log.tag.vcode_tool", "0"));
    }

    /**
     *     优先返回ufsid，拿不到就返回emmcid
     */
    public static String getUfsId() {
        // Reads the UFS id first and falls back to the eMMC CID only when the first read is empty
        // or throws, all under LOCK so concurrent callers do not read sysfs at the same time.
        String textUfsId = "";
        synchronized (LOCK) {
            try {
                // Passing max 0 makes readTextFile read the whole file, including sysfs files that
                // report a length of 0.
                textUfsId = readTextFile(new File("/sys/ufs/ufsid"), 0, null).trim();
            } catch (Exception e) {
                LogUtil.i(TAG, "getUf error " + e.getMessage());
                textUfsId = "";
            }

            if (TextUtils.isEmpty(textUfsId)) {
                try {
                    textUfsId = readTextFile(new File("/sys/block/mmcblk0/device/cid"), 0, null).trim();
                } catch (Exception e) {
                    LogUtil.i(TAG, "getEm error " + e.getMessage());
                }
            }
        }
        return textUfsId;
    }

    /**
     *     兼容安卓P api28
     */
    public static String getEmmcIdForAndroidP() {
        String textEmmcId = "";

        // Returns an empty string below API 28, where the hidden device-info class is not
        // expected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return textEmmcId;
        }
        try {
            // Builds the hidden class with its no-argument constructor and calls getEmmcId on that
            // instance; any failure along the way gives an empty string.
            Class c = Class.forName("android.util.FtDeviceInfo");
            Method getEmmcId = c.getMethod("getEmmcId");
            Object deviceInfo = c.newInstance();
            textEmmcId = (String) getEmmcId.invoke(deviceInfo);
        } catch (Exception e) {
            LogUtil.i(TAG, "getEmForAndroidP failed " + e);
            textEmmcId = "";
        }
        return textEmmcId;
    }

    /**
     *     兼容安卓P api28
     */
    public static String getUFSIdForAndroidP() {
        String textUfsId = "";

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return textUfsId;
        }
        try {
            // Same reflective path as getEmmcIdForAndroidP but calls getUFSId.
            Class c = Class.forName("android.util.FtDeviceInfo");
            Method getUFSId = c.getMethod("getUFSId");
            Object deviceInfo = c.newInstance();
            textUfsId = (String) getUFSId.invoke(deviceInfo);
        } catch (Exception e) {
            LogUtil.i(TAG, "getUfForAndroidP failed " + e);
            textUfsId = "";
        }
        return textUfsId;
    }

    public static String getAndroidVer() {
        return Build.VERSION.RELEASE == null ? UNKNOWN : Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND == null ? UNKNOWN : Build.BRAND;
    }

    public static String getModelName() {
        // Tries the overseas market name, then the domestic market name, and finally Build.MODEL;
        // each property name is prefixed with the brand word and a space unless it already
        // contains it, ignoring case.
        String overSeaModel = getSystemProperties("ro.vivo.internet.name", UNKNOWN);
        if (!TextUtils.isEmpty(overSeaModel) && !UNKNOWN.equals(overSeaModel)) {
            if (!overSeaModel.toLowerCase().contains("vivo")) {
                overSeaModel = TextUtil.concat("vivo ", overSeaModel);
            }
            return overSeaModel;
        }
        String domesticModel = getSystemProperties("ro.vivo.market.name", UNKNOWN);
        if (UNKNOWN.equals(domesticModel) || TextUtils.isEmpty(domesticModel)) {
            return Build.MODEL;
        }
        if (!domesticModel.toLowerCase().contains("vivo")) {
            domesticModel = TextUtil.concat("vivo ", domesticModel);
        }
        return domesticModel;
    }

    public static String getElapsedTime() {
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    public static String getSoftwareVersion() {
        if (mSoftwareVersion == null) {
            mSoftwareVersion = getSystemProperties("ro.vivo.product.version", UNKNOWN);
        }

        // When the property is missing, getSystemProperties hands back the UNKNOWN constant
        // itself, which is the reference this check matches, and Build.DISPLAY is used instead.
        if (mSoftwareVersion == null || mSoftwareVersion == UNKNOWN) {
            mSoftwareVersion = Build.DISPLAY;
        }
        return mSoftwareVersion;
    }

    public static String getDefaultImei() {
        return equalOrAboveAndroidQ() ? DEFAULT_IMEI_Q : DEFAULT_IMEI;
    }

    public static boolean getStopImei() {
        return mStopImei;
    }

    public static void setStopImei(boolean v) {
        mStopImei = v;
    }

    public static boolean getStopEmmcid() {
        return mStopEmmcid;
    }

    public static void setStopEmmcid(boolean v) {
        mStopEmmcid = v;
    }

    public static String getCountryCode(Context context) {
        // Falls back in order: region property, then customisation property, then the country of
        // the context's current locale; the empty default is what makes each fallback trigger.
        String country = getSystemProperties("ro.product.country.region", "");
        if (TextUtils.isEmpty(country)) {
            country = getSystemProperties("ro.product.customize.bbk", "");
        }
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return country;
    }

    public static StatFs getStatFs(String path) {
        // The first call creates the StatFs and records its block size; later calls reuse it and
        // restat with the new path, leaving mBlockSize from the first path.
        if (mStatFs == null) {
            mStatFs = new StatFs(path);
            mBlockSize = mStatFs.getBlockSizeLong();
        } else {
            mStatFs.restat(path);
        }
        return mStatFs;
    }

    public static long getAvailableMemorySize() {
        long availableMemorySize = 0;
        try {
            String status = Environment.getExternalStorageState();
            // Stays 0 when storage is not mounted, the directory is missing, or an exception
            // occurs. Example: 1,000 available blocks with a 4096-byte block size give 4,096,000
            // bytes.
            if (Environment.MEDIA_MOUNTED.equals(status)) {
                String path = Environment.getExternalStorageDirectory().getPath();
                if (new File(path).exists()) {
                    StatFs stat = getStatFs(path);
                    availableMemorySize = stat.getAvailableBlocksLong() * mBlockSize;
                }
                LogUtil.i(TAG, "availableMemorySize = " + availableMemorySize);
            }
        } catch (Exception e) {
            VLog.e(TAG, "get disk free space error", e);
        }
        return availableMemorySize;
    }

    public static int getTier() {
        // Calls a static method on a hidden build class by reflection; -1 means the class or
        // method could not be reached. getOsVersion and getOsName follow the same pattern and
        // return null on failure.
        int ret = -1;
        try {
            Class c = Class.forName("android.os.FtBuild");
            Method getTierLevel = c.getMethod("getTierLevel");
            ret = (Integer) getTierLevel.invoke(null);
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getOsVersion() {
        String osVersion = null;
        try {
            Class c = Class.forName("android.os.FtBuild");
            Method getOsVersion = c.getMethod("getOsVersion");
            osVersion = (String) getOsVersion.invoke(null);
        } catch (Exception e) {
        }
        return osVersion;
    }

    public static String getOsName() {
        String osName = null;
        try {
            Class c = Class.forName("android.os.FtBuild");
            Method getOsName = c.getMethod("getOsName");
            osName = (String) getOsName.invoke(null);
        } catch (Exception e) {
        }
        return osName;
    }

    public static void setVivoIdentifier() {
        mVivoIdentifier = true;
    }

    public static boolean isDefaultVivoIdentifier() {
        return mVivoIdentifier;
    }

    public static void setOverSea() {
        mOverSea = true;
    }

    public static boolean isOtherBrandOversea() {
        return mOverSea;
    }

    public static boolean isOversea() {
        // True if the property is exactly "yes" or setOverSea has been called at any earlier
        // point.
        return "yes".equals(getSystemProperties("ro.vivo.product.overseas", "")) || mOverSea;
    }

    public static String getCustomName() {
        return getSystemProperties("ro.build.gn.custom", UNKNOWN);
    }

    public static String getUfsid() {
        // Order of attempts: cached value, then reflective UFS id and eMMC id on API 28+, then the
        // sysfs reads in getUfsId. An empty result is stored but not treated as cached.
        if (!TextUtils.isEmpty(mUfsid)) {
            return mUfsid;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            /* Android P and above, Read ufsid */
            mUfsid = getUFSIdForAndroidP();
            if (TextUtils.isEmpty(mUfsid)) {
                /* Android P and above, Read emmcid */
                mUfsid = getEmmcIdForAndroidP();
            }
        }

        if (TextUtils.isEmpty(mUfsid)) {
            /* Fallback, Read UFS ID or eMMC CID */
            mUfsid = getUfsId();
        }

        return mUfsid;
    }

    public static String getProcessNameByPID(Context ctx, int pid) {
        try {
            // Scans the running app processes for the given pid; returns UNKNOWN when the service
            // or list is null, no entry matches, or the lookup throws.
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo rapi : processes) {
                        if (rapi.pid == pid) {
                            return rapi.processName;
                        }
                    }
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "getProcessName error", e);
        }

        return UNKNOWN;
    }

    public static String getProcessName(Context ctx) {
        return getProcessNameByPID(ctx, android.os.Process.myPid());
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        return PackageUtil.getAppVersionName(context);
    }

    public static String getAppVersionCode(Context context) {
        return String.valueOf(PackageUtil.getAppVersionCode(context));
    }

    public static String getSystemProperties(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // Calls the hidden single-argument SystemProperties.get by reflection; a null or empty
            // result, or any exception, becomes defaultValue.
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            value = (String) get.invoke(null, key);
        } catch (Exception e) {
            VLog.e(TAG, "getSystemProperties key = " + key + " error ", e);
            value = defaultValue;
        }
        if (value == null || value.length() == 0) {
            value = defaultValue;
        }

        return value;
    }

    public static String getRomVersion() {
        String romVersion = getSystemProperties("ro.vivo.rom.version", UNKNOWN);
        // Only when the vendor ROM version property is missing is a brand-specific key read. Other
        // brands keep UNKNOWN, and getProp may give null.
        if (UNKNOWN.equals(romVersion)) {
            //不是vivo手机，按品牌读取
            String brand = getBrand();
            //若品牌是华为
            if (BRAND_HUAWEI.equalsIgnoreCase(brand)) {
                romVersion = getProp(KEY_HUAWEI);
            } else if (BRAND_OPPO.equalsIgnoreCase(brand)) {//若品牌是OPPO
                romVersion = getProp(KEY_OPPO);
            } else if (BRAND_XIAOMI.equalsIgnoreCase(brand)) {//若品牌是小米
                romVersion = getProp(KEY_XIAOMI);
            }
        }
        return romVersion;
    }

    public static String getProp(String prop) {
        BufferedReader reader = null;
        try {
            // Runs getprop in a child process and returns the first line of its output, null if
            // there is no output, or null on an IOException.
            String cmd = "getprop " + prop;
            Process Process = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(Process.getInputStream()), 1024);
            // 获取属性值
            String line = reader.readLine();
            reader.close();
            return line;
        } catch (IOException ex) {
            VLog.e(TAG, "Unable to read prop " + prop, ex);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads a file as text in three modes chosen by max: negative keeps only the last -max bytes;
     * 0 reads the whole file; positive reads at most max bytes and appends ellipsis when more
     * remain. Every path returns a string, with "" on error.
     */
    public static String readTextFile(File file, int max, String ellipsis) {
        byte[] buf = null;
        FileInputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            inputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(inputStream);
            long size = file.length();
            // Taken when max is negative, or when max is 0 and the file reports no length, as
            // sysfs files often do; the length cannot size a buffer then.
            if (max <= 0 && (size <= 0 || max != 0)) {
                if (max < 0) {
                    // keep only the last -max bytes, rolling between two buffers
                    byte[] tmp = null;
                    boolean rolled = false;
                    while (true) {
                        // Two -max byte arrays alternate: after each full read they are swapped,
                        // so buf holds the newest full chunk. Once a second chunk is read, earlier
                        // bytes have been dropped and rolled becomes true.
                        rolled = rolled || (tmp != null);
                        if (tmp == null) {
                            tmp = new byte[-max];
                        }
                        final int len = bufferedInputStream.read(tmp);
                        if (len != tmp.length) {
                            if (buf == null && len <= 0) {
                                break;
                            }
                            if (buf == null) {
                                // The whole file fit in the first read, so the partial chunk is
                                // returned with no ellipsis.
                                return new String(tmp, 0, len);
                            }
                            if (len > 0) {
                                // On the final short read, buf shifts left by len and the new
                                // bytes are appended. Example with max -4 on "abcdefghij": buf
                                // "efgh", short read "ij", shift gives "ghgh", append gives
                                // "ghij".
                                System.arraycopy(buf, len, buf, 0, buf.length - len);
                                System.arraycopy(tmp, 0, buf, buf.length - len, len);
                                rolled = true;
                            }
                            if (ellipsis != null && rolled) {
                                return ellipsis + new String(buf);
                            }
                            return new String(buf);
                        }
                        byte[] tmpBuf = tmp;
                        tmp = buf;
                        buf = tmpBuf;
                    }
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] data = new byte[1024];
                    int len = 0;
                    do {
                        len = bufferedInputStream.read(data);
                        if (len > 0) {
                            baos.write(data, 0, len);
                        }
                    } while (len == data.length);
                    return baos.toString();
                }
                return "";
            }
            // A known length smaller than max, or any length when max is 0, shrinks the buffer to
            // the file size.
            if (size > 0 && (max == 0 || size < max)) {
                max = (int) size;
            }
            // One extra byte shows whether more data exists past max. Example: max 10 on a 50-byte
            // file reads 11 bytes, so the first 10 plus ellipsis are returned.
            final byte[] data = new byte[max + 1];
            final int len = bufferedInputStream.read(data);
            if (len <= 0) {
                return "";
            }
            if (len > max) {
                if (ellipsis == null) {
                    return new String(data, 0, max);
                }
                return new String(data, 0, max) + ellipsis;
            }
            return new String(data, 0, len);
        } catch (Exception e) {
        } finally {
            IoUtil.closeQuietly(bufferedInputStream);
            IoUtil.closeQuietly(inputStream);
        }

        return "";
    }
}
