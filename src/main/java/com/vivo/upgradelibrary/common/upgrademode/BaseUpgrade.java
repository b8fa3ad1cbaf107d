/*
 * Drives one app upgrade from start to install. startUpgrade checks whether the update file is
 * already stored and either calls prepareUpgrade or starts a verification task. That task reports
 * back through Md5CheckCallback. download checks the network and the storage permission, then
 * builds a DownloadTask that reports progress and completion back to this object and queues it on
 * the shared TaskScheduler. A granted permission resumes through StoragePermissionCallback and
 * startDownload. Several methods are empty hooks for subclasses, and state changes reach the
 * registered UpgradeStateCallBack on the main thread through UpgradeStateRunnable.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ProgressState;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge;
import com.vivo.upgradelibrary.common.upgrademode.controller.DownloadController;
import com.vivo.upgradelibrary.common.upgrademode.install.UpgradeNotifier;
import com.vivo.upgradelibrary.common.upgrademode.install.UpgradeRecord;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadListener;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadTask;
import com.vivo.upgradelibrary.common.upgrademode.download.TaskScheduler;
import com.vivo.upgradelibrary.common.utils.AndroidVersion;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.normal.lifecycle.ActivityLifecycleListener;
import com.vivo.upgradelibrary.upmode.UpGradeState;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public abstract class BaseUpgrade implements DownloadTask.ProgressListener, DownloadListener, UpgradeCallback {
    /**
     * Values held in upgradeLevel and returned by getUpgradeLevel; ProxyOnClickListener captures
     * that value as its mode code and hands it to the button listener.
     */
    public static final int LEVEL_FORCE_UPGRADE = 3;
    public static final int LEVEL_HAND_UPGRADE = 5;
    public static final int LEVEL_NONE = -1;
    public static final int LEVEL_NORMAL_UPGRADE = 1;
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_EXIT_UPGRADE = 7;
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_NOTIFY_UPGRADE = 2;
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_SLIENT_UPGRADE = 8;
    public static final int LEVEL_WIFI_FORCE_UPGRADE = 6;
    
    public Context context;
    public AppUpdateInfo appUpdateInfo;
    public UpgradeNotifier silentInstaller;
    public UpgradeRecord systemInstaller;
    /**
     * Starts false, so needOpenTrafficUpgrade stays false until setTrafficUpgradeCheckState(true)
     * is called.
     */
    public boolean trafficUpgradeEnabled;
    public int upgradeLevel;
    public OnExitApplicationCallback exitCallback;
    public OnUpgradeButtonOnClickListener buttonClickListener;
    /**
     * Bound to the main looper, so callBackUpgradeState delivers states on the main thread
     * whichever thread reports them.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public UpgradeStateCallBack stateCallback;

    /**
     * Copies the builder's values, but not the builder's buttonCode. Both installer helpers are
     * created last and receive this instance.
     */
    public BaseUpgrade(Builder builder) {
        Logger.info("BaseUpgrade", "BaseUpgrade constructor");
        context = builder.context;
        appUpdateInfo = builder.appUpdateInfo;
        upgradeLevel = builder.upgradeLevel;
        buttonClickListener = builder.buttonClickListener;
        exitCallback = builder.exitCallback;
        stateCallback = builder.stateCallback;
        silentInstaller = new UpgradeNotifier(context, this);
        systemInstaller = new UpgradeRecord(context, this);
    }
    
    /**
     * Hook read by startUpgrade before any file work; returning false ends the upgrade there. The
     * default always continues.
     */
    public boolean checkCanContinueUpgrade() {
        return true;
    }

    @Override
    public void download(DownloadController downloadRequest) {
        // Without a network nothing is queued: the shared progress value is set and the subclass
        // hook decides what happens next.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ProgressState.progress.set(60);
            dealNoneNetWorkBeforeDownload();
            Logger.debug("BaseUpgrade", "doDownload: network unconnected...");
            return;
        }
        // without storage permission the download waits for the permission request result
        if (FileStorage.FileStorageHolder.instance.isStoragePermissionNeeded()
                && !ExtendUtils.hasExternalStoragePermission() && !AndroidVersion.isScopedStorageEnabled()) {
            // Permission matters only when storage requires it, it is not yet held and scoped
            // storage is off. The request is made only while a dialog is showing and the activity
            // is in front; otherwise download returns and nothing is queued.
            ModuleBridge moduleCallback = ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback();
            if (moduleCallback == null) {
                Logger.debug("BaseUpgrade", "download but cannot request storage permission");
                return;
            } else if (moduleCallback.isDialogActive() && moduleCallback.isActivityForeground()) {
                // On a grant, StoragePermissionCallback goes straight to buildAndEnqueueDownload,
                // so the network check above is not repeated.
                moduleCallback.requestStoragePermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        new StoragePermissionCallback(this, downloadRequest));
                return;
            } else {
                return;
            }
        }
        // Reached only with a network and with the storage permission held or not needed.
        buildAndEnqueueDownload(downloadRequest);
    }

    /**
     * The empty methods from here on are hooks for subclasses. dealDownloadFileExist is called by
     * Md5CheckCallback with a non-empty check result.
     */
    public void dealNoneNetWorkBeforeDownload() {
        
    }

    public void installAfterDownload(String filePath) {
        
    }

    public void dealDownloadFileExist(String saveFilePath) {
    
    }

    @Override
    public boolean needOpenTrafficUpgrade() {
        // True only when ExtendUtils says the traffic prompt applies to this upgrade and the check
        // state was last set true. TrafficUpgradeRunnable reads this on each accepted button
        // click.
        return ExtendUtils.shouldShowTrafficUpgrade(context, this) && trafficUpgradeEnabled;
    }

    @Override
    public void setTrafficUpgradeCheckState(boolean isChecked) {
        trafficUpgradeEnabled = isChecked;
    }

    @Override
    public void installByorder(String pkg) {
        
    }

    @Override
    public void installWhenFileExist(String filePath) {
        
    }
    
    @Override
    public void switchDownloadToBack() {
        
    }
    
    public void callBackUpgradeState(UpGradeState upGradeState) {
        // Without a registered callback the state is dropped rather than posted.
        // UpgradeStateRunnable reads stateCallback when it runs.
        if (stateCallback != null) {
            handler.post(new UpgradeStateRunnable(this, upGradeState));
        }
    }

    @Override
    public void cancelDownload() {
        // Cancels every task in the shared scheduler, not only the tasks this instance queued.
        TaskScheduler.getInstance().cancelAll();
    }

    @Override
    public int getUpgradeLevel() {
        return upgradeLevel;
    }

    public void startUpgrade() {
        // Returns without any effect when there is no update info or the hook refuses.
        if (appUpdateInfo == null) {
            return;
        }
        if (!checkCanContinueUpgrade()) {
            return;
        }
        // Passed to verifyFile so the check knows whether this is a patch update.
        boolean isPatchUpdate = appUpdateInfo.patchProperties != null;
        ProgressState.progress.set(70);
        // The path is the update's file name resolved by FileStorage. If no file is there,
        // prepareUpgrade runs. Otherwise the stored file is verified, and Md5CheckCallback then
        // calls either prepareUpgrade or dealDownloadFileExist.
        if (!FileStorage.FileStorageHolder.instance.isFileExists(FileStorage.FileStorageHolder.instance.resolveFileName(appUpdateInfo.filename).getAbsolutePath())) {
            // 文件不存在
            Logger.debug("BaseUpgrade", "startUpgrade,file do not exists");
            prepareUpgrade();
        } else {
            // md5校验的callback，进行下载前onCheckOver方法
            FileStorage.FileStorageHolder.instance.verifyFile(appUpdateInfo, isPatchUpdate, new Md5CheckCallback(this));
        }
    }

    @Override 
    public void stopUpgrade() {
        Logger.debug("BaseUpgrade", "stopUpgrade");
        // Sets the shared cancelled flag first, then cancels every scheduled task.
        ProgressState.cancelled.set(true);
        cancelDownload();
    }

    @Override
    public AppUpdateInfo getAppupdateInfo() {
        return appUpdateInfo;
    }
    
    @Override
    public OnUpgradeButtonOnClickListener getOnUpgradeButtonOnClickListener() {
        return buttonClickListener;
    }

    @Override
    public OnExitApplicationCallback getExitApplicationCallback() {
        return exitCallback;
    }
    
    /**
     * Static bridge that lets StoragePermissionCallback reach the private buildAndEnqueueDownload,
     * skipping download's network and permission checks.
     */
    public static void startDownload(BaseUpgrade upgrade, DownloadController downloadRequest) {
        upgrade.buildAndEnqueueDownload(downloadRequest);
    }
    
    /**
     * False without update info. Otherwise the app must be in the background, and when
     * ExtendUtils.sOverseas is set, allowSiUpdate must also be non-zero. Example: in the
     * background, overseas, with allowSiUpdate 0 gives false; the same with sOverseas false gives
     * true.
     */
    public final boolean isSilentUpdateAllowed() {
        if (appUpdateInfo == null) {
            return false;
        }
        return ActivityLifecycleListener.isAppInBackground()
                && (!ExtendUtils.sOverseas || appUpdateInfo.allowSiUpdate != 0);
    }

    private void buildAndEnqueueDownload(DownloadController downloadRequest) {
        // This instance is both the progress listener and the download listener, so the task
        // reports back here. The caller's controller is passed into the task as given.
        DownloadTask downloadTask = new DownloadTask.Builder().withUpdateInfo(appUpdateInfo).withProgressListener(this)
                .withDownloadListener(this).withController(downloadRequest).build();
        TaskScheduler.getInstance().addTask(downloadTask);
    }

    /**
     * Collects the constructor values for BaseUpgrade; each setter returns the builder for
     * chaining. upgradeLevel stays 0 if setUpgradeLevel is never called, and 0 matches none of the
     * LEVEL constants.
     */
    public static class Builder {
        public Context context;
        public AppUpdateInfo appUpdateInfo;
        public int upgradeLevel;
        public OnUpgradeButtonOnClickListener buttonClickListener;
        public OnExitApplicationCallback exitCallback;
        public UpgradeStateCallBack stateCallback;
        /**
         * Kept only on the builder and read through getButtonCode; BaseUpgrade does not copy it.
         */
        public int buttonCode;

        public Builder(Context context, int buttonCode) {
            this.context = context;
            this.buttonCode = buttonCode;
        }

        public final Builder setUpgradeLevel(int upgradeLevel) {
            this.upgradeLevel = upgradeLevel;
            return this;
        }
        
        public final Builder setAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
            this.appUpdateInfo = appUpdateInfo;
            return this;
        }
        
        public final Builder setButtonClickListener(OnUpgradeButtonOnClickListener buttonClickListener) {
            this.buttonClickListener = buttonClickListener;
            return this;
        }
        
        public final Builder setExitCallback(OnExitApplicationCallback exitCallback) {
            this.exitCallback = exitCallback;
            return this;
        }
        
        public final Builder setStateCallback(UpgradeStateCallBack stateCallback) {
            this.stateCallback = stateCallback;
            return this;
        }


        public final int getButtonCode() {
            return  buttonCode;
        }
    }
    
}
