/*
 * Computes a SHA-256 digest over the signing certificates an installed package reports, renders it
 * as uppercase hex, and compares it with two fixed hashes after requiring an EasyShare
 * package-name prefix. getSignatureHash chains getSignatureDigest into bytesToHex, and its result
 * fits the second argument of isTrustedPackage.
 */
package com.vivo.easytransfer.binder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.util.TextUtil;

public class SignatureChecker {
    public static final String signatureHashOne = "BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02";
    public static final String signatureHashTwo = "FBB225BA96F7B3748C7A84B906F1E76C73AB304F6655EC688191E6C03C8243EF";

    public static String getSignatureHash(String packageName, Context context) {
        byte[] digest = getSignatureDigest(packageName, context);
        return bytesToHex(digest);
    }

    public static String bytesToHex(byte[] bArr) {
        if (bArr == null) return "input is null";
        int i;
        String str = "";
        String str2;
        StringBuilder append;
        for (i = 0; i < bArr.length; i++) {
            // Masking with 255 maps a negative byte into 0 to 255, so byte -1 yields "ff", while
            // byte 10 yields "a" and takes the padding branch.
            str2 = Integer.toHexString(bArr[i] & 255);
            // single hex digits are padded with a leading zero
            if (str2.length() == 1) {
                append = TextUtil.newBuilder(str);
                str = "0";
            } else {
                append = new StringBuilder();
            }
            str = TextUtil.appendTwo(append, str, str2);
        }
        // Upper-casing matches the form of the two constants, so byte 10 ends up as "0A".
        return str.toUpperCase();
    }

    // Only EasyShare packages signed with one of the known certificates are trusted.
    public static boolean isTrustedPackage(String packageName, String signatureHash) {
        // A null or non-matching name is rejected before the hash is compared.
        if (packageName == null || !packageName.startsWith("com.vivo.easyshare")) {
            return false;
        }
        if (signatureHash.equals(signatureHashOne) || signatureHash.equals(signatureHashTwo)) {
            return true;
        }
        return false;
    }

    public static byte[] getSignatureDigest(String pkg, Context context) {
        Signature[] sigs;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // All signatures feed one digest in array order, so several certificates give a single
            // combined hash.
            sigs = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures;
            for (Signature sig : sigs) {
                md.update(sig.toByteArray());
            }
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing package or algorithm gives null, which bytesToHex turns into "input is null",
        // matching neither constant.
        return null;
    }
}
