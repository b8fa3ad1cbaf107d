package com.vivo.easytransfer.binder;

import android.app.Service;
import android.content.Context;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import app.util3.ImeLog;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

/**
 * The transfer service's binder. Only a trusted caller (SignatureChecker: an EasyShare package
 * with a known certificate) is served; any other transaction is refused with false. It drives the
 * service's data class, found by name: the service's class name with "Service" replaced by
 * "Data" (BackupRestoreService -> BackupRestoreData).
 */
public class EasyTransferBinder extends Binder {
    public static final String DESCRIPTOR = "com.vivo.easytransfer.IEasyTransfer";
    public static final int GET_INFO = 1;
    public static final int SET_INFO = 2;
    public static final int START_BACKUP = 3;
    public static final int READ = 4;
    public static final int START_RESTORE = 5;
    public static final int WRITE = 6;
    public static final int FINISH_RESTORE = 7;
    private static final int CHUNK = 64 * 1024;

    public Service service;
    public volatile boolean unbound = false;
    public DataBackupRestore data;

    public void attachService(Service service) {
        this.service = service;
    }

    public boolean isTrustedCaller() {
        Context context = service;
        String[] packages = context.getPackageManager().getPackagesForUid(getCallingUid());
        for (String pkg : packages == null ? new String[0] : packages) {
            if (SignatureChecker.isTrustedPackage(pkg, SignatureChecker.getSignatureHash(pkg, context))) {
                return true;
            }
        }
        return false;
    }

    private DataBackupRestore data() throws ReflectiveOperationException {
        if (data == null) {
            String name = service.getClass().getName().replaceAll("Service$", "Data");
            data = (DataBackupRestore) Class.forName(name).getDeclaredConstructor().newInstance();
        }
        return data;
    }

    @Override
    protected boolean onTransact(int code, Parcel in, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        in.enforceInterface(DESCRIPTOR);
        unbound = false;
        if (!isTrustedCaller()) {
            ImeLog.debug("EasyTransferBinder", "untrusted caller uid=" + getCallingUid());
            return false;
        }
        try {
            DataBackupRestore data = data();
            switch (code) {
                case GET_INFO:
                    reply.writeString(data.getInfo(in.readInt()));
                    return true;
                case SET_INFO:
                    reply.writeInt(data.setInfo(in.readInt(), in.readString()) ? 1 : 0);
                    return true;
                case START_BACKUP:
                    reply.writeInt(data.onInit(service, DataBackupRestore.MODE_BACKUP) && data.onBackup(LOG)
                            && data.onInit(service, DataBackupRestore.MODE_DATA_BACKUP) ? 1 : 0);
                    return true;
                case READ: {
                    byte[] chunk = new byte[CHUNK];
                    int length = data.onRead(chunk);
                    if (length < 0) {
                        data.onReadFinish(0);
                        data.onClose();
                        length = 0;
                    }
                    reply.writeInt(length);
                    reply.writeByteArray(chunk, 0, length);
                    return true;
                }
                case START_RESTORE:
                    reply.writeInt(data.onInit(service, DataBackupRestore.MODE_DATA_RESTORE) ? 1 : 0);
                    return true;
                case WRITE: {
                    byte[] chunk = in.createByteArray();
                    data.onWrite(chunk, 0, chunk.length);
                    return true;
                }
                case FINISH_RESTORE:
                    data.onWriteFinish(0);
                    data.onClose();
                    reply.writeInt(data.onInit(service, DataBackupRestore.MODE_RESTORE) && data.onRestore(LOG) ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, in, reply, flags);
            }
        } catch (ReflectiveOperationException e) {
            ImeLog.debug("EasyTransferBinder", "no data class: " + e);
            return false;
        }
    }

    private static final ProgressCallBack LOG = new ProgressCallBack() {
        @Override
        public void onStart(int code) {
            ImeLog.debug("EasyTransferBinder", "start " + code);
        }

        @Override
        public void onProgressCount(int progress, int total) {
            ImeLog.debug("EasyTransferBinder", "progress " + progress + "/" + total);
        }

        @Override
        public void onFinish(int code) {
            ImeLog.debug("EasyTransferBinder", "finish " + code);
        }
    };
}
