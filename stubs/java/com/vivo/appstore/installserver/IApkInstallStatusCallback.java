package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the app store install service's status callback interface (in-process binder only).
 */
public interface IApkInstallStatusCallback extends IInterface {
    void onInstallError(String apkPath, int errorCode, int args) throws RemoteException;

    void onInstallStatusChanged(String apkPath, int installStatus, int args) throws RemoteException;

    void onRegisterJoin() throws RemoteException;

    abstract class Stub extends Binder implements IApkInstallStatusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
