/*
 * Shared configuration constants with no state or logic. Each KEY_ constant is a string whose
 * literal starts with key_. The int or string constants declared near a key are the values grouped
 * with it. Many int sets reuse the same small numbers, so a value only has meaning alongside the
 * key it was read from.
 */
package com.vivo.speechsdk.module.api;

public final class Constants {

    /**
     * Engine-name values are strings, so they are matched as text rather than by number.
     */
    public static final String VALUE_ENGINE_INTP65 = "value_engine_intp65";
    public static final String VALUE_ENGINE_INTP65_EN = "value_engine_intp65_en";
    public static final String VALUE_ENGINE_XTTS = "value_engine_xtts";

    public static final String VALUE_ENGINE_AI_SOUND = "value_ai_sound";

    //公共的配置信息配置项
    public static final String KEY_SDK_VERSION = "key_sdk_version";
    /**
     * Common information keys. The literals do not always match the constant names; for example,
     * KEY_SYS_VERSION is "key_system_version", so lookups should go through the constants.
     */
    public static final String KEY_SDK_VERSION_CODE = "key_sdk_version_code";
    public static final String KEY_SYS_VERSION = "key_system_version";
    public static final String KEY_ANDROID_VERSION = "key_android_version";
    public static final String KEY_MODEL = "key_model";
    public static final String KEY_CLIENT_VERSION = "key_client_version";
    public static final String KEY_REG = "key_reg";
    public static final String KEY_RDN = "key_rdn";
    public static final String KEY_PRODUCT = "key_product";
    public static final String KEY_BUSINESS_INFO = "key_business_info";
    @Deprecated
    public static final String KEY_BUSINESS_NAME = "key_business_name";
    public static final String KEY_URL_IMEI_REMOVE = "key_url_imei_remove";

    // 角色信息
    public static final String KEY_SPEAKER = "key_speaker";

    //网络相关
    public static final String KEY_USER_ID = "key_user_id";
    /**
     * Keys for app identity and per-request identifiers; this class defines no values for them.
     */
    public static final String KEY_APPID = "key_appid";
    public static final String KEY_APPKEY = "key_appkey";
    public static final String KEY_VAID = "key_vaid";
    public static final String KEY_REQUEST_ID = "key_request_id";
    public static final String KEY_SESSION_ID = "key_session_id";
    public static final String KEY_NET_ENABLE = "key_net_enable";
    //引擎相关
    public static final String KEY_ENGINE_TYPE = "key_engine_type";
    /**
     * Int values 0 to 3, grouped with KEY_ENGINE_MODE, which is declared just after them.
     */
    public static final int TYPE_ENGINE_MODE_IFLYTEK = 0;
    public static final int TYPE_ENGINE_MODE_ONLINE = 1;
    public static final int TYPE_ENGINE_MODE_OFFLINE = 2;
    public static final int TYPE_ENGINE_MODE_MIXER = 3;
    public static final String KEY_ENGINE_MODE = "key_engine_mode";
    public static final String KEY_LANGUAGE = "key_language";
    public static final String VALUE_VIVO = "vivo";
    public static final String VALUE_IFLYTEK = "iflytek";
    public static final String VALUE_BAIDU = "baidu";
    public static final String KEY_EXTEND_PARAMS = "key_extend_params";


    //优化选项
    public static final String KEY_CONNECTION_REUSE_ENABLE = "key_connection_resue_enable";
    /**
     * Optimisation switches. The ASR mode values below pair duplex with 0 and normal with 1.
     */
    public static final String KEY_PRELOAD_ENABLE = "key_preload_enable";
    public static final String KEY_ENCODE_ENABLE = "key_encode_enable";
    public static final String KEY_OPUS_MODULE_ENABLE = "key_opus_module_enable";
    public static final String KEY_ASR_MODE = "key_asr_mode";
    public static final int TYPE_ASR_MODE_DUPLEX = 0;
    public static final int TYPE_ASR_MODE_NORMAL = 1;

    public static final String KEY_VAD_ENABLE = "key_vad_enable";
    public static final String KEY_CHANNEL_CONFIG = "key_channel_config";


    //网络连接相关
    //网络请求超时 tts, asr, nlu
    public static final String KEY_TTS_TIME_OUT = "key_tts_time_out";
    /**
     * Request timeout keys for TTS, ASR and NLU, plus a separate connect timeout; no unit is set
     * in this class.
     */
    public static final String KEY_ASR_TIME_OUT = "key_asr_time_out";
    public static final String KEY_NLU_TIME_OUT = "key_nlu_time_out";
    public static final String KEY_CONNECT_TIME_OUT = "key_connect_time_out";
    public static final String KEY_AUDIO_FORMAT = "key_audio_format";
    /**
     * Encoding codes 0x0 to 0x3, which are 0 to 3 in decimal. PCM's 0 is also
     * TYPE_REQUEST_MODE_LASR, TYPE_AUDIO_SOURCE_RECORD and TYPE_FILE_PCM.
     */
    public static final int VALUE_ENCODE_PCM = 0x0;
    public static final int VALUE_ENCODE_OPUS = 0x1;
    public static final int VALUE_ENCODE_WAV = 0x2;
    public static final int VALUE_ENCODE_MP3 = 0x3;

    /**
     * The stream format values below are strings ("pcm", "opus", "m4a") rather than the int encode
     * codes above, so the two sets are not interchangeable.
     */
    public static final String KEY_AUDIO_SOURCE = "key_audio_source";
    public static final String KEY_STREAM = "key_stream";
    public static final String AUDIO_STREAM_PCM = "pcm";
    public static final String AUDIO_STREAM_OPUS = "opus";
    public static final String KEY_AUDIO_STREAM_TYPE = "key_audio_stream_type";
    public static final String AUDIO_STREAM_M4A = "m4a";
    public static final String KEY_REQUEST_MODE = "key_request_mode";
    /**
     * Request mode codes 0 to 3, one per request kind named in the constant.
     */
    public static final int TYPE_REQUEST_MODE_LASR = 0x0;
    public static final int TYPE_REQUEST_MODE_ASR = 0x1;
    public static final int TYPE_REQUEST_MODE_NLU = 0x2;
    public static final int TYPE_REQUEST_MODE_TTS = 0x3;
    public static final String KEY_TEXT = "key_text";
    public static final String KEY_NLU_INFO = "key_nlu_info";

    // 音频来源
    public static final String KEY_AUDIO_SOURCE_TYPE = "key_source_type";
    /**
     * The source type key just above has the literal "key_source_type", which differs from
     * KEY_AUDIO_SOURCE's "key_audio_source", so they are two separate entries. Record is 0 and
     * file is 1; TYPE_FILE_PCM 0 and TYPE_FILE_WAV 1 are grouped with KEY_AUDIO_SOURCE_FILE_TYPE.
     */
    public static final int TYPE_AUDIO_SOURCE_RECORD = 0x0;
    public static final int TYPE_AUDIO_SOURCE_FILE = 0x1;
    public static final String KEY_AUDIO_SOURCE_FILE_TYPE = "key_source_file_type";
    public static final int TYPE_FILE_PCM = 0x0;
    public static final int TYPE_FILE_WAV = 0x1;

    //tts相关
    public static final String KEY_IMEI = "key_imei";
    /**
     * TTS keys. Some literals differ from their names: KEY_PKG is "key_package", KEY_WS_HOST is
     * "key_websocket_host", and KEY_REQUEST_AUDIO_FOCUS is "key_audio_focus".
     */
    public static final String KEY_PKG = "key_package";
    public static final String KEY_TEXT_ENCODING = "key_text_encoding";
    public static final String KEY_SERVER_URL = "key_server_url";
    public static final String KEY_SERVER_TYPE = "key_server_type";
    public static final String KEY_VOLUME = "key_volume";
    public static final String KEY_PITCH = "key_pitch";
    public static final String KEY_SPEED = "key_speed";
    public static final String KEY_SAVE_AUDIO_PATH = "key_save_audio_path";
    public static final String KEY_SAVE_AUDIO_FORMAT = "key_save_audio_format";
    public static final String KEY_SAVE_AUDIO_APPEND = "key_save_audio_append";
    public static final String KEY_IS_PLAY_SOUND = "key_is_play_sound";
    public static final String KEY_WS_HOST = "key_websocket_host";
    public static final String KEY_AUDIO_ENCODE = "key_audio_encode";
    public static final String KEY_REQUEST_AUDIO_FOCUS  = "key_audio_focus";

    //asr 相关
    public static final String KEY_INNER_RECORD = "key_inner_record";
    /**
     * Sample rates as plain ints in hertz, each equal to the number in its name.
     */
    public static final String KEY_SAMPLE_RATE = "key_sample_rate";
    public static final int SAMPLE_RATE_8000 = 8000;
    public static final int SAMPLE_RATE_16000 = 16000;
    public static final int SAMPLE_RATE_48000 = 48000;
    public static final String KEY_VAD_MODE = "key_vad_mode";
    public static final String KEY_ASR_RES_PATH = "key_asr_res_path";
    public static final String KEY_ASR_RES_PATH_TYPE = "key_asr_res_path_type";
    // 热词
    public static final String KEY_HOTWORD_CONTENT = "key_hotword_content";
    //音频标点
    public static final String KEY_PUNCTUATION = "key_punctuation";
    //vad时间控制相关
    public static final String KEY_VAD_FRONT_TIME = "key_vad_front_time"; // 前导静音 前端点检测 VAD
    public static final String KEY_VAD_END_TIME = "key_vad_end_time"; // 后端点检测 VAD

    /**
     * Among the ASR options that follow, KEY_VAD_KEEP_SILENCE_COUNT uses the literal
     * "key_silence_count".
     */
    public static final String KEY_DENOISE = "key_denoise";
    //中文转数字
    public static final String KEY_CHINESE_TO_DIGITAL = "key_chinese_to_digital";
    //PINYIN
    public static final String KEY_PINYIN = "key_pinyin";
    //nbest
    public static final String KEY_NBEST_NUM = "key_nbest_num";
    //繁体
    public static final String KEY_TRADITIONAL_CN = "key_traditional_cn";

    //静音计数
    public static final String KEY_VAD_KEEP_SILENCE_COUNT = "key_silence_count";
    //vad file path
    public static final String KEY_VAD_FILE_PATH = "key_vad_file_path";

}
