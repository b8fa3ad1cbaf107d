package com.vivo.aiengine.remote.scenesys;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the scene service (com.vivo.aiengine) answers the SDK, written
 * as the AIDL compiler would write it.
 */
public interface ISceneClient extends IInterface {
    String DESCRIPTOR = "com.vivo.aiengine.remote.scenesys.ISceneClient";

    void onJsonResult(String request, int ret) throws RemoteException;

    void onNotify(int state, int eventId, String data) throws RemoteException;

    void onServiceNotReady() throws RemoteException;

    void onServiceReady() throws RemoteException;

    abstract class Stub extends Binder implements ISceneClient {
        static final int TRANSACTION_onJsonResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onNotify = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onServiceNotReady = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onServiceReady = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISceneClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISceneClient) {
                return (ISceneClient) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onJsonResult || code > TRANSACTION_onServiceReady) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onJsonResult:
                    onJsonResult(data.readString(), data.readInt());
                    break;
                case TRANSACTION_onNotify:
                    onNotify(data.readInt(), data.readInt(), data.readString());
                    break;
                case TRANSACTION_onServiceNotReady:
                    onServiceNotReady();
                    break;
                default:
                    onServiceReady();
                    break;
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }

        private static class Proxy implements ISceneClient {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onJsonResult(String request, int ret) throws RemoteException {
                Parcel data = start();
                data.writeString(request);
                data.writeInt(ret);
                call(TRANSACTION_onJsonResult, data);
            }

            @Override
            public void onNotify(int state, int eventId, String d) throws RemoteException {
                Parcel data = start();
                data.writeInt(state);
                data.writeInt(eventId);
                data.writeString(d);
                call(TRANSACTION_onNotify, data);
            }

            @Override
            public void onServiceNotReady() throws RemoteException {
                call(TRANSACTION_onServiceNotReady, start());
            }

            @Override
            public void onServiceReady() throws RemoteException {
                call(TRANSACTION_onServiceReady, start());
            }
        }
    }
}
