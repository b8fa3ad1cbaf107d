/*
 * Collects the ASR module's shared constants: tags for where an error came from, event ids from
 * 10001 to 10011, string keys, and default timeouts. eventName turns an event id into a short
 * English label.
 */
package com.vivo.speechsdk.module.api.asr;

public final class ASRConstants {
    /**
     * Origin tags 1 to 3 separate FILYTEK, cloud and engine errors.
     */
    public static final int ERROR_FROM_FILYTEK = 1;
    public static final int ERROR_FROM_CLOUD = 2;
    public static final int ERROR_FROM_ENGINE = 3;
    /**
     * Event ids start at 10001, the same number as ErrorCode.ERROR_UNKNOWN_ERROR, so event and
     * error values must not be mixed.
     */
    public static final int EVENT_ENGINE_ERROR = 10001;
    public static final int EVENT_SID = 10002;
    /**
     * 网络关闭
     */
    public static final int EVENT_NET_CLOSE = 10003;
    public static final int EVENT_END = 10004;
    /**
     * 讯飞的语音检测开始事件
     */
    public static final int EVENT_IFLY_SPEECH_START = 10005;
    public static final int EVENT_IFLY_SPEECH_END = 10006;
    public static final int EVENT_IFLY = 10007;
    /**
     * 网络质量不好
     */
    public static final int EVENT_NET_LOW_QUALITY = 10008;
    public static final int EVENT_ENGINE_TYPE = 10009;

    /**
     * 网络连接成功
     */
    public static final int EVENT_CONNECTED = 10010;

    public static final int EVENT_START_SEND = 10011;

    /**
     * Every key string carries the prefix key_; this one shortens its name to key_fir_txt_dur.
     */
    public static final String KEY_SINFO_FIRST_TEXT_DUR = "key_fir_txt_dur";
    public static final String KEY_CLOSE_CODE = "key_close_code";
    public static final String KEY_NET_REUSE = "key_net_reuse";
    public static final String KEY_UNSENT_SIZE = "key_unsent_size";
    public static final String KEY_NET_QUALITY = "key_net_quality";
    public static final String KEY_ENGINE_TYPE = "key_engine_type";
    public static final String KEY_EVENT_TYPE = "key_event_type";
    public static final String KEY_ERROR_FROM = "key_error_from";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_BUNDLE = "key_bundle";
    public static final String KEY_SID = "key_sid";
    public static final String KEY_ARG1 = "key_arg1";
    public static final String KEY_ARG2 = "key_arg2";
    /**
     * 默认请求超时时间
     */
    public static final int DEF_ASR_TIME_OUT = 5 * 1000;
    /**
     * 5 * 1000 gives 5000, the same default as the ASR timeout.
     */
    public static final int DEF_NLU_TIME_OUT = 5 * 1000;

    /**
     * Matches nine of the event ids; EVENT_CONNECTED (10010), EVENT_START_SEND (10011) and any
     * other int fall to the default. For example eventName(10008) returns "low quality".
     */
    public static String eventName(int event) {
        switch (event) {
            case EVENT_ENGINE_ERROR:
                return "engine error";
            case EVENT_SID:
                return "sid";
            case EVENT_NET_CLOSE:
                return "net close";
            case EVENT_END:
                return "end";
            case EVENT_IFLY_SPEECH_START:
                return "ifly speech start";
            case EVENT_IFLY_SPEECH_END:
                return "ifly speech end";
            case EVENT_IFLY:
                return "ifly event";
            case EVENT_NET_LOW_QUALITY:
                return "low quality";
            case EVENT_ENGINE_TYPE:
                return "engine type";
            default:
                return "unknow";
        }
    }

}
