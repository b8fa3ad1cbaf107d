package vcode.event.transfer.sharedmemholder;

import android.os.Parcel;

/**
 * A fixed shared region that the vcode service fills and this process reads (see
 * ASharedMemoryHolderCompat).
 */
public abstract class HolderBuffer {

    public abstract void readFromParcel(Parcel in);

    public abstract void writeToParcel(Parcel dest, int flags);

    public abstract byte[] getData();

    public abstract void release();
}
