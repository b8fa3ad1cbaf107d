package com.vivo.easytransfer.chunk;

import android.content.Context;

/**
 * An app's data for phone-to-phone transfer. The binder drives it: onInit with a mode, then
 * onBackup and reading the packed data (onRead until -1), or writing the received data (onWrite)
 * and onRestore; onClose ends each stream.
 */
public abstract class DataBackupRestore {
    /** Pack the data (onBackup). */
    public static final int MODE_BACKUP = 1;
    /** Unpack received data (onRestore). */
    public static final int MODE_RESTORE = 2;
    /** Stream the packed data out (onRead). */
    public static final int MODE_DATA_BACKUP = 4;
    /** Stream received data in (onWrite). */
    public static final int MODE_DATA_RESTORE = 5;

    public abstract String getInfo(int type);

    public abstract boolean setInfo(int type, String content);

    public abstract boolean onInit(Context context, int mode);

    public abstract boolean onBackup(ProgressCallBack back);

    public abstract int onRead(byte[] bytes);

    public abstract void onReadFinish(int code);

    public abstract boolean onRestore(ProgressCallBack back);

    public abstract void onWrite(byte[] bytes, int off, int len);

    public abstract void onWriteFinish(int code);

    public abstract void onClose();
}
