package com.vivo.upgradelibrary.upmode.appdialog;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionCallback;
import com.vivo.upgradelibrary.moduleui.dialog.DialogUi;
import com.vivo.upgradelibrary.moduleui.dialog.manager.BaseUpgradeDialog;
import com.vivo.upgradelibrary.moduleui.dialog.manager.UpgradeDialogManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The see-through activity that hosts the upgrade dialog. The dialog manager starts it and then
 * drives its dialog; it counts as active from the start request until it finishes.
 */
public class VivoUpgradeActivityDialog extends Activity {
    public static final AtomicBoolean sIsStopQuery = new AtomicBoolean(false);
    public static boolean sActivityIsOk;
    public static WeakReference<VivoUpgradeActivityDialog> sActivity = new WeakReference<>(null);
    public static PermissionCallback sPermissionCallback;

    public boolean mIsForeground;
    public DialogUi iDialogUI;

    public static VivoUpgradeActivityDialog getActivity() {
        return sActivity.get();
    }

    public static boolean isActive() {
        return sActivityIsOk;
    }

    public static void setsActivityIsOk(boolean ok) {
        sActivityIsOk = ok;
    }

    /**
     * Asks through the dialog activity; without one the request is refused at once.
     */
    public static void requestStoragePermission(String[] permissions, PermissionCallback callback) {
        VivoUpgradeActivityDialog activity = getActivity();
        if (activity == null) {
            callback.onResult(false);
            return;
        }
        sPermissionCallback = callback;
        activity.requestPermissions(permissions, 1);
    }

    public DialogUi getiDialogUI() {
        return iDialogUI;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = new WeakReference<>(this);
        sActivityIsOk = true;
        onCreate();
    }

    /**
     * Builds the dialog for the current configuration and fills it from the bridge's config.
     */
    public void onCreate() {
        ModuleBridge bridge = ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback();
        if (!(bridge instanceof UpgradeDialogManager)) {
            Logger.error("VivoUpgradeActivityDialog", "no dialog manager, finish");
            innerFinishActivity();
            return;
        }
        iDialogUI = ((UpgradeDialogManager) bridge).createDialog();
        iDialogUI.initDialog();
        iDialogUI.updateDialog();
    }

    public void updateDialog() {
        if (iDialogUI != null) {
            iDialogUI.updateDialog();
        }
    }

    public void innerFinishActivity() {
        sActivityIsOk = false;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsForeground = true;
        if (iDialogUI != null) {
            iDialogUI.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsForeground = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (iDialogUI != null) {
            iDialogUI.onHomePressed();
        }
    }

    /**
     * Hands the dialog's config and state back to the bridge, so a recovery can show it again if
     * this activity is killed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (iDialogUI instanceof BaseUpgradeDialog && ((BaseUpgradeDialog) iDialogUI).dialogInfo != null) {
            iDialogUI.saveViewState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (iDialogUI != null) {
            iDialogUI.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionCallback callback = sPermissionCallback;
        sPermissionCallback = null;
        if (callback != null) {
            callback.onResult(granted);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iDialogUI != null) {
            iDialogUI.onActivityDestroy(isFinishing());
        }
        if (getActivity() == this) {
            sActivity = new WeakReference<>(null);
            sActivityIsOk = false;
        }
    }
}
