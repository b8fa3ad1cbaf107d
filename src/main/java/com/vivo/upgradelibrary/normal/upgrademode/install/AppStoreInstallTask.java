/*
 * Background task that verifies a downloaded apk and hands it to the app store for installation.
 * It reads the upgrade info from the installer's callback and asks FileStorage for a verified
 * path, which is patch-aware when patchProperties is set. On success it sets progress to 80,
 * copies the apk into the storage path if it sits outside internal storage and external storage is
 * available, and binds the app store with the final path. A failed verification removes the file
 * instead, and progress ends at 90 either way.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.modulebridge.ProgressState;
import com.vivo.upgradelibrary.normal.upgrademode.appstore.install.AppStoreInstallUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;

public final class AppStoreInstallTask implements Runnable {
    public final AppStoreInstaller installer;
    public final String filePath;

    public AppStoreInstallTask(AppStoreInstaller appStoreInstaller, String filePath) {
        this.installer = appStoreInstaller;
        this.filePath = filePath;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean hasPatch;
        // AppStoreInstaller.install refuses to queue this task when getAppupdateInfo returns null,
        // so the info is not null-checked again here.
        AppUpdateInfo appupdateInfo = this.installer.upgradeCallback.getAppupdateInfo();
        if (appupdateInfo.patchProperties != null) {
            hasPatch = true;
        } else {
            hasPatch = false;
        }
        String verifiedApkPath = FileStorage.FileStorageHolder.instance.getVerifiedApkPath(appupdateInfo, this.filePath, hasPatch);
        // A null path means verification failed; the log below labels this as an md5 check.
        if (verifiedApkPath != null) {
            ProgressState.progress.set(80);
            // copy the apk into the download directory when it is not in internal storage
            if (!FileStorage.FileStorageHolder.instance.isInInternalStorage(verifiedApkPath) && FileStorage.FileStorageHolder.instance.isExternalStorageAvailable()) {
                File sourceFile = new File(verifiedApkPath);
                // The storage path and file name are joined by plain concatenation, so
                // getStoragePath must end with a separator for the copy to land inside that
                // directory.
                File targetFile = new File(FileStorage.FileStorageHolder.instance.getStoragePath() + appupdateInfo.filename);
                FileStorage.copyFile(sourceFile, targetFile);
                // From here on, the app store receives the copy rather than the original file.
                verifiedApkPath = targetFile.getAbsolutePath();
            }
            AppStoreInstallUtils.getInstance().bindAppStore(verifiedApkPath);
        } else {
            Logger.debug("AppStoreInstall", "checkMd5 error before install");
            FileStorage.FileStorageHolder.instance.removeInvalidFile(this.filePath);
        }
        // Set on both branches, so progress reaches 90 even when the file was discarded.
        ProgressState.progress.set(90);
    }
}
