/*
 * Post-processes a response before it is used. For checks that are neither user-started nor carry
 * flag 8, it first caches the info with the current time and network type for CacheChain, even
 * when the info is null. It then rewrites level by network type, power mode, install permission
 * and the update-block check. After that it reports the original and final levels, appends
 * ".patch" or ".apk" to filename, and sets isSlient from the final level. Every path returns true.
 */
package com.vivo.upgradelibrary.common.chain;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.request.BaseRequest;
import com.vivo.upgradelibrary.common.chain2.QueryThread;
import com.vivo.upgradelibrary.common.query.thread.QueryThreadManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.normal.upgrademode.appstore.install.AppStoreImpl;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashMap;
import java.util.Map;

public final class ResponseChain implements ChainHandler {
    @Override
    public final boolean process(Object object, QueryThread runnable) {
        AppUpdateInfo appInfo = (AppUpdateInfo) object;

        // Caching runs before the level and filename changes below are made.
        if (!ModuleFlags.containsFlags(BaseRequest.sThreadFlags.get(), 67108864)
                && !ModuleFlags.containsFlags(BaseRequest.sThreadFlags.get(), 8)) {
            QueryThreadManager.InstanceHolder.instance.setCachedInfo(appInfo);
            CacheChain.refreshCacheTime();
            CacheChain.cacheNetworkType = NetworkUtils2.getNetworkType(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext());
        }

        if (appInfo != null) {
            Logger.info("ResponseChain", "adjustUpdateLevel original upgrade level is "
                    + levelName(appInfo.level));
            // Unless the user started the check, the final level depends on the network type at
            // this moment, not on the type when the response was requested.
            int adjUpdateLevel = adjustUpdateLevel(appInfo);

            // Level 7 drops to 2 only if all three hold: the app lacks install permission, an app
            // store implementation exists, and the store may not be used. In any other case 7
            // stays.
            if (adjUpdateLevel == 7
                    && !ExtendUtils.hasInstallPermission(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext())
                    && null != ModuleBridgeManager.ModuleBridgeHolder.instance.getNormalUpgradeMode().appStoreImpl) {
                if (AppStoreImpl.UsageSwitch.canUseAppStore() == false) {
                    adjUpdateLevel = 2;
                }
            }
            appInfo.level = adjUpdateLevel;

            // With flag 8, a result of -1 becomes NORMAL_MODE, but the block check below can still
            // reset it to -1.
            if (ModuleFlags.containsFlags(BaseRequest.sThreadFlags.get(), 8)
                    && appInfo.level == -1) {
                appInfo.level = 1;
            }

            // The block check runs last, so it overrides every earlier level choice.
            boolean isBlocked = ExtendUtils.isUpdateBlocked(appInfo);
            if (isBlocked) {
                Logger.info("ResponseChain", "OverSeaLevelCompliance : from"
                        + levelName(appInfo.level) + " to -1");
                appInfo.level = -1;
            } else {
                Logger.info("ResponseChain", "adjustUpdateLevel adjust upgrade level is "
                        + levelName(appInfo.level) + " level: " + appInfo.level);
            }
        }
        // A null info skips the report, the renaming and isSlient; only the caching above applied
        // to it.
        if (appInfo == null) {
            return true;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("d_param1", ModuleBridgeManager.ModuleBridgeHolder.instance.getChannel());
        // originalLevel is reported as given; nothing in this class sets it.
        params.put("d_param2", String.valueOf(appInfo.originalLevel));
        ExtendUtils.reportEvent("00022|165", String.valueOf(appInfo.vercode),
                String.valueOf(appInfo.level), params);

        Logger.info("ResponseChain", "adjustUpdateLevel original doDownload filename is "
                + appInfo.filename);
        // Example: "app" with patch properties becomes "app.patch", and "app.apk" without them
        // stays "app.apk".
        if(appInfo.patchProperties != null) {
            appInfo.filename = appendSuffix(appInfo.filename, ".patch");
        }else{
            appInfo.filename = appendSuffix(appInfo.filename, ".apk");
        }
        Logger.info("ResponseChain", "adjustUpdateLevel adjust doDownload filename is "
                + appInfo.filename);

        Logger.info("ResponseChain", "adjustUpdateLevel original doDownload is isSlient "
                + appInfo.isSlient);
        // isSlient follows the final level, so a level lowered by mobile network or low power mode
        // is no longer treated as silent.
        appInfo.isSlient = appInfo.level == 7
                || appInfo.level == 2
                || appInfo.level == 8;
        Logger.info("ResponseChain", "adjustUpdateLevel adjust doDownload is isSlient "
                + appInfo.isSlient);
        return true;
    }

    /**
     * Returns filename unchanged when either argument is null or empty, or when it already ends
     * with the suffix. So "app.patch" with ".apk" gives "app.patch.apk", while "app.apk" stays as
     * it is.
     */
    public static String appendSuffix(String filename, String suffix) {
        Logger.info("ResponseChain", "origin: " + filename + " , suffix: " + suffix);
        String result = filename;
        if (!TextUtils.isEmpty(filename) && !TextUtils.isEmpty(suffix)) {
            if (!filename.endsWith(suffix)) {
                result = filename + suffix;
            }
        }
        return result;
    }

    /**
     * User-started checks always get 1, whatever the server level and network. Otherwise network
     * type 1 uses the wifi rules and 0 the mobile rules. Any other type, including no network,
     * leaves -1.
     */
    private static int adjustUpdateLevel(AppUpdateInfo appInfo) {
        int updateLevel = -1;
        int level;
        if (!ModuleFlags.containsFlags(BaseRequest.sThreadFlags.get(), 67108864)) {
            level = NetworkUtils2.getNetworkType(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext());
            if (level == 1) {
                Logger.info("ResponseChain", "adjustUpdateLevel network is TYPE_WIFI");
                updateLevel = wifiLevelAdjust(appInfo);
            } else if (level == 0) {
                Logger.info("ResponseChain", "adjustUpdateLevel network is TYPE_MOBILE");
                updateLevel = mobileNetWorkLevelAdjust(appInfo);
            }

        } else {
            Logger.info("ResponseChain", "adjustUpdateLevel  check by user");
            updateLevel = 1;
        }

        return updateLevel;
    }

    /**
     * On mobile, levels 1, 6 and 2 become 1. Levels 3 and 8 go through lowModeLevel, where 3
     * always stays 3 and 8 stays 8 unless in low power mode. Level 7 and every other value give
     * -1.
     */
    private static int mobileNetWorkLevelAdjust(AppUpdateInfo appInfo) {

        int level = appInfo.level;
        Logger.info("ResponseChain", "mobileNetWorkLevelAdjust: " + level);
        if (level == 1 || level == 6 || level == 2) {
            return 1;
        } else if (level == 3 || level == 8) {
            return lowModeLevel(appInfo);
        }
        return -1;
    }

    // In low power mode the silent levels fall back to a normal or no upgrade.
    public static int lowModeLevel(AppUpdateInfo appInfo) {
        int level = appInfo.level;
        int vercode = appInfo.vercode;
        if (level == 7
                && SystemUtils.isLowPowerMode(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext())) {
            ExtendUtils.reportEvent("00019|165", String.valueOf(vercode),
                    String.valueOf(level), null);
            Logger.info("ResponseChain", "low mode exit_upgrade");
            return 1;
        }
        if (level == 2
                && SystemUtils.isLowPowerMode(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext())) {
            ExtendUtils.reportEvent("00018|165", String.valueOf(vercode),
                    String.valueOf(level), null);
            Logger.info("ResponseChain", "low mode notify_upgrade");
            return 1;
        }
        if ((level == 8
                && SystemUtils.isLowPowerMode(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext()))) {
            ExtendUtils.reportEvent("00020|165", String.valueOf(vercode),
                    String.valueOf(level), null);
            Logger.info("ResponseChain", "low mode slient_upgrade");
            return -1;
        }
        return level;
    }

    /**
     * On wifi, 3 and 6 both become 3. Levels 1, 7, 2 and 8 pass through lowModeLevel, and level 5
     * or any other value gives -1.
     */
    private static int wifiLevelAdjust(AppUpdateInfo appInfo) {

        int level = appInfo.level;
        Logger.info("ResponseChain", "wifiLevelAdjust: " + level);
        switch (level) {
            case 3:
            case 6:
            	return 3;
            case 1:
            case 7:
            case 2:
            case 8:
            	return lowModeLevel(appInfo);
            default:
                return -1;
        }
    }

    /**
     * Used only for log text; level 4, -1 and unknown values all print NOT_HANDLE.
     */
    public static String levelName(int level) {
        if (1 == level) {
            return "NORMAL_MODE";
        }
        if (2 == level) {
            return "WIFI_SLIENTDOWLOAD_NOTIFYSETUP_MODE";
        }
        if (3 == level) {
            return "FORCE_MODE";
        }
        if (5 == level) {
            return "HAND_MODE";
        }
        if (6 == level) {
            return "WIFI_FORCE_MODE";
        }
        if (7 == level) {
            return "WIFI_SLIENTDOWLOAD_EXITSETUP_MODE";
        }
        if (8 == level) {
            return "SLIENT_DOWLOAD_SLIENT_INSTALL";
        }
        return "NOT_HANDLE";
    }

}
