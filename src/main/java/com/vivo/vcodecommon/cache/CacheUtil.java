/*
 * Builds File paths under a "vcode" folder in the app's files directory, either for a plain name
 * or for a name stamped with today's date as name_yyyyMMdd, and lists older dated files for a
 * name. getCacheRoot stores the root in a static field on the first call with a non-null context,
 * and later calls reuse it. build2File creates that folder when missing. getCurrentFile and
 * getFile check their arguments and delegate to build2File. getPreviousFile filters the folder
 * listing through isRuleExcludeToday.
 */
package com.vivo.vcodecommon.cache;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vivo.util.VLog;

public final class CacheUtil {

    public static final String TAG = RuleUtil.genTag(CacheUtil.class);
    public static final String SEPARATOR = "_";
    public static final String DATE_PATTERN = "yyyyMMdd";
    /**
     * Null until getCacheRoot first runs with a non-null context.
     */
    public static File mCacheRoot;

    public static File build2File(Context context, String name) {

        File cacheRoot = getCacheRoot(context);
        if (cacheRoot == null) {
            VLog.e(TAG, "build2File dir is null");
            return null;
        }
        if (!cacheRoot.exists()) {
            // A mkdirs failure is only logged; the File is still returned, so a later write into
            // it may fail.
            boolean mkdirs = cacheRoot.mkdirs();
            if (!mkdirs) {
                VLog.e(TAG, "mkdirs failed:" + cacheRoot.getAbsolutePath());
            }
        }
        return new File(cacheRoot, name);
    }

    public static File getCacheRoot(Context context) {

        // Once set, the root is reused even when a different or null context is passed.
        if (mCacheRoot == null && context != null) {
            File filesDir = context.getFilesDir();
            mCacheRoot = new File(filesDir, "vcode");
        }
        return mCacheRoot;
    }

    public static File getCurrentFile(Context context, String name) {

        if (name == null || context == null) {
            VLog.e(TAG, "getCurrentFile name or context is null");
            return null;
        }
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe; the date uses the default time zone, so the name is name + "_" + eight
        // digits.
        SimpleDateFormat formatFile = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
        String date = formatFile.format(new Date());
        return build2File(context, StringUtil.concat(name, SEPARATOR, date));
    }

    public static File getFile(Context context, String name) {

        if (name == null || context == null) {
            VLog.e(TAG, "getFile name or context is null");
            return null;
        }
        return build2File(context, name);
    }

    public static File[] getPreviousFile(Context context, final String ruleName) {

        if (ruleName == null) {
            VLog.e(TAG, "getPreviousFile name is null");
            return null;
        }
        File saveDir = getCacheRoot(context);
        if (saveDir == null) {
            VLog.e(TAG, "getPreviousFile saveDir is null");
            return null;
        }
        // A missing folder yields null, not an empty array, and listFiles itself can also return
        // null, so callers must handle null.
        if (!saveDir.exists()) {
            LogUtil.i(TAG, "getPreviousFile, no such directory:" + saveDir.getAbsolutePath());
            return null;
        }
        return saveDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {

                if (TextUtils.isEmpty(name)) {
                    return false;
                }
                // The name must be exactly "ruleName_" followed by the suffix.
                if (name.startsWith(StringUtil.concat(ruleName, SEPARATOR))
                        && name.lastIndexOf(SEPARATOR) == ruleName.length()) {
                    // Since the last separator must sit right at ruleName.length(), for ruleName
                    // "a" the name "a_b_x" is rejected (last separator at index 3), so only one
                    // separator follows the rule name.
                    int index = name.lastIndexOf(SEPARATOR);
                    // A name ending in the separator has an empty suffix and is rejected.
                    if (index != name.length() - 1) {
                        String suffix = name.substring(index + 1);
                        return isRuleExcludeToday(suffix);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns true only for a suffix that parses as yyyyMMdd and differs from today's formatted
     * date, so today's file is never listed as previous.
     */
    public static boolean isRuleExcludeToday(String suffix) {

        SimpleDateFormat formatFile = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
        try {
            // Non-lenient parsing rejects impossible fields such as month 13 rather than rolling
            // them over; any ParseException means "not a dated file" and gives false.
            formatFile.setLenient(false);
            formatFile.parse(suffix);
            String today = formatFile.format(new Date());
            return !suffix.equals(today);
        } catch (ParseException e) {
            return false;
        }
    }
}
