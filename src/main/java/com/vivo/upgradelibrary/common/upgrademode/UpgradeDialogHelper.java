/*
 * Builds the upgrade dialogs and routes their progress and text notifications through the module
 * bridge holder. Each show method fills a DialogConfig, often starting from createDialogBean,
 * wraps button listeners in ProxyOnClickListener, hands the config to showDialogConfig and then
 * may call showDialog so the module callback displays it. The listeners in this package keep a
 * reference to the helper and read its model, controller, trafficCheckEnabled and reportCount
 * fields, so those fields are state shared between the dialogs and their buttons. Lookups of the
 * module callback, event listener and notification are each null-checked, so with none registered
 * those calls do nothing.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.download.DownloadController;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.bean.DialogConfig;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import app.util.TextUtil;

public class UpgradeDialogHelper {
    /**
     * Source of update info and download actions; showDownloadDialog and showRemindUpgradeDialog
     * do nothing when it or its update info is null.
     */
    public UpgradeCallback model;

    public Context context;

    /**
     * Created once in the constructor with this helper; ConfirmClickListener and
     * UpdateClickListener use it to launch the app store or start the download.
     */
    public volatile DownloadController controller;

    /**
     * Computed once at construction; decides whether applyTrafficCheck adds the traffic check box,
     * and is sent with the remind-dialog and update-click reports.
     */
    public boolean trafficCheckEnabled;

    /**
     * Number of no-remind toggles reported for the current app-store dialog; reset by
     * showAppStoreDialog and capped at five by NoRemindCheckListener.
     */
    public int reportCount;

    public final int typeNormal = 1;

    public final int typeForce = 1;

    public final int typeRemind = 3;

    public final int typeDownload = 5;

    public UpgradeDialogHelper(Context context, UpgradeCallback model) {
        this.reportCount = 0;
        this.context = context;
        this.model = model;
        this.trafficCheckEnabled = ExtendUtils.shouldShowTrafficUpgrade(context, model);
        this.controller = new DownloadController(context, model, this);
    }

    public static DownloadController getController(UpgradeDialogHelper helper) {
        return helper.controller;
    }

    public static int getReportCount(UpgradeDialogHelper helper) {
        return helper.reportCount;
    }

    /**
     * Post-increment, so it returns the count before adding one: a count of 2 becomes 3 and 2 is
     * returned; NoRemindCheckListener ignores the result.
     */
    public static int incrementReportCount(UpgradeDialogHelper helper) {
        return helper.reportCount++;
    }

    public void onDownloadStateChanged(String message, boolean complete) {
    }

    public void onDialogEvent(String receiver, boolean clicked, boolean showNotification,
                              boolean extra) {
    }

    public void onDialogStateChanged(String source, boolean dismissed) {
    }

    /**
     * Called by VCardGuideClickListener; the body is empty, so the guide button has no effect
     * unless a subclass overrides this.
     */
    public void onGuideClicked() {
    }

    /**
     * With no module callback registered only the log line is written and nothing is displayed.
     */
    public static void showDialog() {
        Logger.info("UpgradeDialogHelper", "showDialog");
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback() != null) {
            ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback().onDialogShow();
        }
    }

    public static void dismissDialog() {
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback() != null) {
            ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback().onDialogDismiss();
        }
    }

    public final void showNotification(String tickerBar, int notifyId) {
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getEventListener() != null) {
            ModuleBridgeManager.ModuleBridgeHolder.instance.getEventListener().onTextEvent(this.context, tickerBar, notifyId);
        }
    }

    /**
     * Turns a 0 to 1 fraction into a whole percent for the dialog; the cast truncates, so 0.456f
     * becomes 45.
     */
    public static void updateProgress(float progress) {
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback() != null) {
            ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback().onDialogProgress((int) (progress * 100.0F));
        }
    }

    /**
     * Passes the value to the notification unchanged, unlike setProgress, which scales a fraction
     * the same way updateProgress does.
     */
    public static void updateProgressValue(int value) {
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification() != null) {
            ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification().setProgress(value);
        }
    }

    public static void setProgress(float percent) {
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification() != null) {
            ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification().setProgress((int) (100.0F * percent));
        }
    }

    /**
     * Sends the fixed value 1500 rather than a percent; FileExistClickListener calls it before
     * dismissing and installing.
     */
    public static void resetProgress() {
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification() != null) {
            ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification().setProgress(1500);
        }
    }

    /**
     * Pushes the update's real size to the notification only when the notification, model and
     * update info all exist.
     */
    public final void updateDownloadSize() {
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification() != null && (this.model != null) && this.model.getAppupdateInfo() != null) {
            ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification().setDownloadSize(this.model.getAppupdateInfo().getRealSize());
        }
    }

    // With the V-card feature on and active, the button uses text 43 unless the caller opts out
    public static int resolveDialogType(int type, boolean isSpecialType) {
        // For example resolveDialogType(16, false) returns 43 when the feature is both supported
        // and on, and 16 otherwise; passing true always keeps the given type.
        if (UpgradeModleBuilder.supportVFunCardFeature && UpgradeModleBuilder.vFunCard && !isSpecialType) {
            type = 43;
        }

        return type;
    }

    /**
     * Shared base for most dialogs: slots 1, 2 and 4 get default values, back-key cancelling
     * follows canUseBackKey, and force-show follows mode flag 67108864 when update info exists;
     * callers then overwrite single slots, as showFileExistDialog does with slot 1.
     */
    public DialogConfig createDialogBean(boolean canUseBackKey) {
        DialogConfig config = new DialogConfig();
        config.setValue(1, 3);
        config.setValue(2, 2);
        config.setValue(4, 2);
        config.setCancelable(canUseBackKey);
        Logger.debug("UpgradeDialogHelper", "canUseBackKey:" + canUseBackKey);
        if (this.model != null && this.model.getAppupdateInfo() != null) {
            config.setForceShow(ModuleFlags.containsFlags(Integer.valueOf(this.model.getAppupdateInfo().modeFlag), Integer.valueOf(67108864)));
        }

        return config;
    }

    /**
     * Maps a text key to a string resource id through the bridge handler and loads it from the
     * context; any exception on the way, such as a missing handler or resource, is logged and the
     * empty string is returned.
     */
    public final String getDialogText(int name) {
        String dialogText = "";

        try {
            int stringResId = ModuleBridgeManager.ModuleBridgeHolder.instance.getBridgeHandler().getStringResourceId(name);
            dialogText = this.context.getString(stringResId);
        } catch (Exception e) {
            TextUtil.errorValue(e, "Exception:", "UpgradeDialogHelper", e);
        }

        return dialogText;
    }

    /**
     * Adds the guide button in slot 3 only when the update asks for it (showVCardGuide equals 1)
     * and the feature is supported, not yet on, and has a non-empty guide URL; resolveDialogType
     * needs vFunCard on, so text 43 and this guide button never apply together.
     */
    public final void applyVCardGuide(DialogConfig dialog) {
        if (dialog != null && (this.model != null) && this.model.getAppupdateInfo() != null) {
            if (this.model.getAppupdateInfo().showVCardGuide != 1) {
                return;
            }

            if (UpgradeModleBuilder.supportVFunCardFeature && !UpgradeModleBuilder.vFunCard && !TextUtils.isEmpty(UpgradeModleBuilder.vFunGuideUrl)) {
                dialog.setValue(3, 44);
                dialog.setClickListener(3, new ProxyOnClickListener(this.context, new VCardGuideClickListener(UpgradeDialogHelper.this), this.model, 3, dialog.getListeners()));
            }
        }
    }

    /**
     * Each time the check box is added the stored traffic-upgrade show count goes up, so it counts
     * dialogs built with the box rather than toggles.
     */
    public final void applyTrafficCheck(DialogConfig dialog) {
        if (dialog != null && (this.model != null) && this.model.getAppupdateInfo() != null && this.trafficCheckEnabled) {
            ExtendUtils.addTrafficUpgradeShowTimes();
            dialog.setValue(8, 49);
            dialog.setCompoundListener(8, new TrafficCheckListener(UpgradeDialogHelper.this));

        }
    }

    /**
     * Builds a back-key-cancelable dialog with slot 10 set to 48 and no click listeners; unlike
     * the other show methods it never calls showDialog, so it only updates the config.
     */
    public final void showStatusDialog() {
        DialogConfig dialog = this.createDialogBean(true);
        dialog.setValue(10, 48);
        dialog.setValue(11, resolveDialogType(11, false));
        dialog.setValue(13, 12);
        this.applyVCardGuide(dialog);
        this.applyTrafficCheck(dialog);
        ModuleBridgeManager.ModuleBridgeHolder.instance.showDialogConfig(dialog);
    }

    public final void showNetErrorDialog() {
        Logger.debug("UpgradeDialogHelper", "showNormalNetErrorDialog");
        // The net-error dialog cannot be closed with the back key.
        DialogConfig dialog = this.createDialogBean(false);
        dialog.setValue(10, 10);
        dialog.setValue(11, resolveDialogType(11, false));
        dialog.setValue(13, 12);
        this.applyVCardGuide(dialog);
        this.applyTrafficCheck(dialog);
        ModuleBridgeManager.ModuleBridgeHolder.instance.showDialogConfig(dialog);
        // The dialog is displayed only when the module reports an active dialog and a foreground
        // activity; otherwise only the config is updated.
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback() != null && ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback().isDialogActive() && ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback().isActivityForeground()) {
            showDialog();
        }

    }

    public final void showDownloadDialog(float percent, boolean show) {
        Logger.debug("UpgradeDialogHelper", "showNormalDialogWhenDownload");
        if ((this.model != null) && this.model.getAppupdateInfo() != null) {
            DialogConfig dialog = this.createDialogBean(false);
            // A 0 to 1 fraction becomes a whole percent for slot 6, for example 0.5f gives 50.
            int value = (int) (100.0F * percent);
            dialog.setValue(6, value);
            dialog.removeRemind();
            // With mode flag 33554432 the dialog offers both a back-to-background button and a
            // cancel button; without it only a cancel button, handled by
            // PrepareCancelClickListener.
            if (ModuleFlags.containsFlags(Integer.valueOf(this.model.getAppupdateInfo().modeFlag), Integer.valueOf(33554432))) {
                dialog.setValue(11, 18);
                dialog.setClickListener(11, new ProxyOnClickListener(this.context, new DownloadBackClickListener(UpgradeDialogHelper.this), this.model, 2, dialog.getListeners()));
                dialog.setValue(13, 19);
                dialog.setClickListener(13, new ProxyOnClickListener(this.context, new DownloadCancelClickListener(UpgradeDialogHelper.this), this.model, 4, dialog.getListeners()));
            } else {
                dialog.setValue(13, 19);
                dialog.setClickListener(13, new ProxyOnClickListener(this.context, new PrepareCancelClickListener(UpgradeDialogHelper.this), this.model, 4, dialog.getListeners()));
            }

            ModuleBridgeManager.ModuleBridgeHolder.instance.showDialogConfig(dialog);
            // When show is false the config is still handed over but showDialog is not called.
            if (show) {
                showDialog();
            }

        }
    }

    public final void showRemindUpgradeDialog() {
        Logger.debug("UpgradeDialogHelper", "showNormalRemindUpgradeDialog");
        if ((this.model != null) && this.model.getAppupdateInfo() != null) {
            // getLength of the stored record is used as the time of the last showing, and getState
            // as the number of showings on that day.
            long lastShowTime = ExtendUtils.getDialogShowTimes().getLength();
            // Daily show limit for the remind dialog
            if (!ExtendUtils.sOverseas && !ModuleFlags.containsFlags(Integer.valueOf(this.model.getAppupdateInfo().modeFlag), Integer.valueOf(67108864)) && DateUtils.isToday(lastShowTime) && ExtendUtils.getDialogShowTimes().getState() >= 3) {
                // For example, with three showings already recorded today, no overseas mode and no
                // flag 67108864, the method returns before building anything.
                Logger.debug("UpgradeDialogHelper", "auto upgrade is stop because show times limit");
                return;
            }

            DialogConfig dialog = this.createDialogBean(true);
            // The ignore check box appears only without mode flags 67108864 and 8 and when
            // isOs11Supported is false; in the opposite device case UpdateClickListener records
            // the ignore itself.
            if (!ModuleFlags.containsFlags(Integer.valueOf(this.model.getAppupdateInfo().modeFlag), Integer.valueOf(67108864)) && !ModuleFlags.containsFlags(Integer.valueOf(this.model.getAppupdateInfo().modeFlag), Integer.valueOf(8)) && !DeviceUtils.isOs11Supported()) {
                dialog.setValue(7, 9);
                dialog.setCompoundListener(7, new IgnoreCheckListener(UpgradeDialogHelper.this));
            }

            dialog.setValue(11, resolveDialogType(16, false));
            dialog.setValue(13, 17);
            dialog.setClickListener(13, new ProxyOnClickListener(this.context, new UpdateClickListener(UpgradeDialogHelper.this), this.model, 5, dialog.getListeners()));
            this.applyVCardGuide(dialog);
            this.applyTrafficCheck(dialog);
            ExtendUtils.reportSingleDelayEvent("00002|165", this.model, this.trafficCheckEnabled);
            if (!ExtendUtils.sOverseas && !ModuleFlags.containsFlags(Integer.valueOf(this.model.getAppupdateInfo().modeFlag), Integer.valueOf(67108864))) {
                // A last showing on an earlier day clears the counter before this showing is
                // recorded, so the limit of three restarts each day; overseas mode and flag
                // 67108864 are never counted.
                if (!DateUtils.isToday(lastShowTime)) {
                    Logger.debug("UpgradeDialogHelper", "time is update,clear limit show times");
                    ExtendUtils.clearShowTimes();
                }

                ExtendUtils.setDialogShowTimes();
            }

            ModuleBridgeManager.ModuleBridgeHolder.instance.showDialogConfig(dialog);
            showDialog();
        }
    }

    public final void showAppStoreDialog() {
        Logger.debug("UpgradeDialogHelper", "showNormalAppStoreDialog");
        // Reset so each app-store dialog can report up to five no-remind toggles; this dialog
        // skips createDialogBean, so neither its slot defaults nor force-show apply.
        this.reportCount = 0;
        DialogConfig dialog = new DialogConfig();
        dialog.setCancelable(true);
        dialog.setValue(5, 52);
        dialog.setValue(11, 54);
        dialog.setClickListener(11, new ProxyOnClickListener(this.context, new ConfirmClickListener(UpgradeDialogHelper.this), this.model, 7, dialog.getListeners()));
        dialog.setValue(13, 55);
        dialog.setClickListener(13, new ProxyOnClickListener(this.context, new CancelClickListener(UpgradeDialogHelper.this), this.model, 8, dialog.getListeners()));
        dialog.setValue(7, 53);
        dialog.setCompoundListener(7, new NoRemindCheckListener(UpgradeDialogHelper.this));
        ModuleBridgeManager.ModuleBridgeHolder.instance.showDialogConfig(dialog);
        ExtendUtils.reportUpgradeEventMap("00023|165", this.model, null);
        showDialog();
    }

    public final void showFileExistDialog(String packageSource) {
        Logger.debug("UpgradeDialogHelper", "showNormalFileExistDialog");
        // Offers install in slot 11 and cancel in slot 13 for the package at packageSource; slot 1
        // is overwritten after createDialogBean sets its default.
        DialogConfig dialog = this.createDialogBean(true);
        dialog.setValue(1, 4);
        dialog.setValue(9, 9);
        dialog.setValue(11, 13);
        dialog.setValue(13, 15);
        dialog.setClickListener(11, new ProxyOnClickListener(this.context, new FileExistClickListener(UpgradeDialogHelper.this, packageSource), this.model, 1, dialog.getListeners()));
        dialog.setClickListener(13, new ProxyOnClickListener(this.context, new FileExistCancelClickListener(UpgradeDialogHelper.this), this.model, 5, dialog.getListeners()));
        ExtendUtils.reportSingleDelayEvent("00006|165", this.model, false);
        ModuleBridgeManager.ModuleBridgeHolder.instance.showDialogConfig(dialog);
        showDialog();
    }

}
