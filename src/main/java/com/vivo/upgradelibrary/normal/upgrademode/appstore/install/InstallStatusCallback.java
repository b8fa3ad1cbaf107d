/*
 * Receives the store's callbacks, which arrive on binder threads. onInstallError asks the store to
 * describe the error code and whether the error came from the verify or the install phase, logs
 * the answers, then unbinds. onInstallStatusChanged only logs a label for the status code.
 * onRegisterJoin allows usage of the store and, if the owner's bind asked for it, starts
 * installing the recorded APK.
 */
package com.vivo.upgradelibrary.normal.upgrademode.appstore.install;

import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgradelibrary.common.log.Logger;

import support.common.log.util.ExceptionLogger;

public final class InstallStatusCallback extends IApkInstallStatusCallback.Stub {
    public final AppStoreImpl owner;

    public InstallStatusCallback(AppStoreImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onInstallError(String apkPath, int errorCode, int args) {
        // Defaults used when there is no connection; the text says the remote service may have
        // disconnected.
        String result = "远程服务可能已经断开连接";
        boolean verfyResult = false;
        boolean installResult = false;
        if (owner.installInterface == null) {
            // 商店可能因异常被杀，需要退出后再进入这个页面，与商店重新建立连接
        } else {
            // Each query has its own try, so one failure does not skip the others.
            // NullPointerException is caught because the field is read again for each call and may
            // be cleared by onServiceDisconnected in between.
            try {
                result = owner.installInterface.transformError(errorCode);
            } catch (RemoteException | NullPointerException e) {
                ExceptionLogger.logExceptionWithTag(e, "onInstallError Exception:", "AppStoreImpl");
                result = "调用远程服务异常";
            }
            try {
                verfyResult = owner.installInterface.isVerifyFailed(errorCode);
            } catch (RemoteException | NullPointerException e) {
                ExceptionLogger.logExceptionWithTag(e, "onInstallError Exception:", "AppStoreImpl");
            }
            try {
                installResult = owner.installInterface.isInstallFailed(errorCode);
            } catch (RemoteException | NullPointerException e) {
                ExceptionLogger.logExceptionWithTag(e, "onInstallError Exception:", "AppStoreImpl");
            }
        }
        Logger.debug("AppStoreImpl",
                "apkpath: " + apkPath + "\nsource: " + args + "\n错误码: " + result
                        + "\n校验阶段失败: " + verfyResult + "\n安装阶段失败: " + installResult);
        // Ends the binding after every error, so another attempt needs a new bindService call.
        owner.unbindService();
    }

    @Override
    public void onInstallStatusChanged(String apkPath, int installStatus, int args) {
        String installstatus = null;
        // Only codes 1000, 1001 and 1002 get a label (pre-install check, installing, success); any
        // other code is logged as null.
        switch (installStatus) {
            case 1000:
                installstatus = "安装前校验";
                break;

            case 1001:
                installstatus = "安装中";
                break;

            case 1002:
                installstatus = "安装成功";
                break;

        }
        Logger.debug("AppStoreImpl",
                "apkpath: " + apkPath + " source: " + args + "\n安装状态: " + installstatus);
    }

    @Override
    public void onRegisterJoin() {
        // The only place that stores usage as allowed. For example, bindAppStore("/d/a.apk") leads
        // here with installWhenReady true and queues the install, while bindService() leads here
        // with false and only re-enables usage.
        owner.setUsageAllowed(true);
        // An empty or null path skips installing even when installWhenReady is true.
        if (TextUtils.isEmpty(owner.apkPath)) {
            Logger.debug("AppStoreImpl", "apkPath is null ");
        } else {
            Logger.debug("AppStoreImpl", "接收到已经注册成功的回调，可以启动安装 :" + owner.installWhenReady);
            if (owner.installWhenReady) {
                AppStoreImpl.installApk(owner, owner.apkPath);
            }
        }

    }
}
