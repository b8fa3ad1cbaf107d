/*
 * Contract for passing bytes through a Parcel via shared memory and then freeing that memory.
 */
package vcode.event.sharedmem;

import android.os.Parcel;

public interface SharedBuffer {
    void writeToParcel(byte[] argBuffer, Parcel argParcel, int argFlags);

    byte[] readFromParcel(Parcel in);

    void release();
}
