/*
 * Runs on AppStoreImpl's executor and picks the file path to give the store before asking it to
 * install silently. If FileStorage accepts the given path, that path is used as it is. Otherwise,
 * on Android 9 and lower with external storage available and the permission granted, the APK is
 * placed at the storage path plus the update's file name. An existing file is reused there when
 * its SHA-256 matches the update's. Remote and other exceptions are logged, not rethrown.
 */
package com.vivo.upgradelibrary.normal.upgrademode.appstore.install;

import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.HashUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import support.common.log.util.ExceptionLogger;

import java.io.File;

public final class InstallTask implements Runnable {
    public final AppStoreImpl owner;
    public final String apkPath;
    public final ApkInfo apkInfo;

    public InstallTask(AppStoreImpl owner, String apkPath, ApkInfo apkInfo) {
        this.owner = owner;
        this.apkPath = apkPath;
        this.apkInfo = apkInfo;
    }

    @Override
    public void run() {
        try {
            Logger.debug("AppStoreImpl", "apkpath is :" + apkPath);
            if (FileStorage.FileStorageHolder.instance.isValidApkPath(apkPath)) {
                apkInfo.setApkPath(apkPath);
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                    && FileStorage.FileStorageHolder.instance.isExternalStorageAvailable()
                    && ExtendUtils.hasExternalStoragePermission()) {
                // The target file name and expected hash come from the update info, so without an
                // upgrade manager or update info the task returns and installs nothing.
                if (null == ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager()
                        || null == ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager()
                        .getAppupdateInfo()) {
                    return;
                }
                AppUpdateInfo updateinfo =
                        ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager().getAppupdateInfo();
                // Plain concatenation with no separator added: a storage path "/s/" and file name
                // "a.apk" give "/s/a.apk".
                String appstorePath =
                        FileStorage.FileStorageHolder.instance.getStoragePath() + updateinfo.filename;
                File appstoreFile = new File(appstorePath);
                String sumSha256 = HashUtils.sha256(appstorePath);
                // The existing file is reused only if it exists, its hash is non-empty and it
                // equals the expected hash; otherwise the source APK is copied to that path.
                if (appstoreFile.exists() && !TextUtils.isEmpty(sumSha256)
                        && sumSha256.equals(updateinfo.getSha256())) {
                    // 安装
                } else {
                    FileStorage.copyFile(new File(apkPath), appstoreFile);
                }
                apkInfo.setApkPath(appstorePath);
            }
            // installInterface is read here, when the task runs, and may have been cleared since
            // it was queued; a NullPointerException then lands in the general catch and is only
            // logged.
            owner.installInterface.installApkWithSilent(apkInfo, true, 0);
        } catch (RemoteException e) {
            ExceptionLogger.logExceptionWithTag(e, "onStartInstall RemoteException Exception:", "AppStoreImpl");
        } catch (Exception e) {
            ExceptionLogger.logExceptionWithTag(e, "onStartInstall Exception Exception:", "AppStoreImpl");
        }
    }
}
