/*
 * Defines the integer status codes used across the speech SDK, grouped into numeric bands by area:
 * 0 is success, 10xxx general, 11xxx permission, 12xxx audio recording, 15xxx network and
 * WebSocket, 20xxx SDK configuration keys, 30xxx engine, parameter, native, VAD, timeout and
 * hot-word failures, and 60001 to 60013 long-speech upload errors. Only constants are held here,
 * so callers compare returned ints against these fields. Values are not unique across the module:
 * ERROR_UNKNOWN_ERROR shares 10001 with ASRConstants.EVENT_ENGINE_ERROR, so the context decides
 * which set a number belongs to.
 */
package com.vivo.speechsdk.module.api;

public final class ErrorCode {
    /**
     * The only non-error value; every other code here is a positive number, so a check against
     * zero separates success from failure.
     */
    public static final int SUCCESS = 0;
    /**
     * 未知错误
     */
    public static final int ERROR_UNKNOWN_ERROR = 10001;
    /**
     * 功能没有实现
     */
    public static final int ERROR_NOT_SUPPORT = 10002;
    /**
     * 没有权限
     */
    public static final int ERROR_NO_PERMISSION = 11002;
    /**
     * 录音初始化失败
     */
    public static final int ERROR_RECORD_INIT_FAILED = 12101;
    /**
     * 录音AudioRecord创建失败
     */
    public static final int ERROR_RECORD_CREATE_FAILED = 12102;
    /**
     * 录音AudioRecord创建缓存大小错误
     */
    public static final int ERROR_RECORD_BUFFER_SIZE_ERROR = 12103;
    /**
     * 录音流程发生错误
     */
    public static final int ERROR_RECORD_RECORDING_OCCUR_ERROR = 12104;
    /**
     * Continues the 121xx sequence after the recording codes, ending it at 12105.
     */
    public static final int ERROR_IN_COMMUNICATION = 12105;

    /**
     * The 30001 to 30005 block covers engine lifecycle failures: not initialised, init failed,
     * init bundle missing, already destroyed, and volume setup failing.
     */
    public static final int ERROR_RECOGNIZE_ENGINE_NOT_INIT = 30001;
    public static final int ERROR_RECOGNIZE_ENGINE_INIT_FAILED = 30002;
    public static final int ERROR_RECOGNIZE_ENGINE_INIT_BUNDLE_NULL = 30003;
    public static final int ERROR_RECOGNIZE_ENGINE_HAVE_BEEN_DESTROY = 30004;
    public static final int ERROR_VOLUME_INIT_FAILED = 30005;

    public static final int ERROR_IFLY_ENGINE_INIT_FAILED = 30031;
    public static final int ERROR_IFLY_INIT_SPEECHRECOGNIZEEXT_NULL = 30032;
    public static final int ERROR_IFLY_VAD_FILE_PATH_NULL = 30033;
    public static final int ERROR_IFLY_ERROR_NO_MATCH = 30034;
    /**
     * Lowest value of the 3003x block though declared last; declaration order in this class does
     * not follow numeric order.
     */
    public static final int ERROR_IFLY_INTERNAL_UNKNOWN_ERROR = 30030;

    /**
     * Sits at 30120, between ERROR_LIBRARY_LOAD_FAILED (30119) and ERROR_NATIVE_START_FAILED
     * (30121), though declared apart from both.
     */
    public static final int ERROR_FEED_DATA_FAILED = 30120;

    /**
     * One code per configuration parameter that can be rejected, 30101 to 30112; 30113 to 30116
     * are not declared in this class.
     */
    public static final int ERROR_PARAMS_SESSION_ID = 30101;
    public static final int ERROR_PARAMS_AUDIO_SOURCE = 30102;
    public static final int ERROR_PARAMS_SAMPLE_RATE_HZ = 30103;
    public static final int ERROR_PARAMS_CHANNEL_CONFIG = 30104;
    public static final int ERROR_PARAMS_AUDIO_FORMAT = 30105;
    public static final int ERROR_PARAMS_TTS_TIME_OUT = 30106;
    public static final int ERROR_PARAMS_NLU_TIME_OUT = 30107;
    public static final int ERROR_PARAMS_ASR_TIME_OUT = 30108;
    public static final int ERROR_PARAMS_VAD_FRONT_TIME = 30109;
    public static final int ERROR_PARAMS_VAD_END_TIME = 30110;
    public static final int ERROR_PARAMS_REQUEST_MODE = 30111;
    public static final int ERROR_PARAMS_BUSINESS_NAME = 30112;

    /**
     * Resource and native library loading failures take 30117 to 30119.
     */
    public static final int ERROR_ILLEGAL_RES_PATH = 30117;
    public static final int ERROR_RES_NOT_FOUND = 30118;
    public static final int ERROR_LIBRARY_LOAD_FAILED = 30119;


    /**
     * Native 相关
     */
    public static final int ERROR_NATIVE_START_FAILED = 30121;
    /**
     * Native stop and destroy follow start (30121) in sequence as 30122 and 30123, with
     * ERROR_NOT_STARTED at 30124.
     */
    public static final int ERROR_NATIVE_STOP_FAILED = 30122;
    public static final int ERROR_NATIVE_DESTORY_FAILED = 30123;
    public static final int ERROR_NOT_STARTED = 30124;
    /**
     * VAD语音检测错误
     */
    public static final int ERROR_VAD_INIT_ERROR = 30401;
    /**
     * Paired with ERROR_VAD_INIT_ERROR (30401); VAD codes use the 304xx band.
     */
    public static final int ERROR_VAD_CHECK_ERROR = 30402;


    /**
     * 网络错误
     */
    public final static int ERROR_NETWORK_UNAVAILABLE = 15001;
    /**
     * WebSocket codes are declared out of numeric order but together cover every value from 15102
     * to 15110; 15001 above stands apart in the 150xx band.
     */
    public final static int ERROR_NETWORK_WS_ON_FAILED = 15102;
    public final static int ERROR_NETWORK_WS_DNS_TIME_OUT = 15105;
    public final static int ERROR_NETWORK_WS_DNS_ERROR = 15106;
    public final static int ERROR_NETWORK_WS_PROTOCOL_ERROR = 15107;
    public final static int ERROR_NETWORK_WS_IO_ERROR = 15109;
    public final static int ERROR_NETWORK_WS_PING_FAILED = 15110;
    public final static int ERROR_NETWORK_WS_SSL_ERROR = 15108;
    public final static int ERROR_NETWORK_WS_REMOTE_EXCEPTION = 15104;
    public final static int ERROR_NETWORK_WS_ON_CLOSING = 15103;

    /**
     * 热词错误码
     */
    public static final int ERROR_HOT_WORD_UPDATE_FAILED = 30300;
    /**
     * Hot-word codes take 30300 and 30301 in the 303xx band.
     */
    public static final int ERROR_HOT_WORD_PARAMS_INVAILD = 30301;

    /**
     * 超时错误码
     */
    public static final int ERROR_ASR_RESULT_TIME_OUT = 30201;
    /**
     * Timeout and interruption codes use 30201, 30203 and 30206 to 30208; 30202, 30204 and 30205
     * are not declared here.
     */
    public static final int ERROR_NLU_RESULT_TIME_OUT = 30203;
    public static final int ERROR_NO_SPEAK = 30206;
    //识别出错
    public static final int ERROR_RECOGNIZING_INTERRUPTED = 30207;
    //直接调msp的CallBack的回调超时返回
    public static final int ERROR_RECOTNIZING_MSP_TIMEOUT = 30208;


    /**
     * 启动引擎的时候，讯飞SDK添加的配置参数异常
     */
    public static final int ERROR_IFLY_SDK_MC_CFG_FILE = 20200;
    /**
     * Each code from 20201 to 20205 names the configuration key whose value was rejected, after
     * the general config-file code 20200.
     */
    public static final int ERROR_IFLY_SDK_PARAMS_KEY_LOG_LVL = 20201;
    public static final int ERROR_IFLY_SDK_PARAMS_KEY_WORK_DIR_PATH = 20202;
    public static final int ERROR_IFLY_SDK_PARAMS_KEY_IS_SENSITIVE_LOG_ENABLE = 20203;
    public static final int ERROR_IFLY_SDK_PARAMS_USER_ID_NULL = 20204;
    public static final int ERROR_IFLY_SDK_PARMAS_KEY_AUTH_ID = 20205;

    /**
     * 长语音错误码
     */
    /**
     * 错误文件路径为空
     */
    public static final int ERR_LASR_EMPTY_PATH = 60001;

    /**
     * 文件不存在或者文件大小为0
     */
    public static final int ERR_LASR_FILE_NOT_EXIST_OR_FILELENGTH_0 = 60002;

    /**
     * 文件大小超过上传上限
     */
    public static final int ERR_LASR_FILE_OVER_SIZE = 60003;

    /**
     * 音频参数错误
     */
    public static final int ERR_LASR_AUDIO_PARAM_ERR = 60004;

    /**
     * 不能同时创建多个任务
     */
    public static final int ERR_LASR_ONLY_ONE_TASK = 60005;

    /**
     * 当前文件和上次文件不同
     */
    public static final int ERR_LASR_FILE_DIFFERENT = 60006;

    /**
     * Json解析错误
     */
    public static final int ERR_LASR_JSON_ERR = 60007;

    /**
     * 网络异常
     */
    public static final int ERR_LASR_NETWORK = 60008;

    /**
     * 服务器返回错误
     */
    public static final int ERR_LASR_RESPONSE_FAIL = 60009;

    /**
     * 用户取消上传
     */
    public static final int ERR_LASR_CALL_CANCEL = 60010;

    /**
     * 请求参数错误
     */
    public static final int ERR_LASR_REQ_PARAM_ERR = 60011;

    /**
     * 操作异常，有未完成的上传文件
     */
    public static final int ERR_LASR_LAST_FILE_NOT_UPLOAD = 60012;
    /**
     * 非法文件，文件已经上传
     */
    public static final int ERR_LASR_UPLOADED_SUCCESSFULLY = 60013;

}
