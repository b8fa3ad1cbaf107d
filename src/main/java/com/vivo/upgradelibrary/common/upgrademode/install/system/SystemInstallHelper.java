package com.vivo.upgradelibrary.common.upgrademode.install.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.io.File;

/**
 * Hands a package to the system installer, and records the install for the upgrade-success
 * report after the restart.
 */
public final class SystemInstallHelper {

    public static void startInstall(Context context, String filePath) {
        Logger.debug("SystemInstallHelper", "install " + filePath);
        ExtendUtils.recordUpgradeSetup(ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager(), "1");
        // The package is passed as a file uri.
        ExtendUtils.disableFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ExtendUtils.startActivitySafely(context, intent);
    }
}
