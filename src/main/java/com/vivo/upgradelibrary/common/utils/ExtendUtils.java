/*
 * Collects upgrade helpers built around the context, preferences, report callback and event
 * listener taken from ModuleBridgeManager's holder. A static initializer sets sOverseas and
 * countryCode once at class load, and these values steer reporting, traffic-upgrade prompts,
 * update blocking and activity launch. Dialog and traffic-prompt counters live in Settings.Global,
 * whose writes need the permission that hasSecureSettingsPermission checks. Report methods return
 * early when no report callback is set and build parameter maps keyed d_param1 to d_param3.
 * Exiting goes through exitAppNow, either directly or posted to the main thread, and cleanup runs
 * LatestVersionCleaner on a thread pool.
 */
package com.vivo.upgradelibrary.common.utils;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import app.util.TextUtil;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.bean.TaskStatus;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge;
import com.vivo.upgradelibrary.common.prefs.PrefsHelper;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class ExtendUtils {

    /**
     * Filled by the static initializer from the region property, with a fallback property when the
     * region is empty.
     */
    public static String countryCode;
    /**
     * Set once by the static initializer; true only when the overseas property equals "yes".
     */
    public static boolean sOverseas;

    /**
     * 记录安装升级方式
     *
     * @param upgradeCallback callback
     * @param setupWay        方式
     */
    public static void recordUpgradeSetup(UpgradeCallback upgradeCallback, String setupWay) {
        try {
            Context ctx = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
            // The setup way is stored first. If a later step throws, the remaining writes are
            // skipped and the exception is only logged.
            PrefsHelper.SharedPrefsHolder.sInstance.putString("vivo_upgrade_setup_way", setupWay);
            if (upgradeCallback != null && upgradeCallback.getAppupdateInfo() != null) {
                PrefsHelper.SharedPrefsHolder.sInstance.putInt("vivo_upgrade_new_version_code",
                        upgradeCallback.getAppupdateInfo().vercode);
                PrefsHelper.SharedPrefsHolder.sInstance.putInt("vivo_upgrade_level",
                        upgradeCallback.getAppupdateInfo().level);
            }
            if (null != ctx) {
                // Records the currently installed versionCode next to the offered one, so both can
                // be compared after the install.
                PrefsHelper.SharedPrefsHolder.sInstance.putInt("vivo_upgrade_pref_version_code",
                        ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode);
            }
        } catch (Exception e) {
            TextUtil.errorValue(e, "Exception:", "ExtendUtils", e);
        }
    }

    /**
     * 直接在当前线程退出app
     *
     * @param quitByInstall 是否有apk下载安装包
     * @param callback      退出app后的接口回调
     */
    public static void exitApplication(boolean quitByInstall, OnExitApplicationCallback callback) {
        // Runs on the calling thread; exitApplicationSafely is the variant that moves the work to
        // the main thread.
        exitAppNow(quitByInstall, callback);
    }

    public static boolean isOverseas() {
        return sOverseas;
    }

    public static void disableFileUriExposure() {
        try {
            Method disableDeathOnFileUriExposureMethod = Class
                    .forName("android.os.StrictMode")
                    .getMethod("disableDeathOnFileUriExposure");
            disableDeathOnFileUriExposureMethod.invoke(null);
        } catch (Exception e) {
            TextUtil.errorValue(e, "Exception:", "ExtendUtils", e);
        }
    }

    /**
     * 获取升级弹框显示的次数和时间
     *
     * @return 显示的次数和时间
     */
    public static TaskStatus getDialogShowTimes() {
        Logger.debug("ExtendUtils", "getDialogShowTimes");
        // Created with the current time, so a missing or malformed setting yields a record that
        // starts now.
        TaskStatus taskStatus = new TaskStatus(System.currentTimeMillis());
        try {
            Context context = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            String dateDialog = Settings.Global.getString(context.getContentResolver(), "vivo.upgrade.sdk.dialog.showtimes");
            if (!TextUtils.isEmpty(dateDialog)) {

                // The stored form is "<millis>|<count>", and the pipe is escaped because split
                // takes a regex. Example: "1000|3" gives length 1000 and state 3, and any other
                // number of parts keeps the defaults.
                String[] items = dateDialog.split("\\|");
                if (items.length == 2) {
                    // A non-numeric part throws NumberFormatException, which is caught below. If
                    // only the first part parsed, the length is already set while the state keeps
                    // its default.
                    taskStatus.setLength(Long.parseLong(items[0]));
                    taskStatus.setState(Integer.parseInt(items[1]));
                }
            }
            Logger.debug("ExtendUtils", "getDialogShowTimes showtimes from setting:" + taskStatus.toString());
        } catch (Exception e) {
            Logger.errorWithThrowable("ExtendUtils", "", e);
        }
        return taskStatus;
    }

    /**
     * 设置升级弹框显示次数
     */
    public static void setDialogShowTimes() {
        Logger.debug("ExtendUtils", "setDialogShowTimes");

        try {
            Context context = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            // Read-modify-write: the count is raised by one from the value currently stored.
            TaskStatus ts = getDialogShowTimes();
            ts.setState(ts.getState() + 1);
            // Persists TaskStatus.toString, which must match the "<millis>|<count>" form that
            // getDialogShowTimes parses. Without write permission the exception is only logged.
            Settings.Global.putString(context.getContentResolver(), "vivo.upgrade.sdk.dialog.showtimes", ts.toString());
            Logger.debug("ExtendUtils", "set showtimes to setting:" + ts.toString());
        } catch (Exception e) {
            TextUtil.debugValue(e, "Exception:", "ExtendUtils");
        }
    }


    /**
     * 清零升级弹框显示次数
     */
    public static void clearShowTimes() {
        Logger.debug("ExtendUtils", "clearShowTimes");
        try {
            Context context = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            long currentDate = System.currentTimeMillis();
            // Resets the count to 0 and restarts the period at the current time, giving "<now>|0".
            Settings.Global.putString(context.getContentResolver(), "vivo.upgrade.sdk.dialog.showtimes", currentDate + "|0");
        } catch (Exception e) {
            TextUtil.debugValue(e, "Exception:", "ExtendUtils");
        }
    }

    /**
     * 增加切换流量升级显示次数
     */
    public static void addTrafficUpgradeShowTimes() {
        Logger.debug("ExtendUtils", "addTrafficUpgradeShowTimes");
        try {
            Context context = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;

            // A missing setting reads as 0, so the first call stores 1.
            int count = Settings.Global.getInt(context.getContentResolver(), "vivo_change_traffic_guide_count", 0);
            Settings.Global.putInt(context.getContentResolver(), "vivo_change_traffic_guide_count", ++count);
            Logger.debug("ExtendUtils", "set trafficupgrade showtimes to setting:" + count);
        } catch (Exception e) {
            TextUtil.debugValue(e, "Exception:", "ExtendUtils");
        }
    }


    public static boolean isIndia() {

        // Matches only the exact upper-case code; a null countryCode gives false.
        if ("IN".equals(countryCode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回流量升级显示次数
     */
    public static int getTrafficUpgradeShowTimes() {
        Logger.debug("ExtendUtils", "getTrafficupgradeShowTimes");
        int count = 0;
        try {
            Context context = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            // Gives 0 when the setting is unset or cannot be read. shouldShowTrafficUpgrade
            // compares this value with the limit in AppUpdateInfo.
            count = Settings.Global.getInt(context.getContentResolver(), "vivo_change_traffic_guide_count", 0);
        } catch (Exception e) {
            TextUtil.debugValue(e, "Exception:", "ExtendUtils");
        }
        return count;

    }

    public static String getCountryCode() {
        return countryCode;
    }


    /**
     * 退出app
     *
     * @param quitByInstall 是否有apk下载安装包
     * @param callback      退出app后的接口回调
     */
    public static void exitAppNow(boolean quitByInstall, OnExitApplicationCallback callback) {
        // The bridge is told the dialog is gone and the host callback runs before any force-stop
        // of the own package.
        ModuleBridge moduleBridge = ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback();
        if (moduleBridge != null) {
            moduleBridge.onDialogDestroy();
        }

        if (null != callback) {
            callback.onExitApplication();
            Logger.debug("ExtendUtils", "callback from upgrade:mExitApplicationCallback called");
        }
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // With quitByInstall true, only a log line follows and nothing is stopped here.
        if (quitByInstall) {
            Logger.debug("ExtendUtils", "quit kill process");
        } else {
            try {
                Context context = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
                // Without a context there is no package name to stop, so the method returns after
                // the callbacks.
                if (null == context) {
                    return;
                }
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // forceStopPackage is a hidden method that needs a system permission, so it is
                // reached by reflection and any failure is swallowed.
                Method forceStopPackage = Class.forName("android.app.ActivityManager").getMethod("forceStopPackage", String.class);
                forceStopPackage.invoke(am, context.getPackageName());
            } catch (Exception e) {
            }
        }
    }


    /**
     * 电池电量是否充足（电量值不低于30%,或者处于充电状态）
     */
    public static boolean isBatterySufficient(Context context) {
        // 获取电量
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
        // registering anything.
        Intent battery_intent = context.registerReceiver(null, filter);
        // EXTRA_LEVEL is compared directly with 30 as a percentage. A missing extra reads as 0 and
        // falls through to the charging check.
        int currentPower = battery_intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        Logger.debug("ExtendUtils", "currentPower is " + currentPower);

        // 电量值不低于30%
        if (currentPower >= 30) {
            return true;
        }

        // 处于充电状态
        int status = battery_intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Below 30 the battery counts as sufficient only while charging or full; for example,
        // level 20 while discharging gives false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * 格式化文件大小
     */
    public static String formatSizeTwoDecimals(long paramLong) {
        // The divisor is 1000 on ROM 4.5 and later and 1024 otherwise, but the unit thresholds
        // below always use binary shifts.
        float div = 1024F;
        if (VersionUtil.isRomVersionAtLeast45()) {
            div = 1000F;
        }

        if (paramLong <= 0L) {
            return "0KB";
        }
        // Values below 1 MiB (paramLong >> 20 == 0) are shown in KB. Example: 1536 bytes gives
        // "1.50KB" with divisor 1024 or "1.54KB" with 1000.
        if (paramLong < 1024L) {
            return String.format("%.2fKB", paramLong / div);
        }
        if (paramLong >> 20 == 0L) {
            return String.format("%.2fKB", paramLong / div);
        }
        if (paramLong >> 30 == 0L) {
            // Values below 1 GiB are shown in MB. Example: 5,242,880 bytes gives "5.00MB" with
            // 1024 or "5.24MB" with 1000. String.format uses the default locale, so the decimal
            // separator can differ.
            return String.format("%.2fMB", paramLong / (div * div));
        }

        return String.format("%.2fGB", paramLong / (div * div * div));
    }

    /**
     * 检查修改全局属性权限
     */
    public static boolean hasSecureSettingsPermission(Context context) {

        boolean granted = false;
        try {
            // Checks the app's own grant of WRITE_SECURE_SETTINGS, which the Settings.Global
            // writes in this class need.
            granted = (PackageManager.PERMISSION_GRANTED == context.getPackageManager().
                    checkPermission("android.permission.WRITE_SECURE_SETTINGS", context.getPackageName()));

        } catch (Exception e) {
            granted = false;
        }


        return granted;
    }

    /**
     * 上报升级事件
     *
     * @param event           事件编号
     * @param callback        升级回调对象
     * @param alertDeviceType 升级方式
     */
    public static void reportUpgradeEvent(String event, UpgradeCallback callback, String alertDeviceType) {

        // With no report callback, reporting is off and nothing else is evaluated.
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getReportCallback() == null) {
            return;
        }
        if (callback != null && callback.getAppupdateInfo() != null) {
            Map<String, String> keyValues = new HashMap<String, String>();
            keyValues.put("d_param1", alertDeviceType);
            // Overseas only: for levels 2, 7 and 8, allowSiUpdate is added as d_param2. These are
            // the same levels that isUpdateBlocked gates on that flag.
            if (sOverseas) {
//				overSea
                int level = callback.getUpgradeLevel();
                if (level == 2 || level == 7 || level == 8) {
                    keyValues.put("d_param2",
                            Integer.toString(callback.getAppupdateInfo().allowSiUpdate));
                }
            }
            ModuleBridgeManager.ModuleBridgeHolder.instance.getReportCallback().reportEvent(
                    event,
                    String.valueOf(callback.getAppupdateInfo().vercode),
                    String.valueOf(callback.getAppupdateInfo().level),
                    keyValues);
        }
    }

    /**
     * 上报单次埋点事件
     *
     * @param event    事件id
     * @param callback 升级回调
     * @param isClick  是否点击
     */
    public static void reportSingleDelayEvent(String event, UpgradeCallback callback, boolean isClick) {
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getReportCallback() == null) {
            return;
        }
        if (callback != null && callback.getAppupdateInfo() != null) {
            Map<String, String> map = new HashMap();
            map.put("d_param1", isClick ? "1" : "0");

            // These three event ids go through reportError and are logged as the flush variant.
            // Every other id goes through reportEvent with the same arguments.
            if ("00004|165".equals(event) || "00010|165".equals(event) || "00007|165".equals(event)) {

                Logger.debug("upgradeDialogReport", "onSingleDelayEventAndFlush");
                ModuleBridgeManager.ModuleBridgeHolder.instance.getReportCallback().reportError(event, String.valueOf(callback.getAppupdateInfo().vercode),
                        String.valueOf(callback.getAppupdateInfo().level), map);
            } else {

                Logger.debug("upgradeDialogReport", "onSingleDelayEvent");

                ModuleBridgeManager.ModuleBridgeHolder.instance.getReportCallback().reportEvent(event, String.valueOf(callback.getAppupdateInfo().vercode),
                        String.valueOf(callback.getAppupdateInfo().level), map);
            }
        }
    }

    /**
     * 对话框事件统计管理
     *
     * @param event 事件id
     * @param callback 回调接口
     * @param isClick 是否点击
     * @param executeMode 执行方式
     * @param apkSize apk文件大小
     */
    public static void reportDialogEvent(String event, UpgradeCallback callback, boolean isClick, String executeMode, int apkSize) {
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getReportCallback() == null) {
            return;
        }
        if (callback != null && callback.getAppupdateInfo() != null) {
            Map<String, String> keyValues = new HashMap();
            keyValues.put("d_param1", isClick ? "1" : "0");
            //非点击状态，传递升级方式
            if (!isClick && !TextUtils.isEmpty(executeMode)) {
                keyValues.put("d_param2", executeMode);
            }

            // -1 means the size is unknown, so d_param3 is left out; any other value, including 0,
            // is sent.
            if (-1 != apkSize) {
                keyValues.put("d_param3", String.valueOf(apkSize));
            }
            // Delegates to reportUpgradeEventMap, which checks the callback again and passes
            // vercode and level as strings.
            reportUpgradeEventMap(event, callback, keyValues);
        }

    }

    /**
     * Sdk 升级事件统计
     */
    public static void reportAppUpdateEvent(String upgradeID, AppUpdateInfo appupdateInfo) {
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getReportCallback() == null) {
            return;
        }
        if (appupdateInfo != null) {
            // Extra parameters are passed as null here, unlike in the report methods that build
            // maps.
            ModuleBridgeManager.ModuleBridgeHolder.instance.getReportCallback().reportEvent(upgradeID, String.valueOf(appupdateInfo.vercode),
                    String.valueOf(appupdateInfo.level), null);
        }
    }


    /**
     * 上报升级事件
     *
     * @param event           事件编号
     * @param vercode         应用程序要升级的版本号
     * @param upLevel         为升级类型
     * @param alertDeviceType 上报参数
     */
    public static void reportEvent(String event, String vercode, String upLevel, Map<String, String> alertDeviceType) {
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getReportCallback() != null) {
            // String.valueOf on a null String gives the text "null", so null arguments are
            // reported as that text.
            ModuleBridgeManager.ModuleBridgeHolder.instance.getReportCallback().reportEvent(event, String.valueOf(vercode),
                    String.valueOf(upLevel), alertDeviceType);
        }

    }

    /**
     * 去除升级残留
     *
     * @param upgradeSuccess 是否升级成功
     */
    public static void scheduleCleanup(boolean upgradeSuccess) {
        if (upgradeSuccess) {
            // On success the event listener is notified with code 32 before cleanup, so
            // getEventListener must be non-null in that case.
            ModuleBridgeManager.ModuleBridgeHolder.instance.getEventListener()
                    .onEvent(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(), 32);
        }
        // Deletion runs on ThreadPool.executor, so this method returns before the files are gone.
        ThreadPool.executor.execute(new LatestVersionCleaner());
    }

    public static boolean hasExternalStoragePermission() {
        boolean granted = false;
        try {
            // Uses the bridged context. If that context is null, the resulting exception is caught
            // and the permission is reported as not granted.
            granted = (PackageManager.PERMISSION_GRANTED == ModuleBridgeManager.ModuleBridgeHolder.instance
                    .getContext().getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                            ModuleBridgeManager.ModuleBridgeHolder.instance.getContext().getPackageName()));
        } catch (Exception e) {
            Logger.error("ExtendUtils", "check storage permission failed.");
            granted = false;
        }

        return granted;
    }

    /**
     * 检查是否具备安装升级的权限
     */
    public static boolean hasInstallPermission(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // Either the general install permission or the self-update permission is enough.
            return (pm.checkPermission("android.permission.INSTALL_PACKAGES", ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) ||
                    (pm.checkPermission("android.permission.INSTALL_SELF_UPDATES", ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED
                    );
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the same divisor rule and thresholds as formatSizeTwoDecimals. Sizes of zero or less
     * give "size_error", sizes under 1024 are shown as whole bytes, and KB and MB get one decimal.
     * Example: 3000 gives "2.9 KB" with 1024 or "3.0 KB" with 1000.
     */
    public static String formatFileSize(long paramInt) {
        float div = 1024F;
        if (VersionUtil.isRomVersionAtLeast45()) {
            div = 1000F;
        }
        if (paramInt <= 0L) {
            return "size_error";
        }
        if (paramInt < 1024L) {
            return String.format("%d B", new Object[]{Long.valueOf(paramInt)});
        }

        if (paramInt >> 20 == 0L) {
            return String.format("%.1f KB", new Object[]{Float.valueOf(paramInt / div)});
        }

        if (paramInt >> 30 == 0L) {
            return String.format("%.1f MB", new Object[]{Float.valueOf(paramInt / (div * div))});
        }

        return String.format("%.2f GB", new Object[]{Float.valueOf(paramInt / (div * div * div))});
    }

    /**
     * 退出app，非主线程时切到主线程执行
     */
    public static void exitApplicationSafely(boolean quitByInstall, OnExitApplicationCallback callback) {
        Logger.debug("ExtendUtils", "exitApp and is quitByInstall " + quitByInstall);

        // On the main thread the exit runs inline. Otherwise it is wrapped in ExitAppRunnable and
        // posted to the main looper, and this method returns before it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            exitAppNow(quitByInstall, callback);
        } else {
            new Handler(Looper.getMainLooper()).post(new ExitAppRunnable(quitByInstall, callback));
        }
    }

    public static void reportUpgradeEventMap(String event, UpgradeCallback callback, Map<String, String> keyValues) {
        // Skips silently when there is no update info, because vercode and level come from it.
        if (callback == null || callback.getAppupdateInfo() == null) {
            return;
        }

        reportEvent(event,
                String.valueOf(callback.getAppupdateInfo().vercode),
                String.valueOf(callback.getAppupdateInfo().level),
                keyValues);
    }

    /**
     * 关闭 closeable 对象
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is accepted, and close failures are swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 启动Activity，国内版且只在手机显示时指定在默认屏幕启动，
     * 海外不做处理
     *
     * @param intent  待启动的intent
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.debug("ExtendUtils", "sdkStartActivity");

        if (context == null || intent == null) {
            return;
        }

        // Launching on display 0 applies only to domestic builds with displayOnlyOnMobile set, on
        // API 26 and later where setLaunchDisplayId exists.
        if (!sOverseas && UpgradeModleBuilder.displayOnlyOnMobile && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ActivityOptions options = ActivityOptions.makeBasic();
            if (options != null) {
                options.setLaunchDisplayId(0);
                try {
                    context.startActivity(intent, options.toBundle());
                    Logger.debug("ExtendUtils", "sdkStartActivity only on mobile");
                } catch (Exception e) {
                    Logger.errorWithThrowable("ExtendUtils", "sdkStartActivity error ", e);
                }
                // A failure on this path is logged and swallowed, and the plain launch below is
                // not tried.
                return;
            }
        }
        Logger.debug("ExtendUtils", "sdkStartActivity normal");
        // Unlike the display-0 path, exceptions thrown here reach the caller.
        context.startActivity(intent);
    }

    /**
     * 根据条件判断是否需要弹流量升级弹窗，海外逻辑
     * 需要有安全设置权限
     */
    public static boolean shouldShowTrafficUpgrade(Context context, UpgradeCallback upgradeCallback) {
        // Checks in order: overseas build, update info present, fewer showings than the limit,
        // then the traffic-upgrade package installed with traffic-upgrade state 0 and the
        // secure-settings permission held.
        if (!sOverseas) {
            return false;
        }

        if (upgradeCallback == null || upgradeCallback.getAppupdateInfo() == null) {
            return false;
        }

        // Example: with a limit of 3 and 3 recorded showings, the prompt is suppressed.
        if (getTrafficUpgradeShowTimes() >= upgradeCallback.getAppupdateInfo().getLimitTrafficUpgradeShowTimes()) {
            Logger.debug("ExtendUtils", "traffic upgrade show times limit " + upgradeCallback.getAppupdateInfo().getLimitTrafficUpgradeShowTimes());
            return false;
        }

        if (TrafficUpgradeChecker.isPackageInstalled(context, "com.iqoo.trafficupgrade")
                && SystemUtils.getTrafficUpgradeState(context) == 0
                && hasSecureSettingsPermission(context)) {
            return true;
        }
        return false;
    }

    /**
     * 海外禁用升级逻辑
     */
    public static boolean isUpdateBlocked(final AppUpdateInfo appupdateInfo) {
        if (appupdateInfo == null) {
            // Missing info counts as blocked.
            return true;
        }
        // Blocking applies only overseas: levels 3 and 6 are always blocked, levels 2, 7 and 8
        // only when allowSiUpdate is 0, and other levels pass. Domestic builds never block
        // non-null info.
        if (sOverseas) {
            if (appupdateInfo.level == 2) {
                if (appupdateInfo.allowSiUpdate == 0) {
                    return true;
                }
            } else if (appupdateInfo.level == 3 || appupdateInfo.level == 6) {
                return true;
            } else if (appupdateInfo.level == 7 || appupdateInfo.level == 8) {
                if (appupdateInfo.allowSiUpdate == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 删除指定路径加上各后缀的文件
     *
     * @param path       文件路径前缀
     * @param extensions 后缀集合
     */
    public static void deleteFilesWithSuffixes(String path, String[] extensions) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Only the first two suffixes are used, so extensions must hold at least two entries. Each
        // suffix is appended to the path prefix and passed to FileStorage.deleteFile.
        for (int i = 0; i < 2; i++) {
            String extension = extensions[i];
            FileStorage.FileStorageHolder.instance.deleteFile(path + extension);
        }
    }

    static {
        // 是否海外版
        sOverseas = "yes".equals(
                SystemUtils.getSystemProperty("ro.vivo.product.overseas", ""));
        Logger.debug("ExtendUtils", "isOverSea : " + sOverseas);

        // The region property is read first, and the second property is used only when it is
        // empty. isIndia and getCountryCode read the result.
        String code = SystemUtils.getSystemProperty("ro.product.country.region", "");
        if (TextUtils.isEmpty(code)) {
            code = SystemUtils.getSystemProperty("ro.product.customize.bbk", "");
        }
        Logger.debug("ExtendUtils", "countryCode : " + code);
        countryCode = code;
    }
}
