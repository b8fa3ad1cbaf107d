package com.vivo.upgradelibrary.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.appstore.install.AppStoreInstallUtils;

/**
 * The download and app store actions of an upgrade dialog's buttons.
 */
public final class DownloadController {
    public final Context context;
    public final UpgradeCallback model;
    public final UpgradeDialogHelper helper;

    public DownloadController(Context context, UpgradeCallback model, UpgradeDialogHelper helper) {
        this.context = context;
        this.model = model;
        this.helper = helper;
    }

    public final void startDownload() {
        if (model != null) {
            model.download(AppStoreInstallUtils.getInstance());
        }
    }

    /**
     * Opens this app's page in the app store.
     */
    public final void launchAppStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setPackage("com.bbk.appstore");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ExtendUtils.startActivitySafely(context, intent);
    }
}
