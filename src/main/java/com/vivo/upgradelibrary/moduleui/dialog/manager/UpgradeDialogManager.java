/*
 * Receives the ModuleBridge callbacks for the upgrade dialog and runs most of them on the main
 * thread. Start, recovery, show, dismiss, destroy and progress each post a numbered message to a
 * main-looper handler. The handler passes it to a static handle method that launches, updates,
 * shows, dismisses or finishes the VivoUpgradeActivityDialog activity and the DialogUi it holds.
 * The current dialog is always fetched through that activity's static accessor, so these steps do
 * nothing while no activity exists. The hide, remove, state, permission and stop-query callbacks
 * act directly on the calling thread. createDialog chooses which DialogUi implementation the
 * activity uses.
 */
package com.vivo.upgradelibrary.moduleui.dialog.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.bean.DialogConfig;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionCallback;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.moduleui.dialog.DialogUi;
import com.vivo.upgradelibrary.moduleui.dialog.custom.CheckBoxDialog;
import com.vivo.upgradelibrary.moduleui.dialog.custom.PlainDialog;
import com.vivo.upgradelibrary.moduleui.dialog.normal.CheckBoxNormalDialog;
import com.vivo.upgradelibrary.moduleui.dialog.normal.NormalInnerDialog;
import com.vivo.upgradelibrary.moduleui.dialog.normal.NormalPadDialog;
import com.vivo.upgradelibrary.moduleui.common.UIModuleManager;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.version.VersionUtil;

import java.lang.reflect.Constructor;

import support.log.util.helper.ExceptionLogger;

/**
 * 升级弹框管理
 * 通过主线程 Handler 调度弹框界面的启动、更新、显示、关闭与恢复
 */
public final class UpgradeDialogManager implements ModuleBridge {

    /**
     * Created lazily by getHandler; read it through getHandler, not directly.
     */
    public DialogHandler handler = null;
    // 弹框实现
    public Class<? extends DialogUi> dialogClass = null;

    /**
     * Double-checked creation, locked on the activity class, so callbacks from any thread share
     * one handler bound to the main looper and their handle steps run there in posting order.
     */
    private Handler getHandler() {
        if (handler == null) {
            synchronized (VivoUpgradeActivityDialog.class) {
                if (handler == null) {
                    handler = new DialogHandler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    /**
     * 获取当前弹框实现
     */
    public static DialogUi getCurrentDialog() {
        VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
        if (activityDialog == null) {
            return null;
        }
        return activityDialog.getiDialogUI();
    }

    // ----------------ModuleBridge相关回调--------------------

    @Override
    public void onDialogStart() {
        Logger.info("UpgradeDialogManager", "DIALOG_START");
        // Message codes used with the handler: 0 start, 1 dismiss, 2 finish activity, 3 recovery,
        // 4 progress, 5 show. They must match the switch in DialogHandler.
        getHandler().obtainMessage(0).sendToTarget();
    }

    @Override
    public void onActivityRecovery() {
        Logger.info("UpgradeDialogManager", "ACTIVITY_RECOVERY");
        getHandler().obtainMessage(3).sendToTarget();
    }

    @Override
    public void onDialogShow() {
        Logger.info("UpgradeDialogManager", "DIALOG_SHOW");
        getHandler().obtainMessage(5).sendToTarget();
    }

    @Override
    public void onDialogHide() {
        UIModuleManager manager = UIModuleManager.InstanceHolder.instance;
        // Unlike the other dialog callbacks, hiding is not posted to the handler and runs on the
        // caller's thread.
        UIModuleManager.tryRecoveryUpgrade();
    }

    @Override
    public void onDialogDismiss() {
        Logger.info("UpgradeDialogManager", "DIALOG_DISMISS");
        getHandler().obtainMessage(1).sendToTarget();
    }

    @Override
    public void onDialogProgress(int progress) {
        // The percentage travels in arg1; arg2 is always 0.
        getHandler().obtainMessage(4, progress, 0).sendToTarget();
    }

    @Override
    public void onDialogRemove() {
        Logger.info("UpgradeDialogManager", "DIALOG_REMOVE");
        // Clears the bridge's dialog configuration directly and does not touch the activity.
        ModuleBridgeManager.ModuleBridgeHolder.instance.setBean((DialogConfig) null);
    }

    @Override
    public void onDialogDestroy() {
        Logger.info("UpgradeDialogManager", "DIALOG_DESTROY");
        getHandler().obtainMessage(2).sendToTarget();
    }

    @Override
    public boolean isDialogActive() {
        return VivoUpgradeActivityDialog.isActive();
    }

    @Override
    public boolean isActivityForeground() {
        VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
        // Foreground means that the activity instance exists, is not finishing, and has its own
        // mIsForeground flag set.
        return activityDialog != null && !activityDialog.isFinishing() && activityDialog.mIsForeground;
    }

    @Override
    public void requestStoragePermission(String[] perArray, PermissionCallback callback) {
        VivoUpgradeActivityDialog.requestStoragePermission(perArray, callback);
    }

    @Override
    public void setStopQuery(boolean stopQuery) {
        VivoUpgradeActivityDialog.sIsStopQuery.set(stopQuery);
    }

    //#########################handle


    public static void handleStart() {
        // When no dialog activity is active, the method marks the activity as allowed and launches
        // a fresh one with no show-back flag. When one is active, it refreshes that activity's
        // dialog in place, or returns if the instance reference is already gone.
        Logger.info("UpgradeDialogManager", "handleStart ");
        VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
        if (!VivoUpgradeActivityDialog.isActive()) {
            VivoUpgradeActivityDialog.setsActivityIsOk(true);
            startActivityDialog(false);
        } else {
            if (activityDialog == null) {
                Logger.info("UpgradeDialogManager", "handleUpdate Activity  return");
                return;
            }
            Logger.info("UpgradeDialogManager", "updateDialog");
            activityDialog.updateDialog();
        }
    }

    public static void handleDialogRefresh() {
        if (getCurrentDialog() != null) {
            getCurrentDialog();
        }
    }

    /**
     * 恢复弹窗
     */
    public static void handleRecovery() {
        // Recovery launches a new activity only if no instance exists, and passes true so that the
        // intent carries the show-back flag.
        Logger.info("UpgradeDialogManager", "handleRecoveryActivity");
        VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
        if (activityDialog != null) {
            Logger.info("UpgradeDialogManager", "handleRecoveryActivity getActivity is not null");
            return;
        }
        startActivityDialog(true);
    }

    public static void handleDismiss() {
        if (getCurrentDialog() != null) {
            getCurrentDialog().dismiss();
        }
    }

    /**
     * 显示弹窗
     */
    public static void handleShow() {
        if (getCurrentDialog() != null) {
            getCurrentDialog().show();
        }
    }

    private final class DialogHandler extends Handler {
        public DialogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case runs on the main looper. Unknown codes are ignored.
            switch (msg.what) {
                // 开始
                case 0:
                    handleStart();
                    break;
                // 关闭弹框
                case 1:
                    handleDismiss();
                    break;
                // 结束Activity
                case 2:
                    Logger.info("UpgradeDialogManager", "handleFinishActivity");
                    VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
                    // Returning here ends handleMessage, so a finish request with no activity is
                    // logged and dropped.
                    if (activityDialog == null) {
                        Logger.info("UpgradeDialogManager", "handleFinishActivity activity is null");
                        return;
                    }

                    Logger.info("UpgradeDialogManager", "handleFinishActivity finish activity");
                    activityDialog.innerFinishActivity();
                    break;
                // 恢复
                case 3:
                    handleRecovery();
                    break;
                // 进度
                case 4:
                    updateDialogProgress(msg.arg1);
                    break;
                case 10:
                    if (msg.getData() != null) {
                        boolean isBack = (Boolean) msg.obj;
                        handleDialogRefresh();
                    }
                    break;
                // 显示弹框
                case 5:
                    handleShow();
                    break;
            }
        }
    }

    /**
     * 创建弹框实现
     *
     * @return 弹框实例
     */
    public DialogUi createDialog() {
        // An explicit dialogClass is instantiated through its declared no-argument constructor. If
        // that fails for any reason, the error is logged and null is returned, without falling
        // back to the device-based choice below.
        if (dialogClass != null) {
            try {
                Constructor<? extends DialogUi> constructor = dialogClass.getDeclaredConstructor();
                return (DialogUi) constructor.newInstance();
            } catch (Exception e) {
                ExceptionLogger.log(e, "Exception:", "UpgradeDialogManager", e);
            }

            return null;
        }
        String deviceType = SystemUtils.getDeviceType();
        // The match ignores case. For example, a device type of "Tablet" lowercases to "tablet"
        // and selects the pad dialogs.
        boolean isPad = "tablet".equals(deviceType.toLowerCase()) || "apu(nv-tablet)".equals(deviceType.toLowerCase());
        // A non-empty custom layout name selects the custom dialogs: PlainDialog on tablets,
        // CheckBoxDialog on other devices.
        if (!TextUtils.isEmpty(UpgradeModleBuilder.dialogLayoutXml)) {
            // 自定义弹框
            if (isPad) {
                return new PlainDialog();
            } else {
                return new CheckBoxDialog();
            }
        } else {
            //默认弹框
            if (isPad) {
                return new NormalPadDialog();
            } else if (!ExtendUtils.sOverseas && !DeviceUtils.isOs11Supported() && DeviceUtils.isVivoDevice() && (!DeviceUtils.isVivoDevice() || !(VersionUtil.getRomVersion() < 0.0f))) {
                return new NormalInnerDialog();
            } else {
                return new CheckBoxNormalDialog();
            }
        }
    }

    public static void startActivityDialog(boolean isShowBackFlag) {
        Context context = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
        // Without the bridge context nothing is launched, and handleStart has already marked the
        // activity as allowed.
        if (context == null) {
            Logger.info("UpgradeDialogManager", "startActivityDialog : context is null ");
            return;
        }
        Logger.info("UpgradeDialogManager", "startActivityDialog isRecovery :" + isShowBackFlag);
        Intent intent = new Intent(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(), VivoUpgradeActivityDialog.class);
        // The context may not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to start
        // an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The extra is added only for recovery launches; normal starts leave it absent.
        if (isShowBackFlag)
            intent.putExtra("intent_start_activity_show_back_flag", true);
        ExtendUtils.startActivitySafely(context, intent);

    }

    public static void updateDialogProgress(int downloadPercent) {
        // The percentage is forwarded unchanged, and nothing happens if no activity or dialog
        // exists.
        if (getCurrentDialog() != null) {
            getCurrentDialog().setProgress(downloadPercent);
        }
    }
}
