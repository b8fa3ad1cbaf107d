/*
 * Stand-in for the vendor download SDK's MimeTypeHelper (com.vivo.ic.dm.util).
 */
package com.vivo.ic.dm.util;

public class MimeTypeHelper {
    /** Lower case, without parameters such as "; charset=". */
    public static String normalizeMimeType(String type) {
        if (type == null) {
            return null;
        }
        int semi = type.indexOf(';');
        return (semi >= 0 ? type.substring(0, semi) : type).trim().toLowerCase();
    }
}
