/*
 * Parcelable creator that rebuilds ASharedMemoryCompat objects from a parcel and allocates typed
 * arrays of them.
 */
package vcode.event.sharedmem;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vcodetransfer.ashmem.ASharedMemoryCompat;

public final class ASharedMemoryCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return new ASharedMemoryCompat(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new ASharedMemoryCompat[size];
    }
}
