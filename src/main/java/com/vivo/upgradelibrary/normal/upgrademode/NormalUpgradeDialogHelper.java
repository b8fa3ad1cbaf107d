/*
 * Builds and shows the customized upgrade dialogs. Each show method starts from createDialogBean,
 * which adds three default button listeners to the base config when update info is present, then
 * overrides numbered values and listeners for its own case, hands the config to the
 * ModuleBridgeManager singleton and calls showDialog. Every listener is wrapped in a
 * ProxyOnClickListener that gets the context, the model, an index and the config's current
 * listeners. The listeners in this package read the helper's model and trafficCheckEnabled back
 * when clicked.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.bean.DialogConfig;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.upgrademode.ProxyOnClickListener;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.util.HashMap;

import app.util.TextUtil;

/**
 *  DESC: 定制的业务弹窗管理类
 */
public final class NormalUpgradeDialogHelper extends UpgradeDialogHelper {

    /**
     * Constructor
     *
     * @param context Context
     * @param model   UpgradeCallback
     */
    public NormalUpgradeDialogHelper(Context context, UpgradeCallback model) {
        super(context, model);
    }

    @Override
    public final DialogConfig createDialogBean(boolean upgradeFromFile) {
        // The base config is built first, so the value and listeners set below replace whatever it
        // holds for slots 5, 11, 12 and 13.
        final DialogConfig dialog = super.createDialogBean(upgradeFromFile);

        final UpgradeCallback upgradeCallback = model;
        // With no model or no update info the base config is returned unchanged;
        // StoreOrDownloadClickListener relies on this, since it reads the update info without a
        // null check.
        if (upgradeCallback != null && upgradeCallback.getAppupdateInfo() != null) {
            dialog.setValue(5, 5);
            // Slot 11 opens the store or starts the download, slot 12 closes the dialog and slot
            // 13 dismisses it, with proxy indexes 0, 4 and 5.
            dialog.setClickListener(11,
                    new ProxyOnClickListener(context, new StoreOrDownloadClickListener(this),
                            model, 0, dialog.getListeners()));
            dialog.setClickListener(12,
                    new ProxyOnClickListener(context, new FinishDialogClickListener(this),
                            model, 4, dialog.getListeners()));
            dialog.setClickListener(13,
                    new ProxyOnClickListener(context, new DismissDialogClickListener(this),
                            model, 5, dialog.getListeners()));
        }
        return dialog;
    }

    /**
     * 下载中不允许取消的强制升级对话框
     *
     * @param callback 关闭回调函数
     */
    public final void showForceDownloadDialog(OnExitApplicationCallback callback) {
        Logger.debug("NormalUpgradeDialogHelper", "showForceDialogWhenDownload");
        // Only slot 12 is rewired here; slots 11 and 13 keep whatever createDialogBean put in
        // them.
        final DialogConfig dialog = createDialogBean(false);
        dialog.setValue(12, 19);
        dialog.setValue(6, 0);
        dialog.removeRemind();
        dialog.setClickListener(12,
                new ProxyOnClickListener(context, new ExitAppClickListener(this, callback),
                        model, 4, dialog.getListeners()));
        ModuleBridgeManager.ModuleBridgeHolder.instance.showDialogConfig(dialog);
        showDialog();
    }

    /**
     * 显示强制升级网络错误提示对话框
     *
     * @param callback 退出回调函数
     */
    public final void showForceNetErrorDialog(OnExitApplicationCallback callback) {
        Logger.debug("NormalUpgradeDialogHelper", "showForceNetErrorDialog");
        final DialogConfig dialog = createDialogBean(false);
        dialog.setValue(10, 10);
        dialog.setValue(11, resolveDialogType(11, false));
        dialog.setValue(13, 12);
        // Slot 13 is wired after applyVCardGuide and applyTrafficCheck, so the ExitClickListener
        // set below is the last listener assigned to it in this method.
        applyVCardGuide(dialog);
        applyTrafficCheck(dialog);
        dialog.setClickListener(13,
                new ProxyOnClickListener(context, new ExitClickListener(this, callback),
                        model, 5, dialog.getListeners()));
        ModuleBridgeManager.ModuleBridgeHolder.instance.showDialogConfig(dialog);
        showDialog();
    }

    /**
     * 引导按钮点击执行逻辑
     */
    @Override
    public final void onGuideClicked() {
        final String url = UpgradeModleBuilder.vFunGuideUrl;
        if (TextUtils.isEmpty(url)) {
            Logger.debug("NormalUpgradeDialogHelper", "vfun guide url is null or empty, stop jump to browser.");
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets the browser start even when the helper's context is not an
        // Activity.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        // set vivo native browser as default
        if (UpgradeModleBuilder.defaultGuideToVivoBrowser) {
            // The browser package is pinned only when it is installed; a NameNotFoundException is
            // logged and the intent stays unpinned, so any browser may take the URL.
            try {
                final PackageManager pm = context.getPackageManager();
                final PackageInfo info = pm
                        .getPackageInfo("com.vivo.browser", 0);
                if (info != null) {
                    intent.setPackage("com.vivo.browser");
                }
            } catch (PackageManager.NameNotFoundException ex) {
                TextUtil.logError("parse browser package info error.Exception:", ex, "NormalUpgradeDialogHelper");
            }
        }
        // Any Exception from the launch is logged and caught here, so a failed guide click does
        // not propagate out of this method.
        try {
            ExtendUtils.startActivitySafely(context, intent);
        } catch (Exception ex) {
            TextUtil.logError("start browser failed.Exception:", ex, "NormalUpgradeDialogHelper");
        }
    }

    /**
     * 下载前的提前安装升级对话框，文件已存在调用方
     */
    public final void showForceFileExistDialog(final String filePath, OnExitApplicationCallback callback) {
        Logger.debug("NormalUpgradeDialogHelper", "showForceFileExistDialog");
        // Slot 11 installs the existing file and slot 13 exits with a report; slot 12 keeps the
        // close listener from createDialogBean.
        final DialogConfig dialog = createDialogBean(false);
        dialog.setValue(1, 4);
        dialog.setValue(9, 9);
        dialog.setValue(11, 21);
        dialog.setValue(13, 23);
        dialog.setClickListener(11,
                new ProxyOnClickListener(context,
                        new InstallIfExistClickListener(this, filePath), model,
                        1, dialog.getListeners()));
        dialog.setClickListener(13,
                new ProxyOnClickListener(context, new ExitStatClickListener(this, callback),
                        model, 5, dialog.getListeners()));
        // The same event id is reported by onDialogEvent, so the file-exists dialog and the
        // downloaded-package dialog report alike.
        ExtendUtils.reportSingleDelayEvent("00006|165", model, false);
        ModuleBridgeManager.ModuleBridgeHolder.instance.showDialogConfig(dialog);
        showDialog();
    }

    /**
     * vivo 更新必须更新调用方
     */
    public final void showForceRemindUpgradeDialog(OnExitApplicationCallback callback) {
        Logger.debug("NormalUpgradeDialogHelper", "showForceRemindUpgradeDialog");
        final DialogConfig dialog = createDialogBean(false);
        dialog.setValue(11, resolveDialogType(21, false));
        dialog.setValue(13, 23);
        applyVCardGuide(dialog);
        applyTrafficCheck(dialog);
        // The cancel button exits the application through CancelDownloadClickListener, which
        // reports with trafficCheckEnabled as this method does.
        dialog.setClickListener(13,
                new ProxyOnClickListener(context, new CancelDownloadClickListener(this, callback),
                        model, 5, dialog.getListeners()));
        // Unlike the other show methods, this report passes trafficCheckEnabled instead of false.
        ExtendUtils.reportSingleDelayEvent("00002|165", model, trafficCheckEnabled);
        ModuleBridgeManager.ModuleBridgeHolder.instance.showDialogConfig(dialog);
        showDialog();
    }

    @Override
    public final void onDialogStateChanged(String filePath, boolean forceInstall) {
        // Both state callbacks route to onDialogEvent with isSilent true and differ only in
        // withReminder, false here and true in onDownloadStateChanged.
        onDialogEvent(filePath, false, true, forceInstall);
    }

    @Override
    public final void onDownloadStateChanged(String filePath, boolean forceInstall) {
        onDialogEvent(filePath, true, true, forceInstall);
    }

    /**
     * 下载完成后的安装提示对话框
     */
    @Override
    public final void onDialogEvent(String filePath, boolean withReminder, boolean isSilent,
            boolean forceInstall) {
        Logger.debug("NormalUpgradeDialogHelper", "showInstallAndExistInstallDialog");
        // Unlike the show methods above, this passes true to createDialogBean.
        final DialogConfig dialog = createDialogBean(true);
        dialog.setValue(1, 4);

        if (withReminder) {
            dialog.setValue(9, 9);
        }

        // Example: forceInstall true resolves type 14 and also wires the install-on-exit button
        // into slot 12; false resolves 13 and leaves slot 12 with the createDialogBean default.
        dialog.setValue(11, resolveDialogType(forceInstall ? 14 : 13, true));
        dialog.setClickListener(11,
                new ProxyOnClickListener(context, new InstallByOrderClickListener(this, filePath),
                        model, 1, dialog.getListeners()));

        if (forceInstall) {
            dialog.setValue(12, resolveDialogType(20, true));
            dialog.setClickListener(12,
                    new ProxyOnClickListener(context, new InstallOnDestroyClickListener(this, filePath),
                            model, 6, dialog.getListeners()));
        }

        // When isSilent is false, slot 13 keeps the default dismiss listener from
        // createDialogBean.
        if (isSilent) {
            dialog.setValue(13, 15);
            dialog.setClickListener(13,
                    new ProxyOnClickListener(context, new CancelDialogClickListener(this),
                            model, 5, dialog.getListeners()));
        }

        ExtendUtils.reportSingleDelayEvent("00006|165", model, false);
        ModuleBridgeManager.ModuleBridgeHolder.instance.showDialogConfig(dialog);
        showDialog();
    }

    /**
     * Opens the store details page for this application's package, with auto-download extras,
     * pinned to a fixed store package. It returns true whenever startActivitySafely returns
     * normally, so the result does not tell whether the store actually opened.
     */
    public static boolean startAppStore(NormalUpgradeDialogHelper obj, String thirdParam) {
        final Intent intent = new Intent();
        final Uri uri = new Uri.Builder()
                .scheme("market")
                .authority("details")
                .appendQueryParameter("id", obj.context.getPackageName())
                .build();

        intent.setPackage("com.bbk.appstore");
        intent.setData(uri);
        // The extras go in as a HashMap, which is Serializable, under the single key param;
        // thirdParam is stored as given, even if null.
        final HashMap<String, String> map = new HashMap<>();
        map.put("is_auto_down", "true");
        map.put("th_version", Integer.toString(6064));
        map.put("third_param", thirdParam);
        map.put("th_name", "self_sdk");
        map.put("th_module", "self_sdk");
        intent.putExtra("param", map);
        // CLEAR_TOP with NEW_TASK lets the store start from a non-Activity context and clears
        // activities above an existing store instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        ExtendUtils.startActivitySafely(obj.context, intent);
        return true;
    }
}
