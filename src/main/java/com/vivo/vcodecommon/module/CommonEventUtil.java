/*
 * Builds typed event IDs by appending a separator and a fixed five-digit code to a caller's event
 * name, and recognizes quality events by that suffix. Each getter only concatenates and does not
 * check the name, so a name that already contains the separator yields an ID with more than one.
 */
package com.vivo.vcodecommon.module;

import android.text.TextUtils;

import com.vivo.vcodecommon.StringUtil;

public final class CommonEventUtil {

    public static final String ACCOUNT_EVENT_ID = "00005";
    public static final String ALERT_EVENT_ID = "00002";
    public static final String DISCARD_EVENT_ID = "00041";
    public static final String DURATION_EVENT_ID = "00006";
    public static final String EXCEPTION_EVENT_ID = "00003";
    public static final String FIRST_LAUNCH_EVENT_ID = "00007";
    public static final String QUALITY_EVENT_ID = "00004";

    public static final String SEPARATOR = "|";

    public static String getAccountEventId(String eventName) {
        return StringUtil.concat(eventName, SEPARATOR, ACCOUNT_EVENT_ID);
    }

    public static String getAlertEventId(String eventName) {
        return StringUtil.concat(eventName, SEPARATOR, ALERT_EVENT_ID);
    }

    public static String getDiscardEventId(String eventName) {
        return StringUtil.concat(eventName, SEPARATOR, DISCARD_EVENT_ID);
    }

    public static String getDurationEventId(String eventName) {
        return StringUtil.concat(eventName, SEPARATOR, DURATION_EVENT_ID);
    }

    public static String getExceptionEventId(String eventName) {
        return StringUtil.concat(eventName, SEPARATOR, EXCEPTION_EVENT_ID);
    }

    public static String getFirstLaunchEventId(String eventName) {
        return StringUtil.concat(eventName, SEPARATOR, FIRST_LAUNCH_EVENT_ID);
    }

    public static String getQualityEventId(String eventName) {
        return StringUtil.concat(eventName, SEPARATOR, QUALITY_EVENT_ID);
    }

    /**
     * Matches the separator followed by the quality code anywhere in the string, not only at the
     * end; for example, getQualityEventId("net") gives "net|00004", which passes. Null or empty
     * names return false before contains is reached.
     */
    public static boolean isQualityEvent(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        return eventName.contains(StringUtil.concat(SEPARATOR, QUALITY_EVENT_ID));
    }
}
