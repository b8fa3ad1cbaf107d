/*
 * Sets needUpdate and willShowDialog on a response before it reaches the thread. doBeforeUpdate
 * works these out from stat and level. process then notifies the thread with the same object and
 * returns true, so the chain goes on. Stat 300 or 303 leaves both flags as they were and may fire
 * event 34 for user-started checks. Stat 210 marks an update as needed, and any other stat clears
 * both flags.
 */
package com.vivo.upgradelibrary.common.chain;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.request.BaseRequest;
import com.vivo.upgradelibrary.common.chain2.QueryThread;
import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class PreCallBackChain implements ChainHandler {
    @Override
    public final boolean process(Object object, QueryThread runnable) {
        AppUpdateInfo appInfo = (AppUpdateInfo) object;
        Logger.info("PreCallBackChain" , "PreCallBackChain work");
        doBeforeUpdate(appInfo, runnable);
        // The thread is notified even for a null info, because doBeforeUpdate only returns early
        // in that case.
        runnable.notifyUpdate(appInfo);
        return true;
    }

    private void doBeforeUpdate(AppUpdateInfo appinfo, QueryThread runnable) {
        Logger.info("PreCallBackChain" , "doBeforeUpdate");

        if (appinfo == null) {
            return;
        }
        // For these two stats neither flag is written, so any values set earlier on the object
        // stay.
        if(appinfo.stat == 300
                || appinfo.stat == 303) {
            if (ModuleFlags.containsFlags(BaseRequest.sThreadFlags.get(), 67108864)) {
                ModuleBridgeManager.ModuleBridgeHolder.instance.getEventListener().onEvent(
                        ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(),
                        34);
            }
            return;
        } else if(appinfo.stat == 200) {
            // The cleanup is told whether the user started the check. Control then falls through
            // to the branch below, so stat 200 also ends with both flags false.
            ExtendUtils.scheduleCleanup(ModuleFlags.containsFlags(BaseRequest.sThreadFlags.get(), 67108864));
        }
        if (appinfo.stat != 210) {
            appinfo.needUpdate = false;
            appinfo.willShowDialog = false;
            Logger.info("PreCallBackChain" , "doBeforeUpdate appinfo.needUpdate: "
                    + appinfo.needUpdate + " appinfo.willShowDialog " + appinfo.willShowDialog);
            return;
        }
        // Only stat 210 gets this far.
        appinfo.needUpdate = true;
        // silent levels only show the dialog once the apk or patch is already downloaded
        if (appinfo.level == 2
                || appinfo.level == 7
                || appinfo.level == 8) {
            boolean downloadLocalPath = false;
            StringBuilder sb = new StringBuilder(40);
            // Example: storage path "/s/" and filename "app" give "/s/app.apk", and if that is
            // missing the check below looks for "/s/app.patch".
            sb.append(FileStorage.FileStorageHolder.instance.getStoragePath()).append(appinfo.filename).append(".apk");
            String filePath = sb.toString();
            if (FileStorage.FileStorageHolder.instance.isFileExists(filePath)) {
                downloadLocalPath = true;
            } else {
                // String.replace swaps every ".apk" in the path, not only the final suffix.
                String patchFilePath = filePath.replace(".apk", ".patch");
                if (FileStorage.FileStorageHolder.instance.isFileExists(patchFilePath)) {
                    downloadLocalPath = true;
                }
            }

            // Levels 2, 7 and 8 show the dialog only when a full apk or a patch is already stored;
            // otherwise needUpdate is true but no dialog is shown.
            appinfo.willShowDialog = downloadLocalPath;
            Logger.info("PreCallBackChain" , "doBeforeUpdate appinfo.needUpdate: "
                    + appinfo.needUpdate + " appinfo.willShowDialog " + appinfo.willShowDialog);
            return;
        }
        // Any other level with stat 210 shows the dialog straight away, without looking for a
        // local file.
        appinfo.willShowDialog = true;
        Logger.info("PreCallBackChain" , "doBeforeUpdate appinfo.needUpdate: "
                + appinfo.needUpdate + " appinfo.willShowDialog " + appinfo.willShowDialog);
    }
}
