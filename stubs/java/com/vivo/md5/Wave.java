package com.vivo.md5;

import android.content.Context;

import java.security.MessageDigest;
import java.util.List;

/**
 * Stand-in for the vendor's native request signer (its library and secret cannot be had): the
 * signature is the MD5 hex of what is signed, so it is stable and needs no URL decoding.
 */
public class Wave {

    /** Signs a request's parameter values, in the order given. */
    public static String a(Context context, List<String> values) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            joined.append(value);
        }
        return a(context, joined.toString());
    }

    /** Signs a whole request URL. */
    public static String a(Context context, String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
