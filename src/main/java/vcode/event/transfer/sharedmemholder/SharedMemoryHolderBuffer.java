package vcode.event.transfer.sharedmemholder;

import android.os.Parcel;
import android.os.SharedMemory;

import java.nio.ByteBuffer;

import vivo.util.VLog;

/**
 * The region as a SharedMemory (Android 8.1 and later).
 */
public class SharedMemoryHolderBuffer extends HolderBuffer {
    public SharedMemory sharedMemory;
    public ByteBuffer mappedBuffer;

    @Override
    public void readFromParcel(Parcel in) {
        sharedMemory = in.readParcelable(SharedMemory.class.getClassLoader());
        try {
            mappedBuffer = sharedMemory == null ? null : sharedMemory.mapReadOnly();
        } catch (Exception e) {
            VLog.e("VCode/AsmHolder/sm", "map error", e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sharedMemory, flags);
    }

    @Override
    public byte[] getData() {
        if (mappedBuffer == null) {
            return null;
        }
        byte[] data = new byte[mappedBuffer.capacity()];
        for (int i = 0; i < data.length; i++) {
            data[i] = mappedBuffer.get(i);
        }
        return data;
    }

    @Override
    public void release() {
        if (sharedMemory != null) {
            if (mappedBuffer != null) {
                SharedMemory.unmap(mappedBuffer);
            }
            sharedMemory.close();
            mappedBuffer = null;
            sharedMemory = null;
        }
    }
}
