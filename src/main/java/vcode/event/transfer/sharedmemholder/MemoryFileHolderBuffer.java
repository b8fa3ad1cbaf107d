package vcode.event.transfer.sharedmemholder;

import android.os.MemoryFile;
import android.os.Parcel;

import vivo.util.VLog;

/**
 * The region as a MemoryFile (before Android 8.1); its bytes travel in the parcel.
 */
public class MemoryFileHolderBuffer extends HolderBuffer {
    public MemoryFile memoryFile;
    public byte[] data;

    @Override
    public void readFromParcel(Parcel in) {
        data = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(getData());
    }

    @Override
    public byte[] getData() {
        if (memoryFile != null) {
            try {
                byte[] bytes = new byte[memoryFile.length()];
                memoryFile.readBytes(bytes, 0, 0, bytes.length);
                return bytes;
            } catch (Exception e) {
                VLog.e("VCode/AsmHolder/mf", "read error", e);
            }
        }
        return data;
    }

    @Override
    public void release() {
        if (memoryFile != null) {
            memoryFile.close();
            memoryFile = null;
        }
        data = null;
    }
}
