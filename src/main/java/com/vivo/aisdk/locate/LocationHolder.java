package com.vivo.aisdk.locate;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.vivo.aisdk.SdkGlobalHolder;

/**
 * Keeps the last known location for the SDK's requests.
 */
public class LocationHolder {
    private static final LocationHolder INSTANCE = new LocationHolder();
    private Location mLocation;

    public static LocationHolder getInstance() {
        return INSTANCE;
    }

    public void init() {
        Context context = SdkGlobalHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            mLocation = lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            mLocation = null;
        }
    }

    public Location getLocation() {
        return mLocation;
    }
}
