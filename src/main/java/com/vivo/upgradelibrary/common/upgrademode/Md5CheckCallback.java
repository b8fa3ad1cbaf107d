/*
 * Receives the result of the stored-file check started by BaseUpgrade.startUpgrade and picks the
 * next upgrade step from it.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ProgressState;
import com.vivo.upgradelibrary.common.utils.Sha256Task;

public final class Md5CheckCallback implements Sha256Task.OnCheckOverListener {
    public final BaseUpgrade baseUpgrade;

    public Md5CheckCallback(BaseUpgrade baseUpgrade) {
        this.baseUpgrade = baseUpgrade;
    }

    /**
     * A null or empty result sends the upgrade to prepareUpgrade. Any other value sets the shared
     * progress and is passed to dealDownloadFileExist as its argument.
     */
    @Override
    public final void onCheckOver(String md5) {
        if (TextUtils.isEmpty(md5)) {
            Logger.debug("BaseUpgrade", "doCheckBeforeDownload onMd5TaskCheckOver md5 is wrong");
            baseUpgrade.prepareUpgrade();
        } else {
            Logger.debug("BaseUpgrade", "doCheckBeforeDownload onMd5TaskCheckOver md5 is right");
            ProgressState.progress.set(60);
            baseUpgrade.dealDownloadFileExist(md5);
        }
    }
}
