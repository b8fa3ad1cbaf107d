/*
 * Rebuilds NetworkState.VivoNetWorkInfo objects from a Parcel and makes arrays for them.
 */
package com.vivo.speechsdk.module.net.utils;

import android.os.Parcel;
import android.os.Parcelable;

public final class VivoNetWorkInfoCreator implements Parcelable.Creator {
    /**
     * Does the same as createFromParcel but returns the concrete type, so callers need no cast
     * from Object.
     */
    public static NetworkState.VivoNetWorkInfo fromParcel(Parcel in) {
        return new NetworkState.VivoNetWorkInfo(in);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new NetworkState.VivoNetWorkInfo(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new NetworkState.VivoNetWorkInfo[size];
    }

    public static NetworkState.VivoNetWorkInfo[] newInfoArray(int size) {
        return new NetworkState.VivoNetWorkInfo[size];
    }
}
