package com.vivo.upgradelibrary.common.upgrademode.install.system;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands a package to the system installer: an app that may install packages commits it in an
 * installer session without asking, any other app opens the installer screen. The install is
 * recorded for the upgrade-success report after the restart.
 */
public final class SystemInstallHelper {

    public static void startInstall(Context context, String filePath) {
        Logger.debug("SystemInstallHelper", "install " + filePath);
        ExtendUtils.recordUpgradeSetup(ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager(), "1");
        if (ExtendUtils.hasInstallPermission(context) && installSilently(context, new File(filePath))) {
            return;
        }
        // The package is passed as a file uri.
        ExtendUtils.disableFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ExtendUtils.startActivitySafely(context, intent);
    }

    private static boolean installSilently(Context context, File apk) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        int sessionId = -1;
        try {
            sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite("package", 0, apk.length())) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    session.fsync(out);
                }
                Intent result = new Intent("com.vivo.upgradelibrary.INSTALL_RESULT").setPackage(context.getPackageName());
                session.commit(PendingIntent.getBroadcast(context, sessionId, result,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
            }
            return true;
        } catch (Exception e) {
            Logger.errorWithThrowable("SystemInstallHelper", "silent install failed", e);
            if (sessionId != -1) {
                installer.abandonSession(sessionId);
            }
            return false;
        }
    }
}
