/*
 * Moves a byte array across a Parcel through a MemoryFile. The writer copies the bytes into a new
 * MemoryFile and writes the length followed by a duplicated file descriptor. The reader reads in
 * the same order and copies that many bytes out of the descriptor. After a successful write the
 * memoryFile field keeps the region open until release() runs, and the read path calls release()
 * in its finally block.
 */
package vcode.event.sharedmem;

import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import app.input.mapping.CommonUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Method;

import vivo.util.VLog;

public class MemoryFileBuffer implements SharedBuffer {

    public MemoryFile memoryFile;

    public MemoryFileBuffer() {
        // NOTHING
    }

    @Override
    public byte[] readFromParcel(Parcel in) {
        int size = in.readInt();
        // The size is checked before the descriptor is read, so a non-positive size returns null
        // and leaves the descriptor unread.
        if (size <= 0) {
            VLog.e("VCode/asm/mf", "read size <= 0");
            return null;
        } else {
            VLog.d("VCode/asm/mf", "read size:" + size);
        }
        ParcelFileDescriptor pfd = in.readFileDescriptor();
        if (pfd != null) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(pfd.getFileDescriptor());
                byte[] buffer = new byte[size];
                // A single read may fill fewer than size bytes; that case is only logged, and the
                // buffer is returned with the unfilled tail left zero.
                int read = is.read(buffer);
                if (read != size) {
                    VLog.e("VCode/asm/mf", "read error[read:" + read + ", size:" + size);
                }
                return buffer;
            } catch (Exception e) {
                VLog.e("VCode/asm/mf", "read error", e);
            } finally {
                CommonUtils.closeQuietly("VCode/asm/mf", is);
                CommonUtils.closeQuietly("VCode/asm/mf", pfd);
                // This also closes any MemoryFile that this same instance still holds from a
                // write.
                release();
            }
        }
        // Reached both when the parcel held no descriptor and after a caught read exception.
        VLog.d("VCode/asm/mf", "read pfd is null");
        return null;
    }

    @Override
    public void release() {
        if (memoryFile != null) {
            memoryFile.close();
            memoryFile = null;
        }
    }

    @Override
    public void writeToParcel(byte[] argBuffer, Parcel argParcel, int argFlags) {
        int size = argBuffer.length;
        if (size <= 0) {
            throw new IllegalArgumentException("data size is 0");
        }
        ParcelFileDescriptor dupFD = null;
        try {
            memoryFile = new MemoryFile("VCode/asm/mf", size);
            memoryFile.writeBytes(argBuffer, 0, 0, size);

            // getFileDescriptor is looked up by name through reflection; if that fails, the catch
            // block releases the MemoryFile and nothing is written to the parcel.
            Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            FileDescriptor localFileDescriptor;
            localFileDescriptor = (FileDescriptor)method.invoke(memoryFile);
            // The parcel gets a duplicate of the descriptor, and the duplicate is closed in
            // finally once writeFileDescriptor has run, while memoryFile itself stays open.
            dupFD = ParcelFileDescriptor.dup(localFileDescriptor);
            // The length goes in before the descriptor because readFromParcel reads them in that
            // order.
            argParcel.writeInt(size);
            argParcel.writeFileDescriptor(dupFD.getFileDescriptor());
        } catch (Exception e) {
            release();
            VLog.e("VCode/asm/mf", "write error", e);
        } finally {
            CommonUtils.closeQuietly("VCode/asm/mf", dupFD);
        }
    }
}
