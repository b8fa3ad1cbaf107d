package com.vivo.vcodetransfer;

import android.os.IInterface;
import android.os.RemoteException;

import com.vivo.vcodetransfer.ashmemholder.ASharedMemoryHolderCompat;

import java.util.Map;

/**
 * The system "vcode" service that takes events of modules without their own network access
 * (binder interface).
 */
public interface IEventTransfer extends IInterface {

    String DESCRIPTOR = "com.vivo.vcodetransfer.IEventTransfer";

    void singleEvent(String moduleId, String eventId, long ts, long duration, Map params) throws RemoteException;

    void dataEvent(String moduleId, String eventId, String fileName, byte[] data, int length) throws RemoteException;

    void dataEventAShMem(String moduleId, String eventId, String fileName, byte[] data, int length) throws RemoteException;

    void traceEvent(String moduleId, String eventId, Map pierceParams, Map params) throws RemoteException;

    ASharedMemoryHolderCompat getASharedMemoryHolderCompat() throws RemoteException;
}
