/*
 * Binder interface for a remote IR engine service, with a Stub that the service subclasses and a
 * private Proxy that clients get from asInterface. The Proxy writes each call's arguments into a
 * Parcel after the interface token and sends it under a numeric transaction code. Stub.onTransact
 * checks the token, reads the arguments back in exactly the same order and calls the real method.
 * attach, detach and oneWayRequest are one-way and return no reply. callbackRequest and fdCallback
 * block for an int result. A client passes an IIRResponse callback to attach, callbackRequest and
 * fdCallback as a binder.
 */
package com.vivo.aiengine.remote.ir;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Clients are expected to call attach before the request methods and detach when done; the service
 * side decides what each call does.
 */
public interface IIRRequest extends IInterface {

    void attach(IIRResponse client)
            throws RemoteException;


    void detach(IIRResponse client)
            throws RemoteException;


    /**
     * Synchronous call: the caller waits for the service to return its int result. The client and
     * reqId travel with the call.
     */
    int callbackRequest(String apiName,
                        String jsonParams,
                        IIRResponse client,
                        int reqId)
            throws RemoteException;


    /**
     * Sends a shared file descriptor with an offset and length into it, plus JSON parameters.
     * fdBuf may be null.
     */
    int fdCallback(ParcelFileDescriptor fdBuf,
                   int offset,
                   int length,
                   String jsonParams,
                   IIRResponse client,
                   int reqId)
            throws RemoteException;


    /**
     * Fire-and-forget: no result and no callback binder.
     */
    void oneWayRequest(String apiName,
                       String jsonParams)
            throws RemoteException;


    abstract class Stub extends Binder implements IIRRequest {
        /**
         * Written first by every Proxy call and checked by enforceInterface on the Stub side. Both
         * ends must use the same string or the call is rejected.
         */
        public static final java.lang.String DESCRIPTOR = "com.vivo.aiengine.remote.ir.IIRRequest";
        /**
         * Codes run in steps of one from FIRST_CALL_TRANSACTION. Proxy and Stub share them, so
         * reordering or inserting a code breaks peers built with the old numbering.
         */
        public static final int TRANSACTION_attach = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_detach = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_callbackRequest = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_fdCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_oneWayRequest = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process gets it
            // back directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IIRRequest interface,
         * generating a proxy if needed.
         */
        public static IIRRequest asInterface(IBinder obj) {
            // A null binder gives a null interface, not a proxy.
            if ((obj == null)) {
                return null;
            }
            // A local match means the caller and service are in the same process, so calls skip
            // parceling. Otherwise a Proxy wraps the remote binder.
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IIRRequest))) {
                return ((IIRRequest) iin);
            }
            return new IIRRequest.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Answers the standard descriptor query without checking the token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_attach: {
                    data.enforceInterface(DESCRIPTOR);
                    IIRResponse _arg0;
                    // The callback arrives as a binder and is wrapped as IIRResponse; a null
                    // binder gives a null client.
                    _arg0 = IIRResponse.Stub.asInterface(data.readStrongBinder());
                    this.attach(_arg0);
                    return true;
                }
                case TRANSACTION_detach: {
                    data.enforceInterface(DESCRIPTOR);
                    IIRResponse _arg0;
                    _arg0 = IIRResponse.Stub.asInterface(data.readStrongBinder());
                    this.detach(_arg0);
                    return true;
                }
                // Reads the four fields in the order the Proxy wrote them: name, JSON, client,
                // request id.
                case TRANSACTION_callbackRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    IIRResponse _arg2;
                    _arg2 = IIRResponse.Stub.asInterface(data.readStrongBinder());
                    int _arg3;
                    _arg3 = data.readInt();
                    int _result = this.callbackRequest(_arg0, _arg1, _arg2, _arg3);
                    // The no-exception marker must come before the result, since the Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_fdCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    android.os.ParcelFileDescriptor _arg0;
                    // A leading int tells whether a descriptor follows: 0 means null, any other
                    // value means the descriptor is read from the parcel.
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    String _arg3;
                    _arg3 = data.readString();
                    IIRResponse _arg4;
                    _arg4 = IIRResponse.Stub.asInterface(data.readStrongBinder());
                    int _arg5;
                    _arg5 = data.readInt();
                    int _result = this.fdCallback(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // One-way: nothing is written to the reply.
                case TRANSACTION_oneWayRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;

                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.oneWayRequest(_arg0, _arg1);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }

            }
        }

        private static class Proxy implements IIRRequest {
            /**
             * Remote binder that all transactions go through; asBinder returns it.
             */
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void attach(IIRResponse client)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null client is sent as a null binder, which the Stub turns back into null.
                    _data.writeStrongBinder((((client != null)) ? (client.asBinder()) : (null)));
                    // FLAG_ONEWAY with no reply parcel: the call returns without waiting for the
                    // service and sees no service-side exception.
                    mRemote.transact(TRANSACTION_attach, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the parcel goes back to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void detach(IIRResponse client)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((client != null)) ? (client.asBinder()) : (null)));
                    // Same one-way encoding as attach, with its own code.
                    mRemote.transact(TRANSACTION_detach, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int callbackRequest(java.lang.String apiName,
                                       java.lang.String jsonParams,
                                       IIRResponse client,
                                       int reqId)
                    throws android.os.RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();
                // A reply parcel is needed here because this call returns a value.
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(apiName);
                    _data.writeString(jsonParams);
                    _data.writeStrongBinder((((client != null)) ? (client.asBinder()) : (null)));
                    _data.writeInt(reqId);
                    // Flags 0 makes the call block until the service has written its reply.
                    mRemote.transact(TRANSACTION_callbackRequest, _data, _reply, 0);
                    // Rethrows any exception the service reported before the result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both parcels are recycled whether or not the call succeeded; _result is
                    // returned only on success.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int fdCallback(android.os.ParcelFileDescriptor fdBuf,
                                  int offset,
                                  int length,
                                  java.lang.String jsonParams,
                                  IIRResponse client,
                                  int reqId)
                    throws android.os.RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag 1 or 0 must match what the Stub reads before the
                    // descriptor.
                    if ((fdBuf != null)) {
                        _data.writeInt(1);
                        fdBuf.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Offset and length are sent as they are; this Proxy does not check them
                    // against the descriptor.
                    _data.writeInt(offset);
                    _data.writeInt(length);
                    _data.writeString(jsonParams);
                    _data.writeStrongBinder((((client != null)) ? (client.asBinder()) : (null)));
                    _data.writeInt(reqId);
                    // Synchronous like callbackRequest, with the same reply handling.
                    mRemote.transact(TRANSACTION_fdCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void oneWayRequest(java.lang.String apiName,
                                      java.lang.String jsonParams)
                    throws android.os.RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(apiName);
                    _data.writeString(jsonParams);
                    // One-way: returns at once, with no reply parcel and no result.
                    mRemote.transact(TRANSACTION_oneWayRequest, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

}
