package com.vivo.vcodecommon;

import android.text.TextUtils;

import java.util.HashMap;

import vivo.util.VLog;

/**
 * The SDK's input rules: log tags, and the legal forms of module ids, event ids, start times and
 * file data.
 */
public final class RuleUtil {

    public static final String TAG_PREFIX = "VCode/";
    public static final int MODULE_ID_MIN = 2;
    public static final int MODULE_ID_MAX = 10;
    public static final int EVENT_ID_MIN = 2;
    public static final int EVENT_ID_MAX = 64;
    /** Files larger than this are not sent as data events. */
    public static final int FILE_SIZE_MAX = 512 * 1024;
    public static final int FILE_URI_MAX = 1024;

    public static String genTag(Class<?> cls) {
        return genTag(cls.getSimpleName());
    }

    public static String genTag(String name) {
        return TAG_PREFIX + name;
    }

    /** Letters, digits, '-' and '_', 2 to 10 characters ("A274", "F-----1"). */
    public static boolean isLegalModuleId(String moduleId) {
        return isLegalId(moduleId, MODULE_ID_MIN, MODULE_ID_MAX);
    }

    /** 2 to 64 characters of letters, digits, '-', '_', '.' and '|' ("A274|10032", "00004"). */
    public static boolean isLegalEventId(String eventId) {
        return isLegalId(eventId, EVENT_ID_MIN, EVENT_ID_MAX);
    }

    public static boolean isLegalId(String id, int min, int max) {
        if (id == null || id.length() < min || id.length() > max) {
            return false;
        }
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            boolean ok = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || c == '-' || c == '_' || (max == EVENT_ID_MAX && (c == '|' || c == '.'));
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** A start time is legal when it lies after 0 and not in the future. */
    public static boolean isLegalStartTime(long startTime) {
        return startTime > 0 && startTime <= System.currentTimeMillis();
    }

    public static boolean isLegalFileSize(int size) {
        return size > 0 && size <= FILE_SIZE_MAX;
    }

    public static boolean isLegalDataSize(byte[] data, int length) {
        return data != null && length == data.length && isLegalFileSize(length);
    }

    public static boolean isLegalFileUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.length() <= FILE_URI_MAX;
    }

    /** Parses "k1=v1&k2=v2" into a map. Returns null for empty text or a pair without '='. */
    public static HashMap<String, String> toMap(String tag, String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (String pair : data.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index <= 0) {
                VLog.e(tag, "toMap illegal pair: " + pair);
                return null;
            }
            map.put(pair.substring(0, index), pair.substring(index + 1));
        }
        return map;
    }
}
