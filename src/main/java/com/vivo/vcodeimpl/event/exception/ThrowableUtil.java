/*
 * Turns throwables into text and MD5 hex digests used to group crashes. describeThrowable gives a
 * readable summary with frames, suppressed exceptions and the direct cause; this becomes a
 * record's stack text. computeHash(Throwable) hashes the innermost cause's trace with each frame
 * reduced to its location, giving the stack hash. computeHash(String) also produces the full hash,
 * and returns a constant 32-character string on null input or when MD5 is unavailable.
 */
package com.vivo.vcodeimpl.event.exception;

import com.vivo.vcodecommon.RuleUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import vivo.util.VLog;

public class ThrowableUtil {

    public static final String TAG = RuleUtil.genTag(ThrowableUtil.class);

    public static String computeHash(Throwable e) {
        if (e == null) {
            VLog.e(TAG, "invalid parameter in computeHash(Throwable)");
            return "00000000000000000000000000000000";
        }
        // With compressStack true, each frame keeps only its '(File.java:line)' part, so frames
        // are compared by file and line alone.
        String st = buildStackTrace(e, true);
        return computeHash(st);
    }

    /**
     *
     * 简略处理Exception
     */
    public static String describeThrowable(Throwable t) {
        if (t == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();

        // Starts with the throwable's toString, that is its class name and message.
        result.append(t);
        result.append("\n");

        StackTraceElement[] trace = t.getStackTrace();
        for (StackTraceElement element : trace) {
            result.append("\tat ");
            result.append(element);
            result.append("\n");
        }

        // Only the toString of each suppressed throwable is added, with no frames and no separator
        // between entries.
        if (t.getSuppressed().length > 0) {
            result.append("\n");
            result.append("Suppressed: ");
            result.append("\n");
            for (Throwable tmpT : t.getSuppressed()) {
                result.append("\t");
                result.append(tmpT);
            }
        }

        // Only the direct cause's toString is added; its frames and any deeper causes are not.
        Throwable cause = t.getCause();
        if (cause != null) {
            result.append("\n");
            result.append("Caused by: ");
            result.append("\n");
            result.append("\t").append(cause);
            result.append("\n");
        }
        return result.toString();
    }

    /**
     * MD5
     */
    public static String computeHash(String param) {
        if (param == null) {
            VLog.e(TAG, "invalid parameter in computeHash(String)");
            return "00000000000000000000000000000000";
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            VLog.e(TAG, "compute MD5 error: ", e);
        }

        if (md == null) {
            return "00000000000000000000000000000000";
        }

        // getBytes uses the platform default charset, so for non-ASCII text the hash depends on
        // it.
        // delete @XXXX Hex
        md.update(param.replaceAll("@\\p{XDigit}+", "").getBytes());

        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits. A negative byte such as -1 is shifted
        // by 256 to 255 and prints 'ff', and a value below 16 such as 10 gets a leading zero and
        // prints '0a'. The 16 bytes therefore give 32 characters.
        for (byte b : md.digest()) {
            int digits = b;
            if (digits < 0) {
                digits += 256;
            }
            if (digits < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(digits));
        }

        return hex.toString();
    }

    public static String buildStackTrace(Throwable e, boolean compressStack) {
        if (e == null) {
            return null;
        }

        // Recurses to the innermost cause, so only the root cause's message and frames are used.
        // For example, a RuntimeException wrapping an IOException yields the IOException trace.
        Throwable cause = e.getCause();
        if (cause != null) {
            return buildStackTrace(cause, compressStack);
        }

        StringBuilder result = new StringBuilder();

        result.append(e);
        result.append("\n");

        StackTraceElement[] trace = e.getStackTrace();
        for (StackTraceElement traceElement : trace) {
            String line = traceElement.toString();
            if (compressStack) {
                line = stripLocation(line);
            }
            result.append(line);
            result.append("\n");
        }

        if (compressStack) {
            // Collapses 'UidRecord{...}' text, greedily up to the last '}' on the same line, so
            // differing record contents in messages do not change the hash.
            return result.toString().replaceAll("UidRecord\\{.*\\}", "UidRecord{...}");
        } else {
            return result.toString();
        }
    }

    public static String stripLocation(String line) {
        // Keeps only the part of the stack frame from '(' on.
        // For example, 'foo.bar.func(Bar.java:123)' becomes '(Bar.java:123)'.
        if (line != null) {
            int index = line.indexOf("(");
            if (index != -1) {
                line = line.substring(index).trim();
            }
        }
        return line;
    }
}
