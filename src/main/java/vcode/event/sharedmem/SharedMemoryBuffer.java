/*
 * Passes a byte array through a Parcel using android.os.SharedMemory. The writer creates a region
 * of exactly the array's length, maps it read-write, copies the bytes in, and writes the length
 * followed by the SharedMemory object. The reader reads both in the same order, maps the region
 * read-only, copies the bytes only when the region size matches the length, and releases in
 * finally. The two fields hold the current region and its mapping between these steps.
 */
package vcode.event.sharedmem;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.SharedMemory;

import java.nio.ByteBuffer;

import vivo.util.VLog;

@SuppressLint("NewApi")
public class SharedMemoryBuffer implements SharedBuffer {
    public SharedMemory sharedMemory;
    public ByteBuffer mappedBuffer;

    @Override
    public byte[] readFromParcel(Parcel in) {
        int size = in.readInt();
        if (size <= 0) {
            VLog.e("VCode/asm/sm", "read size is 0");
            return null;
        }

        sharedMemory = in.readParcelable(SharedMemory.class.getClassLoader());

        if (sharedMemory == null) {
            VLog.e("VCode/asm/sm", "read SharedMemory is null");
            return null;
        }
        byte[] checkReBuffer = null;
        try {
            mappedBuffer = sharedMemory.mapReadOnly();
            if (mappedBuffer != null) {
                int read = sharedMemory.getSize();
                // For example, a 100-byte write makes a 100-byte region, so the sizes match and
                // the bytes are copied; if they differ, only a log line is written and null is
                // returned.
                if (read == size) {
                    checkReBuffer = new byte[size];
                    for (int i = 0; i < size; i++) {
                        // Absolute get(i) reads by index without moving the buffer's position.
                        checkReBuffer[i] = mappedBuffer.get(i);
                    }
                } else {
                    VLog.e("VCode/asm/sm", "read error read:" + read + ", size:" + size);
                }
            }
        } catch (Exception e) {
            VLog.e("VCode/asm/sm", "read error", e);
        } finally {
            release();
        }
        return checkReBuffer;
    }

    @Override
    public void release() {
        if (sharedMemory != null) {
            // The mapping is unmapped before the region is closed, and both fields are cleared so
            // that a second release() call does nothing.
            SharedMemory.unmap(mappedBuffer);
            sharedMemory.close();
            mappedBuffer = null;
            sharedMemory = null;
        }
    }

    @Override
    public void writeToParcel(byte[] argBuffer, Parcel argParcel, int argFlags) {
        int size = argBuffer.length;
        if (size <= 0) {
            throw new IllegalArgumentException("data size is 0");
        }
        try {
            sharedMemory = SharedMemory.create("VCode/asm/sm", size);
            mappedBuffer = sharedMemory.mapReadWrite();
            // The region has the same size as the array, so put fills it from position 0 exactly
            // to its end.
            mappedBuffer.put(argBuffer);
            argParcel.writeInt(size);
            // The flags are passed through unchanged. On success the region and its mapping stay
            // held until release() is called.
            argParcel.writeParcelable(sharedMemory, argFlags);
        } catch (Exception exception) {
            // On failure the region is freed and the error is only logged, not rethrown to the
            // caller.
            release();
            VLog.e("VCode/asm/sm", "ErrnoException " + exception.getMessage());
        }

    }
}
