/*
 * Receives account callbacks sent across Binder from another process and relays each one to
 * locally registered listeners. onTransact picks a call by transaction code, checks the interface
 * token, and reads the arguments in the order the sender wrote them. It then loops over the
 * listener list of the manager reached through the AidlManager.CallbackStub cast, logging before
 * and after. Only subclasses of AidlManager.CallbackStub can handle codes 1 to 3, since any other
 * class fails that cast.
 */
package app.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import account.client.AidlManager;
import meltaza.util.AccountLog;
import app.account.listener.AccountServiceCallback;

public interface AccountCallBack extends IInterface
{
    public abstract static class AccountCallBackStub extends Binder implements AccountCallBack
    {
        public AccountCallBackStub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object for callers in the same process.
            attachInterface(this, "com.bbk.account.aidl.IAccountCallBack");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // enforceInterface throws SecurityException when the caller's token names another
                // interface, so no arguments are read from a mismatched parcel.
                data.enforceInterface("com.bbk.account.aidl.IAccountCallBack");
                String info = data.readString();
                String message = data.readString();
                String extra = data.readString();
                // The flag travels as an int: 0 gives false, while 1 or any other nonzero value
                // gives true.
                boolean flag = 0 != data.readInt();

                AidlManager.CallbackStub callbackStub = (AidlManager.CallbackStub)this;

                AccountLog.debug(callbackStub.manager.tag, "onAccountInfoResult from remote start");
                for (AccountServiceCallback accountServiceCallback : callbackStub.manager.listeners) {
                    accountServiceCallback.onAccountInfoResult(info, message, extra, flag);
                }
                AccountLog.debug(callbackStub.manager.tag, "onAccountInfoResult from remote end");

                // Writing the no-exception header lets the sender's readException return normally
                // after all listeners have run.
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.bbk.account.aidl.IAccountCallBack");
                int status = data.readInt();
                String message = data.readString();
                String extra = data.readString();

                AidlManager.CallbackStub callbackStub = (AidlManager.CallbackStub)this;

                AccountLog.debug(callbackStub.manager.tag, "onAccountVerifyResult from remote start");
                for (AccountServiceCallback accountServiceCallback : callbackStub.manager.listeners) {
                    accountServiceCallback.onAccountVerifyResult(status, message, extra);
                }
                AccountLog.debug(callbackStub.manager.tag, "onAccountVerifyResult from remote end");

                reply.writeNoException();
                return true;
            } else if (code == 3) {
                data.enforceInterface("com.bbk.account.aidl.IAccountCallBack");
                int status = data.readInt();
                String message = data.readString();
                String extra = data.readString();

                AidlManager.CallbackStub callbackStub = (AidlManager.CallbackStub)this;

                AccountLog.debug(callbackStub.manager.tag, "onAccountsChange from remote start");
                for (AccountServiceCallback accountServiceCallback : callbackStub.manager.listeners) {
                    accountServiceCallback.onAccountsChange(status, message, extra);
                }
                AccountLog.debug(callbackStub.manager.tag, "onAccountsChange from remote end");

                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Interface descriptor query
                reply.writeString("com.bbk.account.aidl.IAccountCallBack");
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
