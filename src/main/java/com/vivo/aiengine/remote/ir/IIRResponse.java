/*
 * Callback interface that the IR service uses to reach a client, built on the same Stub and Proxy
 * pattern as IIRRequest. The client subclasses Stub and passes it as the client argument of
 * attach, callbackRequest or fdCallback. IIRRequest.Stub wraps the received binder with
 * asInterface, so the service calls back through the Proxy here. Both calls are one-way, so a slow
 * client does not block the service.
 */
package com.vivo.aiengine.remote.ir;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IIRResponse extends IInterface {

    /**
     * Delivers a JSON result string with a request id, the same kind of id the client passed with
     * callbackRequest and fdCallback.
     */
    void onJsonResult(java.lang.String jsonResult, int reqId)
            throws android.os.RemoteException;


    void onServiceReady()
            throws android.os.RemoteException;


    abstract class Stub extends android.os.Binder implements IIRResponse {
        /**
         * Must match on both sides, as with IIRRequest; it is written first in each callback and
         * checked on arrival.
         */
        public static final java.lang.String DESCRIPTOR = "com.vivo.aiengine.remote.ir.IIRResponse";
        /**
         * Consecutive codes from FIRST_CALL_TRANSACTION, shared by Proxy and Stub.
         */
        public static final int TRANSACTION_onJsonResult = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_onServiceReady = IBinder.FIRST_CALL_TRANSACTION + 1;


        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IIRResponse interface,
         * generating a proxy if needed.
         */
        public static IIRResponse asInterface(android.os.IBinder obj) {
            // A null binder gives a null callback, not a proxy.
            if ((obj == null)) {
                return null;
            }
            // Inside the client process the registered Stub is returned itself; otherwise a Proxy
            // wraps the binder.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IIRResponse))) {
                return ((IIRResponse) iin);
            }
            return new IIRResponse.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onJsonResult: {
                    // Reads the string and then the id, in the order the Proxy wrote them. No
                    // reply is written because the call is one-way.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onJsonResult(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onServiceReady: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onServiceReady();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IIRResponse {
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
            public void onJsonResult(java.lang.String jsonResult, int reqId)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(jsonResult);
                    _data.writeInt(reqId);
                    // One-way with no reply parcel: the service returns without waiting for the
                    // client.
                    mRemote.transact(TRANSACTION_onJsonResult, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onServiceReady()
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the call carries no arguments.
                    mRemote.transact(TRANSACTION_onServiceReady, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
