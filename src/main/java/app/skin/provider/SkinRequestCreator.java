/*
 * Parcelable creator that rebuilds SkinRequest objects from a Parcel; newArray returns a
 * SkinRequest array so callers can cast it to that type.
 */
package app.skin.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.ai.ime.skin.itheme.content.SkinRequest;

public final class SkinRequestCreator implements Parcelable.Creator {
    public SkinRequestCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new SkinRequest(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new SkinRequest[size];
    }
}
