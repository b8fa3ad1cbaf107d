package com.vivo.vcodeimpl.identifier;

import android.content.Context;

/**
 * Stand-in for the advertising-id service of the phone's app store services, which this host
 * does not have: asking for the id fails, as on a phone without those services, and the SDK
 * then counts a failed GAID fetch.
 */
public final class AdvertisingIdManager {

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        throw new IllegalStateException("no advertising id service");
    }
}
