package com.vivo.aiengine.remote.scenesys;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the scene service in com.vivo.aiengine, written as the AIDL compiler would
 * write it.
 */
public interface ISceneService extends IInterface {
    String DESCRIPTOR = "com.vivo.aiengine.remote.scenesys.ISceneService";

    void attach(ISceneClient client, String pkg, int pid) throws RemoteException;

    void detach(String pkg, int pid) throws RemoteException;

    void register(int eventId, int serial, String pkg, String data, int pid) throws RemoteException;

    void unregister(int eventId, int serial, String pkg, int pid) throws RemoteException;

    String syncRequest(String apiType, String data) throws RemoteException;

    int asyncRequest(String apiType, int serial, String data, String pkg) throws RemoteException;

    void registerPullUp(int type, int syncOpen, String pkg) throws RemoteException;

    abstract class Stub extends Binder implements ISceneService {
        static final int TRANSACTION_attach = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_detach = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_syncRequest = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_asyncRequest = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_registerPullUp = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISceneService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISceneService) {
                return (ISceneService) local;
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
            if (code < TRANSACTION_attach || code > TRANSACTION_registerPullUp) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_attach:
                    attach(ISceneClient.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_detach:
                    detach(data.readString(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_register:
                    register(data.readInt(), data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_unregister:
                    unregister(data.readInt(), data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_syncRequest: {
                    String result = syncRequest(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    break;
                }
                case TRANSACTION_asyncRequest: {
                    int result = asyncRequest(data.readString(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                default:
                    registerPullUp(data.readInt(), data.readInt(), data.readString());
                    reply.writeNoException();
                    break;
            }
            return true;
        }

        private static class Proxy implements ISceneService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call; the reply is read by the caller and then recycled. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            @Override
            public void attach(ISceneClient client, String pkg, int pid) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(client == null ? null : client.asBinder());
                data.writeString(pkg);
                data.writeInt(pid);
                call(TRANSACTION_attach, data).recycle();
            }

            @Override
            public void detach(String pkg, int pid) throws RemoteException {
                Parcel data = start();
                data.writeString(pkg);
                data.writeInt(pid);
                call(TRANSACTION_detach, data).recycle();
            }

            @Override
            public void register(int eventId, int serial, String pkg, String d, int pid) throws RemoteException {
                Parcel data = start();
                data.writeInt(eventId);
                data.writeInt(serial);
                data.writeString(pkg);
                data.writeString(d);
                data.writeInt(pid);
                call(TRANSACTION_register, data).recycle();
            }

            @Override
            public void unregister(int eventId, int serial, String pkg, int pid) throws RemoteException {
                Parcel data = start();
                data.writeInt(eventId);
                data.writeInt(serial);
                data.writeString(pkg);
                data.writeInt(pid);
                call(TRANSACTION_unregister, data).recycle();
            }

            @Override
            public String syncRequest(String apiType, String d) throws RemoteException {
                Parcel data = start();
                data.writeString(apiType);
                data.writeString(d);
                Parcel reply = call(TRANSACTION_syncRequest, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int asyncRequest(String apiType, int serial, String d, String pkg) throws RemoteException {
                Parcel data = start();
                data.writeString(apiType);
                data.writeInt(serial);
                data.writeString(d);
                data.writeString(pkg);
                Parcel reply = call(TRANSACTION_asyncRequest, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void registerPullUp(int type, int syncOpen, String pkg) throws RemoteException {
                Parcel data = start();
                data.writeInt(type);
                data.writeInt(syncOpen);
                data.writeString(pkg);
                call(TRANSACTION_registerPullUp, data).recycle();
            }
        }
    }
}
