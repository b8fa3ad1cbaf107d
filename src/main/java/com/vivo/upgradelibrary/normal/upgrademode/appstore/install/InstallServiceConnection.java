/*
 * Handles the binding to the store's install service. On connect it turns the binder into the
 * install interface and asks the store whether this caller is permitted. If so, it registers the
 * owner's status callback. Any failure stores usage as disallowed; success does not allow usage
 * here, because that waits for the store's onRegisterJoin callback. On disconnect it clears the
 * owner's interface.
 */
package com.vivo.upgradelibrary.normal.upgrademode.appstore.install;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.upgradelibrary.common.log.Logger;

public final class InstallServiceConnection implements ServiceConnection {
    public final AppStoreImpl owner;

    public InstallServiceConnection(AppStoreImpl owner) {
        this.owner = owner;

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug("AppStoreImpl", "onServiceConnected" + "-----" + owner.installWhenReady);
        // asInterface returns null for a null binder, which the next check treats like a failed
        // connection.
        owner.installInterface = IApkInstallInterface.Stub.asInterface(service);
        if (owner.installInterface == null) {
            Logger.debug("AppStoreImpl", "mApkInstallInterface is null!!");
            owner.setUsageAllowed(false);
            return;
        }
        try {
            boolean checkPermission = owner.installInterface.checkPermission();
            Logger.debug("AppStoreImpl",
                    "mApkInstallInterface.checkPermission:" + checkPermission);
            if (!checkPermission) {
                owner.setUsageAllowed(false);
                return;
            }
        } catch (RemoteException e) {
            owner.setUsageAllowed(false);
            Logger.debug("AppStoreImpl", "调用权限检查时异常" + e);
            return;
        } catch (Exception e) {
            owner.setUsageAllowed(false);
            if (e instanceof SecurityException) {
                Logger.debug("AppStoreImpl",
                        "不是系统应用或没有加入白名单, SecurityException:" + e);
            }
            return;
        }
        // Registering the callback is the last step; the store's answer arrives through
        // onRegisterJoin, which is what allows usage and may start the install.
        try {
            owner.installInterface.registerInstallStatusCallBack(owner.statusCallback);
            Logger.debug("AppStoreImpl", " 安装状态回调: 注册成功");
        } catch (RemoteException e) {
            owner.setUsageAllowed(false);
            Logger.debug("AppStoreImpl", "安装状态回调: 注册异常" + e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.debug("ServiceConnection ", "onServiceDisconnected" + "----------------------------");
        // Clearing the reference makes installApk refuse to queue work and makes onInstallError
        // fall back to its default text until a new bind connects.
        owner.installInterface = null;
    }
}
