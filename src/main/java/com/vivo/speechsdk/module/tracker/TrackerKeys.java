/*
 * Shared constants for tracker reports: string event IDs, parameter key names, and the value
 * strings and small integer codes for stop and end reasons. SessionDataReporter uses
 * KEY_REQUEST_ID, KEY_SID and the other KEY_ constants as map keys for tracker types 1 and 2. Its
 * engine-init, hotword and session-end reports use literal keys instead, apart from the sid of
 * type 4.
 */
package com.vivo.speechsdk.module.tracker;

/**
 * 埋点上报相关的字段
 */
public final class TrackerKeys {

    /**
     * Every event ID carries the S33 prefix, the same text as VCodeTracker.PLATFORM_ID.
     * EVENT_ID_10024 holds the same string that both EVENT_ID_MAPs give for tracker type 2.
     */
    public static final String EVENT_ID_10001 = "S33|10001";
    public static final String EVENT_ID_10002 = "S33|10002";
    public static final String EVENT_ID_10003 = "S33|10003";
    public static final String EVENT_ID_10004 = "S33|10004";
    public static final String EVENT_ID_10005 = "S33|10005";
    public static final String EVENT_ID_10006 = "S33|10006";
    public static final String EVENT_ID_10007 = "S33|10007";
    public static final String EVENT_ID_10008 = "S33|10008";
    public static final String EVENT_ID_10009 = "S33|10009";
    public static final String EVENT_ID_10010 = "S33|10010";
    public static final String EVENT_ID_10011 = "S33|10011";
    public static final String EVENT_ID_10012 = "S33|10012";
    public static final String EVENT_ID_10021 = "S33|10021";
    public static final String EVENT_ID_10013 = "S33|10013";
    public static final String EVENT_ID_10014 = "S33|10014";
    public static final String EVENT_ID_10015 = "S33|10015";
    public static final String EVENT_ID_10016 = "S33|10016";
    public static final String EVENT_ID_10017 = "S33|10017";
    public static final String EVENT_ID_10018 = "S33|10018";
    public static final String EVENT_ID_10019 = "S33|10019";
    public static final String EVENT_ID_10020 = "S33|10020";
    public static final String EVENT_ID_10022 = "S33|10022";
    public static final String EVENT_ID_10023 = "S33|10023";
    public static final String EVENT_ID_10024 = "S33|10024";
    public static final String EVENT_ID_10026 = "S33|10026";
    public static final String EVENT_ID_10027 = "S33|10027";
    public static final String EVENT_ID_10028 = "S33|10028";
    public static final String EVENT_ID_10025 = "S33|10025";
    public static final String EVENT_ID_10029 = "S33|10029";
    public static final String EVENT_ID_10030 = "S33|10030";
    public static final String EVENT_ID_10031 = "S33|10031";

    /**
     *  相关的Key
     */
    public static final String KEY_REQUEST_ID = "requestId";
    /**
     * Keys are sent verbatim as map keys in reports, so changing a value here changes the field
     * name reported by every upload that uses it.
     */
    public static final String KEY_ENGINE_TYPE = "engineType";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ASR_STYLE = "asrStyle";
    public static final String KEY_BUSINESS_NAME = "businessName";
    public static final String KEY_STOP_REASON = "stopReason";
    public static final String KEY_TOTAL_DURATION = "totalDuration";
    public static final String KEY_VAD_CHECK_SPEAK_START_DURATION = "vadCheckSpeakStartDuration";
    public static final String KEY_ASR_FIRST_TEXT_DURATION = "asrFirstTextDuration";
    public static final String KEY_ASR_LAST_TEXT_DURATION = "asrLastTextDuration";
    public static final String KEY_END_REASON = "endReason";
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_TYPE = "errorType";
    /**
     * KEY_SID is the literal sid, which SessionDataReporter uses for the session ID in tracker
     * types 1, 2 and 4.
     */
    public static final String KEY_SID = "sid";
    public static final String KEY_HANDSHAKE_DURATION = "handShakeDuration";
    public static final String KEY_FIRST_RESULT_DURATION = "fitstResultDuration";

    // asr stop reason value
    public static final int STOP_VALUE_ZERO = 0;
    public static final int STOP_VALUE_ONE = 1;
    /**
     * Same text as the user_stop end reason that SessionDataReporter writes as a literal for
     * tracker type 4.
     */
    public static final String VALUE_USER_STOP = "user_stop";
    public static final String VALUE_VAD_END_CHECK_ACTIVE = "vad_end_check_active";
    public static final String VALUE_VAD_CHECK_TEXT_OVER_TIME = "vad_check_text_over_time";
    // end asr stop reason

    public static final String VALUE_NORMAL_GET_ALL_RESULT = "normal_get_all_result";
    public static final String VALUE_CLOUD_VAD_GET_ALL_RESULT = "cloud_vad_get_all_result";
    public static final String VALUE_USER_CANCEL = "user_cancle";
    public static final String VALUE_VAD_BEGIN_CHECKOUT_OVER_TIME = "vad_begin_chckout_over_time";
    public static final String VALUE_GET_ASR_RESULT_OVER_TIME = "get_asr_result_over_time";
    public static final String VALUE_GET_TTS_RESULT_OVER_TIME = "get_tts_result_over_time";
    public static final String VALUE_GET_NLU_RESULT_OVER_TIME = "get_nlu_result_over_time";
    public static final String VALUE_TOTAL_OVER_TIME = "total_over_time";
    public static final String VALUE_USER_NO_SPEAK = "user_no_speak";
    public static final String VALUE_EXCEPTION = "exception";

    public static final String VALUE_NET_REMOTE_EXCEPTION = "net_remote_exception";
    public static final String VALUE_NO_RESULT_DATA = "no_result_data";

    public static final int FLAG_ZERO = 0;
    public static final int FLAG_ONE = 1;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;


}
