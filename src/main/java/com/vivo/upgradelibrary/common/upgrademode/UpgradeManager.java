/*
 * Decides whether a requested app update may start and, when its stat is 210, builds and launches
 * the upgrade flow. startUpdate reads shared state from the module bridge holder (context,
 * notification, event listener, callbacks) and from ProgressState. It returns early when there is
 * no context or update info, or when a showing notification, a running query or the progress state
 * shows a task already under way. It then branches on stat: 200 schedules a cleanup, 300 and 303
 * may fire event 32, and 210 builds a BaseUpgrade through UpgradeFactory, stores it on the bridge
 * and starts it.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.query.thread.QueryThreadManager;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.modulebridge.ProgressState;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.EventListener;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class UpgradeManager {

    /**
     * Holds the eagerly created shared instance that getInstance returns; it is built with the
     * byte constructor.
     */
    public static final class InstanceHolder {
        public static UpgradeManager instance = new UpgradeManager((byte) 0);

        public static UpgradeManager getInstance() {
            return instance;
        }
    }

    private static final String TAG = "UpgradeManager";

    public static UpgradeManager getInstance() {
        return InstanceHolder
                .instance;
    }

    public UpgradeManager() {

    }

    /**
     * Used by InstanceHolder; like the no-argument constructor it does nothing.
     */
    public UpgradeManager(byte placeholder) {

    }

    /**
     * isSilent only relaxes the query check: a silent call goes on while a query runs, but still
     * stops on a busy notification or a progress of 50 or 80. The exit and button callbacks are
     * used only on the 210 path.
     */
    public static void startUpdate(AppUpdateInfo appUpdateInfo,
            OnExitApplicationCallback onExitApplicationCallback,
            OnUpgradeButtonOnClickListener onUpgradeButtonOnClickListener,
            boolean isSilent) {
        Logger.debug(TAG, "doDownloadProgress");
        Context context = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
        if (context == null) {
            Logger.debug(TAG, "context is null");
            return;
        }

        if (appUpdateInfo == null) {
            Logger.debug(TAG, "params updateInfo is null");
            return;
        }

        // A blocked update is not dropped here but marked level -1, so on the 210 path below it
        // returns before any upgrade is built; stats 200, 300 and 303 still run their branches.
        if (ExtendUtils.isUpdateBlocked(appUpdateInfo)) {
            Logger.debug(TAG, "do update OverSeaLevelCompliance");
            appUpdateInfo.level = -1;
        }

        Logger.debug(TAG, "do update and current update is "
                + (appUpdateInfo.patchProperties == null ?
                "all mode" : "patch mode"));
        INotification notification = ModuleBridgeManager.ModuleBridgeHolder.instance
                .getNotification();
        // Stops only when a notification is showing in the downloading, checking or install state;
        // a hidden notification, or one in any other state, lets the update continue.
        if (notification != null) {
            INotification.NOTIFICATIONSTATE message = notification.getState();
            if (notification.isShowing()) {
                boolean existentNotification = message
                        == INotification.NOTIFICATIONSTATE.DOWNLOADING
                        || message == INotification.NOTIFICATIONSTATE.CHECKING
                        || message == INotification.NOTIFICATIONSTATE.INSTALL;
                // 已有任务在运行
                if (existentNotification) {
                    return;
                }
            }
        }

        Logger.debug(TAG, "isInnerProcess:" + isSilent + " updateQuery: "
                + QueryThreadManager.InstanceHolder.instance.isQuerying()
                + " downloadState:"
                + (ProgressState.getProgress()
                == 50)
                + " installState:"
                + (ProgressState.getProgress()
                == 80));
        // Progress values 50 and 80 are the ones the log above labels download and install state;
        // either blocks a new start whatever isSilent is.
        if (((!isSilent && QueryThreadManager.InstanceHolder.instance.isQuerying())
                || ProgressState.getProgress() == 50
                || ProgressState.getProgress() == 80)) {
            Logger.debug(TAG, "current have some task running");
            return;
        }

        int mode = appUpdateInfo.modeFlag;
        // True when modeFlag includes the 67108864 flag as tested by ModuleFlags.containsFlags; it
        // is read only for stats 300 and 303, where it decides whether event 32 is sent.
        boolean isBackgroundTask = ModuleFlags.containsFlags(Integer.valueOf
                (mode),
                Integer.valueOf(67108864));
        int stat = appUpdateInfo.stat;
        // Any stat not listed falls to default and does nothing.
        switch (stat) {
            case 200:
                ExtendUtils.scheduleCleanup(false);
                break;
            case 300:
            case 303:
                Logger.debug(TAG, "doUpdate server return code failed");
                if (isBackgroundTask) {
                    EventListener eventListener = ModuleBridgeManager
                            .ModuleBridgeHolder.instance.getEventListener();
                    if (eventListener != null) {
                        eventListener
                                .onEvent(ModuleBridgeManager.ModuleBridgeHolder
                                                .instance.getContext(),
                                        32);
                    }
                }
                break;
            case 210:
                ModuleBridge moduleBridge = ModuleBridgeManager.ModuleBridgeHolder.instance
                        .getModuleCallback();
                // An active dialog whose activity is in the background is recovered instead of
                // building a new upgrade; an active dialog in the foreground, or no bridge, lets
                // the build below go ahead.
                if (moduleBridge != null && moduleBridge.isDialogActive()) {
                    if (!moduleBridge.isActivityForeground()) {
                        Logger.debug(TAG,
                                "doUpdate, upgrade mDialog is active, but is not at foreground,recovery");
                        moduleBridge.onActivityRecovery();
                        break;
                    }
                }
                // The context is read from the bridge again here, and a null now aborts the whole
                // call.
                context = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
                if (context == null) {
                    Logger.error(TAG, "doUpdateWork context is null");
                    return;
                }
                Logger.debug(TAG, "doUpdateWork level:" + appUpdateInfo.level);

                if (-1 == appUpdateInfo.level) {
                    Logger.debug(TAG,
                            "doUpdateWork appinfo level is NOT_HANDLE, return");
                    return;
                }
                // Clears the shared cancel flag before the new upgrade is built and started.
                ProgressState.cancelled.set(false);
                BaseUpgrade.Builder builder =
                        new BaseUpgrade.Builder(context, appUpdateInfo.level);
                builder
                        .setUpgradeLevel(UpgradeModleBuilder.ignoreDays)
                        .setAppUpdateInfo(appUpdateInfo)
                        .setExitCallback(onExitApplicationCallback)
                        .setButtonClickListener(onUpgradeButtonOnClickListener)
                        .setStateCallback(
                                ModuleBridgeManager.ModuleBridgeHolder.instance
                                        .getUpgradeStateCallback()
                        );
                // The factory picks the upgrade type using the bridge class map; the result is
                // stored on the bridge even when null, and started only when non-null.
                BaseUpgrade baseUpgrade = UpgradeFactory
                        .getInstance(
                                ModuleBridgeManager.ModuleBridgeHolder.instance
                                        .getBridgeClassMap()
                        )
                        .createUpgrade(builder);
                ModuleBridgeManager.ModuleBridgeHolder.instance.setUpgradeManager(
                        baseUpgrade);
                if (baseUpgrade != null) {
                    baseUpgrade.startUpgrade();
                }
                break;
            default:
                break;
        }

    }

}
