package com.vivo.vcodecommon;

/**
 * String helpers of the SDK: joining log text and lenient number parsing.
 */
public final class StringUtil {

    public static String concat(Object... parts) {
        StringBuilder builder = getStringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static StringBuilder getStringBuilder() {
        return new StringBuilder();
    }

    public static int parse2Int(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parse2Long(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
