package com.vivo.vcodetransfer;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Finds the IEventTransfer behind the "vcode" service binder. Only an in-process binder is
 * answered; this host has no system vcode service (ServiceManager gives no binder).
 */
public final class EventTransferNative {

    public static IEventTransfer asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(IEventTransfer.DESCRIPTOR);
        return local instanceof IEventTransfer ? (IEventTransfer) local : null;
    }
}
