/*
 * Declares the two calls a client makes on the account connection service and turns a raw IBinder
 * into something callable. asInterface returns the in-process implementation when one is
 * registered under the descriptor, or else wraps the binder in ConnectServiceProxy. Each proxy
 * method writes the interface token and its arguments to a pooled Parcel and makes a blocking
 * transact with its own code. It then rethrows any remote exception from the reply and recycles
 * both parcels.
 */
package app.account.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConnectService extends IInterface
{
    void connect(Intent intent) throws RemoteException;

    void registerCallback(String type, String pkgName, AccountCallBack accountCallBack) throws RemoteException;

    public abstract static class ConnectServiceStub extends Binder implements ConnectService
    {
        public static ConnectService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null result means the binder lives in this process and was attached with this
            // exact descriptor, so no marshalling is needed.
            IInterface localInterface = binder.queryLocalInterface("com.bbk.account.aidl.ConnectServiceAIDL");
            if (localInterface != null && (localInterface instanceof ConnectService)) {
                return (ConnectService) localInterface;
            }
            // No local implementation in this process, talk to the remote binder through a proxy
            return new ConnectServiceProxy(binder);
        }

        public static class ConnectServiceProxy implements ConnectService
        {
            public IBinder remote;

            public ConnectServiceProxy(IBinder binder)
            {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            // Transaction 2: sends the intent, or a 0 marker when it is null
            public void connect(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bbk.account.aidl.ConnectServiceAIDL");
                    if (intent != null) {
                        // The leading int tells the receiver whether an Intent follows, so it must
                        // read this marker before unparcelling.
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a synchronous call that waits until the remote side has
                    // written its reply.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            // Transaction 1: two strings and the callback binder
            public void registerCallback(String type, String pkgName, AccountCallBack accountCallBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bbk.account.aidl.ConnectServiceAIDL");
                    data.writeString(type);
                    data.writeString(pkgName);
                    // The callback crosses as a binder reference, so the remote side calls back
                    // into its onTransact; a null callback is sent as a null binder.
                    data.writeStrongBinder(accountCallBack != null ? accountCallBack.asBinder() : null);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
