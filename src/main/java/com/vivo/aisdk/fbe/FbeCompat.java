/*
 * Picks and stores the process-wide Context the SDK uses, preferring device-protected storage when
 * the app is direct-boot aware. It then moves selected shared-preference files from
 * credential-protected storage into that context once. appInit first runs appContextInit, which
 * stores a context only on its first call. If the stored context is device protected, appInit then
 * builds a CE context and passes both to migrateData. An SPUtils flag records a finished migration
 * so later starts skip it.
 */
package com.vivo.aisdk.fbe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.util.TextUtil;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.SPUtils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 兼容Android N的FBE feature
 */

@Keep
public class FbeCompat {

    public static final String TAG = "FbeCompat";
    public static final String IS_MIGRATED = "aisdk_fbe_migrated";
    /**
     * Volatile so a context stored on one thread is visible to others; null until appContextInit
     * runs, and the first stored context wins.
     */
    public static volatile Context sGlobalContext;

    public static void appContextInit(Context context) {
        if (context == null) {
            throw new NullPointerException("Context should not be null!");
        }

        // Once set, later calls return here, so a different context passed afterwards is ignored.
        if (sGlobalContext != null) {
            return;
        }

        LogUtils.i(TAG, "FbeCompat app context init");
        if (!DirectBootCompat.isAndroidNOrLater()) {
            LogUtils.i(TAG, "before Android N, will not compat fbe");
            setupContext(context);
        } else {
            // A context already on DE storage is used as is, without checking the manifest flags.
            if (DirectBootCompat.isDeviceProtected(context)) {
                LogUtils.i(TAG, "already compat");
                setupContext(context);
                return;
            }

            // Check if need to compat fbe.
            boolean isUseFnkProtected = DirectBootCompat.isUseDirectBoot(context);
            LogUtils.i(TAG, "isUseDirectBoot = " + isUseFnkProtected);
            if (isUseFnkProtected) {
                // Setup compat context.
                Context deContext = DirectBootCompat.createDeContext(context);
                LogUtils.i(TAG, "create deContext " + deContext);
                // DE creation can fail and return null; falling back to the given context keeps
                // sGlobalContext non-null after this method.
                if (deContext != null) {
                    setupContext(deContext);
                } else {
                    setupContext(context);
                }
            } else {
                setupContext(context);
            }
        }
    }

    public static void appInit(Context context) {
        appContextInit(context);

        Context deContext = sGlobalContext;
        // Migration runs only for a DE context; before N, or for apps not direct-boot aware, the
        // stored context is not DE and nothing moves.
        if (DirectBootCompat.isDeviceProtected(deContext)) {
            Context ceContext = DirectBootCompat.createCeContext(deContext);
            // The DE context is the target and the CE context the source, so data flows CE to DE;
            // a null CE context makes migrateData return early.
            migrateData(deContext, ceContext);
        }
    }

    /**
     * @return 返回Context
     */
    @Nullable
    public static Context getGlobalContext() {
        return sGlobalContext;
    }

    /**
     * 迁移CE下的数据
     * <p>
     * 需要迁移的有：
     * <p>
     * 1. sp 可通过migrateSharedPreferences统一迁移
     *
     * @param target DE context
     * @param source CE context
     */
    @SuppressLint("ApplySharedPref")
    public static void migrateData(Context target, Context source) {
        LogUtils.d(TAG, "FbeCompat migrateData");
        if (target == null || source == null) {
            return;
        }

        // The flag is written only after the move finishes, so if migrateSharedPreferences throws,
        // the next start tries again.
        boolean isMigrated = SPUtils.readSp(IS_MIGRATED, false);
        if (!isMigrated) {
            migrateSharedPreferences(target, source);
            SPUtils.writeSp(IS_MIGRATED, true);
        } else {
            LogUtils.d(TAG, "has already migrated");
        }
    }

    /**
     * 从CE空间迁移SP到DE空间
     *
     * @param target DE Storage
     * @param source CE Storage
     */
    public static void migrateSharedPreferences(Context target, Context source) {
        if (DirectBootCompat.isAndroidNOrLater()) {
            LogUtils.d(TAG, "migrateSharedPreferences");
            File sharedPrefsDir = new File(source.getDataDir(), "shared_prefs");
            // Keeps only AppConfigs.xml, vcode_impl_common.xml and files starting with
            // "FNKConfigs-"; list returns null when the directory is missing, which lands in the
            // else branch.
            String[] files = sharedPrefsDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return !TextUtils.isEmpty(filename)
                            && (filename.equals("AppConfigs.xml")
                            || filename.equals("vcode_impl_common.xml")
                            || filename.startsWith("FNKConfigs-"));
                }
            });


            if (files != null && files.length > 0) {
                for (String fileName : files) {
                    // Strips the extension, e.g. "FNKConfigs-a.xml" becomes "FNKConfigs-a", the
                    // preference name moveSharedPreferencesFrom expects; names with no dot or only
                    // a leading dot are skipped.
                    if (fileName.lastIndexOf(".") > 0) {
                        target.moveSharedPreferencesFrom(source, fileName.substring(0, fileName.lastIndexOf(".")));
                    }
                }
            } else {
                LogUtils.e(TAG, "migrateSharedPreferences sp list is null or empty");
            }

        }

    }

    public static void setupContext(Context compatContext) {
        if (DirectBootCompat.isAndroidNOrLater()) {
            // Logging is guarded because isDeviceProtectedStorage exists only from N onward.
            LogUtils.i(TAG, TextUtil.newBuilder("setupContext ")
                    .append(compatContext.isDeviceProtectedStorage())
                    .toString());
        }
        sGlobalContext = compatContext;
    }
}
