package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the app store's install service interface (the app store is a host app; in-process
 * binder only). A host stand-in extends Stub and records what it is asked to install.
 */
public interface IApkInstallInterface extends IInterface {
    String DESCRIPTOR = "com.vivo.appstore.installserver.IApkInstallInterface";

    boolean checkPermission() throws RemoteException;

    void registerInstallStatusCallBack(IApkInstallStatusCallback callback) throws RemoteException;

    void installApkWithSilent(ApkInfo apkInfo, boolean silent, int source) throws RemoteException;

    String transformError(int errorCode) throws RemoteException;

    boolean isVerifyFailed(int errorCode) throws RemoteException;

    boolean isInstallFailed(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IApkInstallInterface {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IApkInstallInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IApkInstallInterface ? (IApkInstallInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
