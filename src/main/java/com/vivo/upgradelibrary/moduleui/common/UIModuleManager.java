package com.vivo.upgradelibrary.moduleui.common;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ProgressState;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge;
import com.vivo.upgradelibrary.common.query.thread.QueryThreadManager;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

public final class UIModuleManager {
    public final String tag = "UIModuleManager";

    public static final class InstanceHolder {
        public static UIModuleManager instance = new UIModuleManager();

        public static UIModuleManager get() {
            return instance;
        }
    }

    public static UIModuleManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns true only after query threads are stopped and the dialog recovery is requested.
     * Every other path returns false and changes nothing beyond dismissing the dialog.
     */
    public static boolean tryRecoveryUpgrade() {
        Logger.info("UIModuleManager", "tryToRecoveryUpgrade VivoUpgradeActivityDialog.isActive()>>" + VivoUpgradeActivityDialog.isActive() + "VivoUpgradeActivityDialog.isDialogInfoExists()>>");
        ModuleBridge bridge = ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback();
        if (bridge == null) {
            return false;
        }
        // The dismissal runs before the context and bean checks, so it still runs when those checks
        // then bail out.
        bridge.onDialogDismiss();
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getContext() == null || ModuleBridgeManager.ModuleBridgeHolder.instance.getBean() == null) {
            return false;
        }
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification().isShowing()) {
            return false;
        }
        Logger.info("UIModuleManager", "tryToRecoveryUpgrade haveInstalled>>" + (ProgressState.getProgress() >= 80));
        // Progress of 80 or more is logged as haveInstalled, and recovery is not attempted from
        // that point.
        if (ProgressState.getProgress() >= 80) {
            return false;
        }
        Logger.info("UIModuleManager", "tryToRecoveryUpgradestopAllQueryThread");
        // Query threads are stopped before the dialog is recovered.
        QueryThreadManager.InstanceHolder.instance.stopQuery();
        Logger.info("UIModuleManager", "tryToRecoveryUpgraderecovery mDialog");
        bridge.onActivityRecovery();
        return true;
    }
}
