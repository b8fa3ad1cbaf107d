/*
 * Carries a byte array through a Parcel in shared memory, picking the transport by platform level.
 * The parcel starts with an int type tag: the writer picks it from its own SDK level, and the
 * reading constructor follows whatever tag it finds, so the two sides need not run the same level.
 * Bytes are copied in and out, so callers never share mData, and release or finalization frees the
 * buffer.
 */
package com.vivo.vcodetransfer.ashmem;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import vcode.event.sharedmem.ASharedMemoryCreator;
import vcode.event.sharedmem.SharedBuffer;
import vcode.event.sharedmem.MemoryFileBuffer;
import vcode.event.sharedmem.SharedMemoryBuffer;

import vivo.util.VLog;

@Keep
public class ASharedMemoryCompat implements Parcelable {
    public static final String TAG = "VCode/Asm";
    public SharedBuffer mAshMem;
    /**
     * below android 8.1
     */
    public static final int TYPE_FILE_DESCRIPTOR = 0;
    /**
     * android 8.1+
     */
    public static final int TYPE_SHARED_MEMORY = 1;
    public byte[] mData;

    public ASharedMemoryCompat() {}

    /**
     * Create from parcel.
     */
    public ASharedMemoryCompat(Parcel in) {
        int type = in.readInt();
        VLog.d(TAG, "create:" + in + "[type=" + type + "]");
        switch (type) {
            case TYPE_FILE_DESCRIPTOR:
                mAshMem = new MemoryFileBuffer();
                break;
            case TYPE_SHARED_MEMORY:
                mAshMem = new SharedMemoryBuffer();
                break;
            default:
                VLog.e(TAG, "ASharedMemoryCompat invalid type");
                // With an unknown tag, mAshMem and mData both stay null, so getData returns null.
                return;
        }
        mData = mAshMem.readFromParcel(in);
    }
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        release();
        VLog.d(TAG, "finalize");
    }
    public byte[] getData() {
        if (mData == null) {
            return null;
        }
        // Cloned so callers cannot change the held bytes.
        return mData.clone();
    }
    public void release() {
        if (mAshMem != null) {
            mAshMem.release();
        }
        mData = null;
    }
    public void setData(byte[] data) {
        // A null argument keeps the previous data.
        if (data != null) {
            mData = data.clone();
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            dest.writeInt(TYPE_SHARED_MEMORY);
            // Android 8.1 is API 27 (O_MR1), where SharedMemory is used; a fresh buffer replaces
            // mAshMem on every write.
            mAshMem = new SharedMemoryBuffer();
        } else {
            dest.writeInt(TYPE_FILE_DESCRIPTOR);
            mAshMem = new MemoryFileBuffer();
        }
        mAshMem.writeToParcel(mData, dest, flag);
    }
    public static final Creator<ASharedMemoryCompat> CREATOR = new ASharedMemoryCreator();
}
