/*
 * Deletes leftover package and patch files named after the host package from the private, external
 * and download directories, trying the .apk and .patch suffixes in each.
 * ExtendUtils.scheduleCleanup runs it on ThreadPool.executor, which keeps file deletion off the
 * caller's thread.
 */
package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.modulebridge.PackageInfoManager;

public final class LatestVersionCleaner implements Runnable {
    @Override
    public void run() {
        // 清理各目录下残留的安装包和补丁文件
        ExtendUtils.deleteFilesWithSuffixes(FileStorage.FileStorageHolder.instance.getPrivateDir() + PackageInfoManager.PackageInfoHolder.instance.getPackageName()
                ,new String[]{".apk", ".patch"});

        ExtendUtils.deleteFilesWithSuffixes(FileStorage.FileStorageHolder.instance.getExternalDir() + PackageInfoManager.PackageInfoHolder.instance.getPackageName(),
                new String[]{".apk", ".patch"});

        FileStorage fileStorage = FileStorage.FileStorageHolder.instance;
        // getDownloadDir is static, so this location does not depend on the holder instance.
        ExtendUtils.deleteFilesWithSuffixes(FileStorage.getDownloadDir() + PackageInfoManager.PackageInfoHolder.instance.getPackageName(),
                new String[]{".apk", ".patch"});
     
        Logger.info("ExtendUtils", "LatestVersion over");
    }
}
