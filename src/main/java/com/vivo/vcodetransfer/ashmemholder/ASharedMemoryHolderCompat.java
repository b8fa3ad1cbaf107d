/*
 * Wraps a fixed 10000-byte shared region so it can pass through a Parcel and be read on the other
 * side. createAshMem allocates the region, as SharedMemory mapped read-write on Android 8.1 and
 * later or as a MemoryFile before that, and createAshMemCompat wraps it for sending. On receipt,
 * the parcel constructor reads the leading type tag, builds the matching empty buffer and lets it
 * restore itself from the parcel; getAshMemData then reads from that buffer and release frees it.
 */
package com.vivo.vcodetransfer.ashmemholder;

import android.os.MemoryFile;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;

import androidx.annotation.Keep;

import vcode.event.transfer.sharedmemholder.ASharedMemoryHolderCreator;
import vcode.event.transfer.sharedmemholder.HolderBuffer;
import vcode.event.transfer.sharedmemholder.MemoryFileHolderBuffer;
import vcode.event.transfer.sharedmemholder.SharedMemoryHolderBuffer;

import vivo.util.VLog;

@Keep
public class ASharedMemoryHolderCompat implements Parcelable {
    public static final String TAG = "VCode/AsmHolder";
    public HolderBuffer mAshMem;
    /**
     * below android 8.1
     */
    public static final int TYPE_FILE_DESCRIPTOR = 0;
    /**
     * android 8.1+
     */
    public static final int TYPE_SHARED_MEMORY = 1;

    public static HolderBuffer createAshMem() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            SharedMemoryHolderBuffer holdAshMem = new SharedMemoryHolderBuffer();
            try {
                // The name and the 10000-byte size are both fixed, so the region cannot grow.
                holdAshMem.sharedMemory = SharedMemory.create("VCode/AsmHolder/sm", 10000);
                holdAshMem.mappedBuffer = holdAshMem.sharedMemory.mapReadWrite();
            } catch (Exception e) {
                VLog.e("VCode/AsmHolder/sm", "createHoldSharedMemoryType " + e);
            }
            return holdAshMem;
        }
        MemoryFileHolderBuffer holdAshMem = new MemoryFileHolderBuffer();
        try {
            holdAshMem.memoryFile = new MemoryFile("VCode/AsmHolder/mf", 10000);
        } catch (Exception e) {
            VLog.e("VCode/AsmHolder/mf", "ErrnoException " + e);
        }
        return holdAshMem;
    }
    public static ASharedMemoryHolderCompat createAshMemCompat(HolderBuffer holdAshMem) {
        ASharedMemoryHolderCompat aSharedMemoryHolderCompat = new ASharedMemoryHolderCompat();
        aSharedMemoryHolderCompat.mAshMem = holdAshMem;
        return aSharedMemoryHolderCompat;
    }

    public ASharedMemoryHolderCompat() {}

    /**
     * Create from parcel.
     */
    public ASharedMemoryHolderCompat(Parcel in) {
        int type = in.readInt();
        VLog.d(TAG, "create:" + in + "[type=" + type + "]");
        switch (type) {
            case TYPE_FILE_DESCRIPTOR:
                mAshMem = new MemoryFileHolderBuffer();
                break;
            case TYPE_SHARED_MEMORY:
                mAshMem = new SharedMemoryHolderBuffer();
                break;
            default:
                VLog.e(TAG, "ASharedMemoryCompat invalid type");
                // An unknown tag leaves mAshMem null, so getAshMemData must not be called on such
                // an object, and release then does nothing.
                return;
        }
        mAshMem.readFromParcel(in);
    }
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        release();
        VLog.d(TAG, "finalize");
    }
    public byte[] getAshMemData() {
        return mAshMem.getData();
    }
    /**
     * Frees the buffer but keeps the reference, so mAshMem stays non-null afterwards.
     */
    public void release() {
        if (mAshMem != null) {
            mAshMem.release();
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The tag follows this device's level, but mAshMem is written as it stands. The buffer
        // must therefore be the kind createAshMem makes at this same level, so the reader builds
        // the matching type.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            dest.writeInt(TYPE_SHARED_MEMORY);
        } else {
            dest.writeInt(TYPE_FILE_DESCRIPTOR);
        }
        mAshMem.writeToParcel(dest, flag);
    }
    public static final Creator<ASharedMemoryHolderCompat> CREATOR = new ASharedMemoryHolderCreator();
}
