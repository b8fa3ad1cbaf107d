/*
 * Defines the parameter names and values shared by the SDK's capabilities. Each KEY_ constant is a
 * string name under which a setting is passed, and the int or string constants after it are the
 * values that setting accepts. The numeric values repeat across groups. Depending on the key, 0
 * and 1 can mean a request mode, an audio source, a file type, an engine mode or an ASR mode, so a
 * value only has meaning next to its key. The sample-rate constants give the rate in hertz, and
 * the AUDIO_STREAM_ constants are format names given as strings.
 */
package com.vivo.speechsdk.api;

/**
 * 能力通用参数
 */
public final class SpeechConstants {

    /**
     * 指定能力结果信息获取回调方式:
     *                            0-单次识别 1-语音流识别 2-NLU 3-TTS
     */
    public static final String KEY_REQUEST_MODE = "key_request_mode";

    /**
     * 指定能力结果信息获取回调方式-单次识别
     */
    public static final int TYPE_REQUEST_MODE_LASR = 0;

    /**
     * 指定能力结果信息获取回调方式-语音流识别
     */
    public static final int TYPE_REQUEST_MODE_ASR = 1;

    /**
     * 指定能力结果信息获取回调方式-NLU
     */
    public static final int TYPE_REQUEST_MODE_NLU = 2;

    /**
     * 指定能力结果信息获取回调方式-TTS
     */
    public static final int TYPE_REQUEST_MODE_TTS = 3;

    /**
     * 音频数据输入源
     * 0-录音机输入 1-音频文件输入
     */
    public static final String KEY_AUDIO_SOURCE_TYPE = "key_source_type";

    /**
     * 指定音频输入源为录音机输入
     */
    public static final int TYPE_AUDIO_SOURCE_RECORD = 0;

    /**
     * 指定音频输入源为音频文件输入
     */
    public static final int TYPE_AUDIO_SOURCE_FILE = 1;

    /**
     * 辅助音频方式
     */
    public static final String  KEY_INNER_RECORD = "key_inner_record";

    /**
     * 音频文件输入类型 0-pcm 1-wav
     */
    public static final String KEY_AUDIO_SOURCE_FILE_TYPE = "key_source_file_type";

    /**
     * 音频文件输入类型-pcm
     */
    public static final int TYPE_FILE_PCM = 0;

    /**
     * 音频文件输入类型-wav
     */
    public static final int TYPE_FILE_WAV = 1;

    /**
     * 引擎模式
     * 0:科大讯飞离线, 1:科大讯飞联网, 2:离线引擎, 3:质检引擎
     */
    public static final String KEY_ENGINE_MODE = "key_engine_mode";

    /***
     * 科大讯飞离线
     */
    public static final int TYPE_ENGINE_MODE_IFLYTEK = 0;
    /**
     * 科大讯飞联网
     */
    public static final int TYPE_ENGINE_MODE_ONLINE = 1;

    /**
     * 离线引擎
     */
    public static final int TYPE_ENGINE_MODE_OFFLINE = 2;

    /**
     * 质检引擎
     */
    public static final int TYPE_ENGINE_MODE_MIXER = 3;

    /**
     * 存储音频数据
     */
    public static final String KEY_SAVE_AUDIO_PATH = "key_save_audio_path";

    /**
     * 存储音频数据格式
     */
    public static final String KEY_SAVE_AUDIO_FORMAT = "key_save_audio_format";

    /**
     * 追加方式存储音频数据, 如果为true, 每次结束后在文件尾部追加，否则每次覆盖
     */
    public static final String KEY_SAVE_AUDIO_APPEND = "key_save_audio_append";

    /**
     * 指定音频数据格式
     */
    public static final String KEY_AUDIO_FORMAT = "key_audio_format";

    /**
     * 是否开启vad
     */
    public static final String KEY_VAD_ENABLE = "key_vad_enable";

    /**
     * 指定vad模式
     */
    public static final String KEY_VAD_MODE = "key_vad_mode";

    /**
     * vad检测时尾部静音阈值
     */
    public static final String KEY_VAD_END_TIME = "key_vad_end_time";

    /**
     * vad检测时头部静音阈值
     */
    public static final String KEY_VAD_FRONT_TIME = "key_vad_front_time";


    /**
     * 指定vad检测时静音持续超过多少个语音包断连
     */
    public static final String KEY_VAD_KEEP_SILENCE_COUNT = "key_silence_count";

    /**
     * vad文件路径
     */
    public static final String KEY_VAD_FILE_PATH = "key_vad_file_path";


    /**
     * 是否开启降噪
     */
    public static final String KEY_DENOISE = "key_denoise";


    /**
     * 云端服务appkey
     */
    public static final String KEY_APPKEY = "key_appkey";

    /**
     * 云端服务appId
     */
    public static final String KEY_APPID = "key_appid";

    /**
     * 传入外来音频流
     */
    public static final String KEY_AUDIO_SOURCE = "key_audio_source";

    /**
     * 设置获取音频焦点
     */
    public static final String KEY_REQUEST_AUDIO_FOCUS = "key_audio_focus";

    /**
     * 音频流类型
     */
    public static final String KEY_AUDIO_STREAM_TYPE = "key_audio_stream_type";

    /**
     * 是否开启编码传输数据
     */
    public static final String KEY_ENCODE_ENABLE = "key_encode_enable";

    /**
     * asr的在线识别超时时长
     */
    public static final String KEY_ASR_TIME_OUT = "key_asr_time_out";

    /**
     * nlu的在线引擎的超时时长
     */
    public static final String KEY_NLU_TIME_OUT = "key_nlu_time_out";

    /**
     * tts的超时时长
     */
    @Deprecated
    public static final String KEY_TTS_TIME_OUT = "key_tts_time_out";

    /**
     * 传递的额外参数信息
     */
    public static final String KEY_BUSINESS_INFO = "key_business_info";

    /**
     * Deprecated key, and no comment names a replacement. Its value "key_business_name" differs
     * from the value of KEY_BUSINESS_INFO, so a setting stored under one key is not seen under the
     * other.
     */
    @Deprecated
    public static final String KEY_BUSINESS_NAME = "key_business_name";

    /**
     * 存放业务资源路径
     */
    public static final String KEY_WORK_DIR = "key_work_dir";

    /**
     * 服务端地址
     */
    public static final String KEY_SERVER_URL = "key_server_url";

    /**
     * sessionid
     */
    public static final String KEY_SESSION_ID = "key_session_id";

    /**
     * 用户信息
     */
    @Deprecated
    public static final String KEY_USER_INFO = "key_user_info";

    /**
     * 采样率
     */
    public static final String KEY_SAMPLE_RATE = "key_sample_rate";

    /***
     * 8k采样率
     */
    public static final int SAMPLE_RATE_8000 = 8000;
    /**
     * 16k采样率
     */
    public static final int SAMPLE_RATE_16000 = 16000;
    /**
     * 48k采样率
     */
    public static final int SAMPLE_RATE_48000 = 48000;

    /**
     * 声道配置
     */
    public static final String KEY_CHANNEL_CONFIG = "key_channel_config";

    /***
     * 拼音返回
     */
    public static final String KEY_PINYIN = "key_pinyin";

    /***
     * 返回繁体中文
     */
    public static final String KEY_TRADITIONAL_CN = "key_traditional_cn";

    /***
     * 存放asr资源路径
     */
    public static final String KEY_ASR_RES_PATH = "key_asr_res_path";

    /***
     * 存放asr资源路径类型
     */
    public static final String KEY_ASR_RES_PATH_TYPE = "key_asr_res_path_type";

    /**
     * pcm格式
     */
    public static final String AUDIO_STREAM_PCM = "pcm";

    /**
     * opus格式
     */
    public static final String AUDIO_STREAM_OPUS = "opus";

    /**
     * m4a格式
     */
    public static final String AUDIO_STREAM_M4A = "m4a";

    /**
     * 是否开启预加载
     */
    public static final String KEY_PRELOAD_ENABLE = "key_preload_enable";

    /**
     * 动态热词更新
     */
    public static final String KEY_HOTWORD_CONTENT = "key_hotword_content";

    /**
     * websocket连接
     */
    public static final String KEY_WS_HOST = "key_websocket_host";
    /**
     * 标点符号
     */
    public static final String KEY_PUNCTUATION = "key_punctuation";

    /**
     * 中文数字<==>阿拉数字
     */
    public static final String KEY_CHINESE_TO_DIGITAL = "key_chinese_to_digital";

    /**
     * nlu携带的信息
     */
    public static final String KEY_NLU_INFO = "key_nlu_info";
    /**
     * 结果个数
     */
    public static final String KEY_NBEST_NUM = "key_nbest_num";

    /***
     * 开启连接复用
     */
    public static final String KEY_CONNECTION_REUSE_ENABLE = "key_connection_resue_enable";

    /**
     * 识别模式
     */
    public static final String KEY_ASR_MODE = "key_asr_mode";

    /**
     * 双工方式
     */
    public static final int ASR_MODE_DUPLEX = 0;

    /**
     * 普通方式
     */
    public static final int ASR_MODE_NORMAL = 1;
}
