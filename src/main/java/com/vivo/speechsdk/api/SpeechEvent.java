/*
 * Holds shared constants for the SDK's event reporting: int event identifiers, String keys for
 * values carried with an event, and the int values that go with KEY_ERROR_FROM. There are no
 * methods and no state, and because these are compile-time constants, their values are copied into
 * the code that uses them.
 */
package com.vivo.speechsdk.api;

public final class SpeechEvent {
    public final static int EVENT_ERROR = 5002;
    public final static int EVENT_SID = 5003;
    public static final int EVENT_ASR_SERVER_TIMEOUT = 5008;
    public static final int EVENT_ENGINE_TYPE = 5009;
    public static final int EVENT_SESSION_INFO = 5010;

    public static final String KEY_BUNDLE = "key_bundle";
    public static final String KEY_EVENT_TYPE = "key_event_type";
    public static final String KEY_SID = "key_sid";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_FROM = "key_error_from";
    public static final String KEY_ENGINE_TYPE = "key_engine_type";
    /**
     * Three distinct values, 1 to 3, used with KEY_ERROR_FROM; they must stay distinct so that a
     * receiver can tell the error sources apart.
     */
    public static final int ERROR_FROM_FILYTEK = 1;
    public static final int ERROR_FROM_CLOUD = 2;
    public static final int ERROR_FROM_ENGINE = 3;
    /**
     * Event事件携带的参数 1
     */
    public static final String KEY_ARG1 = "key_arg1";
    /**
     * Event事件携带的参数 2
     */
    public static final String KEY_ARG2 = "key_arg2";
    /**
     * 首字上屏的时长
     */
    public static final String KEY_SINFO_FIRST_TEXT_DUR = "key_fir_txt_dur";
    /**
     * Sits apart from the EVENT_ values in the 5000s, so it cannot collide with them.
     */
    public final static int EVENT = 6000;
}
