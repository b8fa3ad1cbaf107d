/*
 * Wraps one private SharedPreferences file, vcode_impl_common, shared by nested accessor classes
 * that each own a few keys. Getters fall back to an empty string or 0 when a key is missing, and
 * callers treat that as unset. Most setters use apply, which updates memory at once and writes to
 * disk in the background; the fuse setters use commit, which writes before returning.
 */
package com.vivo.vcodeimpl.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodeimpl.TrackerConfigImpl;

public class Prefs {

    /**
     * Created when the class loads, so TrackerConfigImpl.sInstance must already hold a context
     * before any Prefs access.
     */
    public final static SharedPreferences prefs = TrackerConfigImpl.sInstance.getContext()
            .getSharedPreferences("vcode_impl_common", Context.MODE_PRIVATE);

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    @SuppressLint("ApplySharedPref")
    public static void commit() {
        // Commits an editor with no changes on the calling thread; its boolean result is
        // discarded.
        prefs.edit().commit();
    }

    public static class FirstLaunchPrefs {

        public static String getFirstLaunchReported() {
            // An empty string means no value has been recorded.
            return prefs.getString("first_launch_reported", "");
        }

        public static void setFirstLaunchReported(String value) {
            prefs.edit().putString("first_launch_reported", value).apply();
        }

    }

    /**
     * 上次崩溃信息上报时间
     */
    public static class ExceptionHandlerPrefs {

        public static long getLastReport() {
            // Returns 0 when no report time has been stored.
            return prefs.getLong("exception_handler_last_report", 0);
        }

        public static void setLastReport(long time) {
            prefs.edit().putLong("exception_handler_last_report", time).apply();
        }

    }


    /**
     * Holds five identifiers, each read as an empty string until its setter runs.
     */
    public static class CommonParamsPrefs {

        public static String getUfsid() {
            return prefs.getString("common_params_ufsid", "");
        }

        public static String getVaid() {
            return prefs.getString("common_params_vaid", "");
        }

        public static String getOaid() {
            return prefs.getString("common_params_oaid", "");
        }

        public static String getAaid() {
            return prefs.getString("common_params_aaid", "");
        }

        public static String getGuid() {
            return prefs.getString("common_params_guid", "");
        }

        public static void setUfsid(String value) {
            prefs.edit().putString("common_params_ufsid", value).apply();
        }

        public static void setVaid(String value) {
            prefs.edit().putString("common_params_vaid", value).apply();
        }

        public static void setOaid(String value) {
            prefs.edit().putString("common_params_oaid", value).apply();
        }

        public static void setAaid(String value) {
            prefs.edit().putString("common_params_aaid", value).apply();
        }

        public static void setGuid(String value) {
            prefs.edit().putString("common_params_guid", value).apply();
        }

    }

    public static class SqlCipherPrefs {

        /**
         * Key and IV are kept as strings; an empty string means none is stored.
         */
        public static String getSqlCipherKey() {
            return prefs.getString("sql_cipher_key", "");
        }

        public static String getSqlCipherIv() {
            return prefs.getString("sql_cipher_iv", "");
        }

        public static void setSqlCipherKey(String value) {
            prefs.edit().putString("sql_cipher_key", value).apply();
        }

        public static void setSqlCipherIv(String value) {
            prefs.edit().putString("sql_cipher_iv", value).apply();
        }


    }

    public static class FileClearPrefs {

        public static long getFileClearTime() {
            // Returns 0 until a clear time is stored.
            return prefs.getLong("file_clear_time", 0);
        }

        public static void setFileClearTime(long value) {
            prefs.edit().putLong("file_clear_time", value).apply();
        }

    }

    public static class SdkVersionPrefs {

        public static long getSdkVersion() {
            // Returns 0 until a version is stored.
            return prefs.getLong("sdk_version", 0);
        }

        public static void setSdkVersion(long value) {
            prefs.edit().putLong("sdk_version", value).apply();
        }

    }

    public static class FusePrefs {


        /**
         * Keys are the prefix plus the module id, so each module has its own entry; the value is
         * the day string the caller passed, which FuseManager compares with today.
         */
        public static String getFusedDay(String moduleId) {
            return prefs.getString("fuse_fused_day_" + moduleId, "");
        }

        public static String getFileFusedDay(String moduleId) {
            return prefs.getString("fuse_file_fused_day_" + moduleId, "");
        }

        @SuppressLint("ApplySharedPref")
        public static void setFusedDay(String moduleId, String day, boolean isFuse) {
            if (isFuse) {
                prefs.edit().putString("fuse_fused_day_" + moduleId, day).commit();
            } else {
                prefs.edit().remove("fuse_fused_day_" + moduleId).commit();
            }
        }

        @SuppressLint("ApplySharedPref")
        public static void setFileFusedDay(String moduleId, String day, boolean isFuse) {
            if (isFuse) {
                prefs.edit().putString("fuse_file_fused_day_" + moduleId, day).commit();
            } else {
                prefs.edit().remove("fuse_file_fused_day_" + moduleId).commit();
            }
        }


    }

    public static class AccountPrefs {

        public static String getAccountId() {
            // Holds whatever id the caller passes; AccountEventReporter passes an encrypted id.
            return prefs.getString("account_id", "");
        }

        public static int getAccountType() {
            // A value of 0 means no account is stored.
            return prefs.getInt("account_type", 0);
        }

        public static void clearAccount() {
            // Removes id and type in one edit, so they disappear together.
            prefs.edit().remove("account_id").remove("account_type").apply();
        }

        public static void setAccountId(String userId) {
            prefs.edit().putString("account_id", userId).apply();
        }


        /**
         * Written by a separate edit from the id, so the two values are applied independently.
         */
        public static void setAccountType(int userType) {
            prefs.edit().putInt("account_type", userType).apply();
        }

    }

}
