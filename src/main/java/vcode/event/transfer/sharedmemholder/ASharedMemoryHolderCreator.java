package vcode.event.transfer.sharedmemholder;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vcodetransfer.ashmemholder.ASharedMemoryHolderCompat;

public final class ASharedMemoryHolderCreator implements Parcelable.Creator<ASharedMemoryHolderCompat> {

    @Override
    public ASharedMemoryHolderCompat createFromParcel(Parcel in) {
        return new ASharedMemoryHolderCompat(in);
    }

    @Override
    public ASharedMemoryHolderCompat[] newArray(int size) {
        return new ASharedMemoryHolderCompat[size];
    }
}
