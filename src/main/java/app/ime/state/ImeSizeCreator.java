/*
 * Rebuilds ImeSize objects from a Parcel and creates typed ImeSize arrays.
 */
package app.ime.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.ai.ime.module.api.panel.bean.ImeSize;

public final class ImeSizeCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        // Reading is left to ImeSize's Parcel constructor.
        return new ImeSize(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new ImeSize[size];
    }
}
