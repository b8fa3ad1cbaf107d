/*
 * Parcelable creator that rebuilds WifiInfo objects through WifiInfo's Parcel constructor and
 * allocates empty WifiInfo arrays of the requested size.
 */
package com.vivo.speechsdk.module.net.websocket.monitor;

import android.os.Parcel;
import android.os.Parcelable;

public final class WifiInfoCreator implements Parcelable.Creator {
    @Override
    public final WifiInfo createFromParcel(Parcel in) {
        WifiInfo info = parseWifiInfo(in);
        return info;
    }

    @Override
    public final WifiInfo[] newArray(int size) {
        return newWifiInfoArray(size);
    }

    public static WifiInfo parseWifiInfo(Parcel in) {
        return new WifiInfo(in);
    }

    public static WifiInfo[] newWifiInfoArray(int size) {
        return new WifiInfo[size];
    }
}
