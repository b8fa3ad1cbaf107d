package com.vivo.identifier;

import android.content.Context;

/**
 * Stand-in for the vendor's device-identifier (OAID/VAID/AAID) SDK, which reads the phone's
 * identifier service. This host has none: it is not supported and gives no identifiers.
 */
public class IdentifierManager {

    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getOAID(Context context) {
        return null;
    }

    public static String getVAID(Context context) {
        return null;
    }

    public static String getAAID(Context context) {
        return null;
    }
}
