/*
 * Defines the SDK's checked exception, which pairs a numeric error code with readable text, along
 * with the table of int codes that callers compare against. Each constructor sets mCode and
 * mDescription. When no text is supplied, or the supplied text is empty, the description comes
 * from ErrorMessages.getErrorMessage, the same lookup that getErrorDescribe offers without
 * building an exception. getCode and getDescription read the two fields back, and toString formats
 * both. The codes are static final int compile-time constants, so callers copy their values in,
 * and a renumbered code reaches other code only once that code is recompiled.
 */
package com.vivo.speechsdk.api;

import android.text.TextUtils;
import com.vivo.speechsdk.api.errors.ErrorMessages;

/**
 * Extends Exception rather than RuntimeException, so methods that throw it must declare or catch
 * it; the class is final, so no subclass can change how the code and description are reported.
 */
public final class SpeechError extends Exception {

    /**
     * Public and not final, so any holder can reassign the code after construction; getCode and
     * toString report whatever value the field holds at the moment they are called.
     */
    public int mCode;

    /**
     * The empty-string initializer runs before each constructor body, and each constructor then
     * assigns its own description; this field is kept apart from Throwable's message, which can
     * differ from it.
     */
    public String mDescription = "";

    /**
     * Assigned by the constructor that wraps another exception, whatever that exception is, so a
     * wrapped failure is always reported under this code and its detail stays in the cause.
     */
    public static final int ERROR_UNKNOWN = 10001;
    public static final int ERROR_NOT_SUPPORT = 10002;

    /**
     * sdk模块未找到
     */
    public static final int ERROR_MODULE_NOT_FOUND = 11000;
    /**
     * 非法状态
     */
    public static final int ERROR_ILLEGAL_STATE = 11001;
    /**
     * 权限限制
     */
    public static final int ERROR_NO_PERMISSION = 11002;

    /**
     * 录音初始化错误
     */
    public static final int ERROR_RECORD_INIT_FAILED = 12101;
    /**
     * 创建录音失败
     */
    public static final int ERROR_RECORD_CREATE_FAILED = 12102;
    /**
     * audioRecord的buffer大小有问题
     */
    public static final int ERROR_RECORD_BUFFER_SIZE_ERROR = 12103;
    /**
     * 录音过程中出现错误
     */
    public static final int ERROR_RECORD_RECORDING_OCCUR_ERROR = 12104;
    /**
     * 正在进行一次通信
     */
    public static final int ERROR_IN_COMMUNICATION = 12105;


    /**
     * session id 参数有误
     */
    public static final int ERROR_PARAMS_SESSION_ID = 30101;
    /**
     * 传入的音频源参数不正确
     */
    public static final int ERROR_PARAMS_AUDIO_SOURCE = 30102;
    /**
     * 不支持的采样率
     */
    public static final int ERROR_PARAMS_SAMPLE_RATE_HZ = 30103;
    /**
     * 传入的ChannelConfig参数不正确
     */
    public static final int ERROR_PARAMS_CHANNEL_CONFIG = 30104;
    /**
     * 传入的audioFormat参数不正确
     */
    public static final int ERROR_PARAMS_AUDIO_FORMAT = 30105;
    /**
     * 设置的TTS超时时间不合法
     */
    public static final int ERROR_PARAMS_TTS_TIME_OUT = 30106;
    /**
     * 设置的NLU超时时间不合法
     */
    public static final int ERROR_PARAMS_NLU_TIME_OUT = 30107;
    /**
     * 设置的ASR超时时间不合法
     */
    public static final int ERROR_PARAMS_ASR_TIME_OUT = 30108;
    /**
     * 设置的前静音时间不合法
     */
    public static final int ERROR_PARAMS_VAD_FRONT_TIME = 30109;
    /**
     * 设置的尾静音时间不合法
     */
    public static final int ERROR_PARAMS_VAD_END_TIME = 30110;
    /**
     * 请求的服务类型不正确
     */
    public static final int ERROR_PARAMS_REQUEST_MODE = 30111;
    /**
     * 请求业务类型不正确
     */
    public static final int ERROR_PARAMS_BUSINESS_NAME = 30112;
    /**
     * 请求引擎类型不正确
     */
    public static final int ERROR_PARAMS_ENGINE_NOT_SUPPORT = 30113;

    /**
     * 传入语音保存的文件类型保存不支持的格式
     */
    public static final int ERROR_AUDIO_SAVE_FILE_TYPE_NOT_SUPPORT = 30116;
    /**
     * 资源路径不合法
     */
    public static final int ERROR_ILLEGAL_RES_PATH = 30117;
    /**
     * 资源未找到
     */
    public static final int ERROR_RES_NOT_FOUND = 30118;
    /**
     * 传入语音保存的文件路径传入的有误
     */
    public static final int ERROR_PARAMS_SAVE_PATH_ILLEGAL_ERROR = 30115;
    /**
     * 传入音频数据失败
     */
    public static final int ERROR_FEED_DATA_FAILED = 30120;
    /**
     * 加载依赖的so包失败
     */
    public static final int ERROR_LIBRARY_LOAD_FAILED = 30119;
    /**
     * Native引擎启动失败
     */
    public static final int ERROR_NATIVE_START_FAILED = 30121;
    /**
     * Native引擎停止失败
     */
    public static final int ERROR_NATIVE_STOP_FAILED = 30122;
    /**
     * Native引擎销毁失败
     */
    public static final int ERROR_NATIVE_DESTORY_FAILED = 30123;
    /**
     * 本地离线识别引擎服务没有start成功，不能调用这个方法
     */
    public static final int ERROR_NOT_STARTED = 30124;
    
    
    /**
     * 服务端超时
     */
    public static final int ERROR_SERVER_TIMEOUT = 30205;
    /**
     * 未检测到说话
     */
    public static final int ERROR_NO_SPEAK = 30206;
    /**
     * 识别被中断
     */
    public static final int ERROR_RECOGNIZING_INTERRUPTED = 30207;
    /**
     * 识别时msp超时
     */
    public static final int ERROR_RECOTNIZING_MSP_TIMEOUT = 30208;
    /**
     * 检测到尾静音
     */
    public static final int ERROR_RECOGNIZING_VAD_END_CHECK = 30209;
    /**
     * 识别时的音频轮询线程异常
     */
    public static final int ERROR_RECOGNIZING_PCM_POLL_THREAD_EXCEPTION = 30210;
    /**
     * 引擎忙
     */
    public static final int ERROR_ENGINE_BUSY = 30211;
    /**
     * 解析识别结果异常
     */
    public static final int ERROR_RECOGNIZING_PARSE_RESULT_EXCEPTION = 30212;
    /**
     * 引擎没有返回相关的结果
     */
    public static final int ERROR_RECOGNIZE_NO_RESULT_DATA = 30213;
    /**
     * 低网低音场景
     */
    public static final int ERROR_RECOGNIZING_LOW_NET_OR_AUDIO = 30214;

    /**
     * 本地引擎未进行初始化
     */
    public static final int ERROR_ENGINE_NOT_INIT = 30001;
    /**
     * 引擎初始化失败
     */
    public static final int ERROR_ENGINE_INIT_FAILED = 30002;
    /**
     * 引擎初始化失败，初始化Bundle为空
     */
    public static final int ERROR_ENGINE_INIT_BUNDLE_NULL = 30003;
    /**
     * 引擎已经被销毁了，需要重新初始化
     */
    public static final int ERROR_ENGINE_HAVE_BEEN_DESTROY = 30004;
    /**
     * 落盘失败
     */
    public static final int ERROR_RAW_WRITE_DATA = 80003;
    /**
     * 讯飞内部出错
     */
    public static final int ERROR_IFLY_INTERNAL_UNKNOWN_ERROR = 30030;
    /**
     * 讯飞离线引擎初始化失败
     */
    public static final int ERROR_IFLY_ENGINE_INIT_FAILED = 30031;
    /**
     * 讯飞引擎未初始化
     */
    public static final int ERROR_IFLY_INIT_SPEECHRECOGNIZEEXT_NULL = 30032;
    /**
     * vad检测时的资源路径为null
     */
    public static final int ERROR_IFLY_VAD_FILE_PATH_NULL = 30033;
    /**
     * 讯飞引擎没有返回结果
     */
    public static final int ERROR_IFLY_ERROR_NO_MATCH = 30034;
    /**
     * Native资源没找到
     */
    public static final int ERROR_RES_PATH = 80001;
    /**
     * Native资源读取失败
     */
    public static final int ERROR_RES_READ_FAILED = 80002;
    /**
     * SDK引擎模式不合法
     */
    public static final int ERROR_SDK_INIT_INVALID_ENGINE_MODE = 20108;

    /**
     * SDK未进行初始化
     */
    public static final int ERROR_VIVO_SPEECH_SDK_NOT_INIT = 20002;
    /**
     * SDK引擎未进行初始化
     */
    public static final int ERROR_IFLY_SPEECH_SDK_NOT_INIT = 20003;
    /**
     * 找不到讯飞的引擎包
     */
    public static final int ERROR_CANNOT_FIND_IFLY_SPEECH_CORE = 20005;
    /**
     * 找不到VIVO的引擎包
     */
    public static final int ERROR_CANNOT_FIND_VIVO_SPEECH_CORE = 20004;
    /**
     * 模块初始化失败
     */
    public static final int ERROR_INIT_MODULE_FAILED = 20006;
    /**
     * vad引擎初始化失败
     */
    public static final int ERROR_VAD_INIT_FAILED = 20010;
    /**
     * 获取信息失败:context为空
     */
    public static final int ERROR_NO_CONTEXT = 20101;
    /**
     * 获取IMEI失败
     */
    public static final int ERROR_SDK_INIT_NO_IMEI = 20102;
    /**
     * 获取Model失败
     */
    public static final int ERROR_SDK_INIT_NO_MODEL = 20103;
    /**
     * 获取系统信息失败
     */
    public static final int ERROR_SDK_INIT_NO_SYSVER = 20104;
    /**
     * 获取应用版本失败
     */
    public static final int ERROR_SDK_INIT_NO_APPVER = 20105;
    /**
     * 获取系统Product失败
     */
    public static final int ERROR_SDK_INIT_NO_PRODUCT = 20106;
    /**
     * 系统版本未传入
     */
    public static final int ERROR_SDK_INIT_NO_ANDROID_VERSION = 20107;
    /**
     * 无效的包名
     */
    public static final int ERROR_SDK_INIT_INVAILD_PACKAGE_NAME = 20109;
    /**
     * 无效包名
     */
    public static final int ERROR_SDK_INIT_PKG_INVALID = 20110;
    /**
     * 获取不到Application
     */
    public static final int ERROR_NO_APPLICATION = 20111;
    /**
     * 获取VAID失败
     */
    public static final int ERROR_SDK_INIT_NO_VAID = 20113;
    /**
     * 传递的连接保持时间有问题
     */
    public static final int ERROR_SDK_INIT_INVALID_CONN_KEEP_TIME = 20116;
    /**
     * 未传入参数
     */
    public static final int ERROR_NO_PARAMS = 20112;
    /**
     * 获取AppId失败
     */
    public static final int ERROR_SDK_INIT_NO_APPID = 20114;
    /**
     * 获取ApiKey失败
     */
    public static final int ERROR_SDK_INIT_NO_API_KEY = 20115;
    /**
     * 无效的userid
     */
    public static final int ERROR_SDK_INIT_INVALID_USER_ID = 20117;
    /**
     * 讯飞mcf启动资源,无法找到该目录
     */
    public static final int ERROR_IFLY_SDK_MC_CFG_FILE = 20200;
    /**
     * 讯飞启动的sdk设置log日志参数的key有问题
     */
    public static final int ERROR_IFLY_SDK_PARAMS_KEY_LOG_LVL = 20201;
    /**
     * 讯飞启动的sdk设置工作目录的key有问题
     */
    public static final int ERROR_IFLY_SDK_PARAMS_KEY_WORK_DIR_PATH = 20202;
    /**
     * 讯飞启动的sdk设置log日志参数isSensitiveLogEnable的key有问题
     */
    public static final int ERROR_IFLY_SDK_PARAMS_KEY_IS_SENSITIVE_LOG_ENABLE = 20203;
    /**
     * 讯飞启动的sdk设置USER ID参数的key有问题
     */
    public static final int ERROR_IFLY_SDK_PARAMS_USER_ID_NULL = 20204;
    /**
     * 讯飞启动的sdk设置AUTH ID参数的key有问题
     */
    public static final int ERROR_IFLY_SDK_PARMAS_KEY_AUTH_ID = 20205;
    /**
     * 热词更新失败
     */
    public static final int ERROR_HOT_WORD_UPDATE_FAILED = 30300;
    /**
     * 热词参数无效
     */
    public static final int ERROR_HOT_WORD_PARAMS_INVAILD = 30301;

    /**
     * 本地引擎VAD启动错误
     */
    public static final int ERROR_VAD_BEGINE_CHECK = 30200;
    /**
     * ASR结果超时
     */
    public static final int ERROR_ASR_RESULT_TIME_OUT = 30201;
    /**
     * TTS结果超时
     */
    public static final int ERROR_TTS_RESULT_TIME_OUT = 30202;
    /**
     * NLU结果超时
     */
    public static final int ERROR_NLU_RESULT_TIME_OUT = 30203;

    /**
     * DNS解析错误
     */
    public static final int ERROR_NETWORK_WS_DNS_ERROR = 15106;
    /**
     * vad初始化错误
     */
    public static final int ERROR_RECOGNIZE_VAD_INIT_ERROR = 30401;
    /**
     * 拼握手参数错误
     */
    public static final int ERROR_NET_WS_HANDSHARK_PARAMS_ENCODE_ERROR = 30501;


    /**
     * 音频路径为空
     */
    public static final int ERR_LASR_EMPTY_PATH = 60001;
    /**
     * 音频不存在或音频长度为0
     */
    public static final int ERR_LASR_FILE_NOT_EXIST_OR_FILELENGTH_0 = 60002;
    /**
     * 文件大小超过预期的上传长度
     */
    public static final int ERR_LASR_FILE_OVER_SIZE = 60003;
    /**
     * 传入音频格式传错误
     */
    public static final int ERR_LASR_AUDIO_PARAM_ERR = 60004;
    /**
     * 不允许多个任务并发处理
     */
    public static final int ERR_LASR_ONLY_ONE_TASK = 60005;
    /**
     * check和upload时文件大小不一致
     */
    public static final int ERR_LASR_FILE_DIFFERENT = 60006;
    /**
     * 返回结果json转换错误
     */
    public static final int ERR_LASR_JSON_ERR = 60007;
    /**
     * 网络错误
     */
    public static final int ERR_LASR_NETWORK = 60008;
    /**
     * 返回结果失败
     */
    public static final int ERR_LASR_RESPONSE_FAIL = 60009;
    /**
     * 用户主动取消请求
     */
    public static final int ERR_LASR_CALL_CANCEL = 60010;
    /**
     * 请求参数类型有误
     */
    public static final int ERR_LASR_REQ_PARAM_ERR = 60011;
    /**
     * 上一个文件没有上传成功
     */
    public static final int ERR_LASR_LAST_FILE_NOT_UPLOAD = 60012;
    /**
     * 已经上传成功了
     */
    public static final int ERR_LASR_UPLOADED_SUCCESSFULLY = 60013;

    /**
     * 网络不可用
     */
    public static final int ERROR_NETWORK_UNAVAILABLE = 15001;
    /**
     * These network codes carry no description comment; when no explicit text is given, their
     * text, like that of any other code, comes from ErrorMessages.
     */
    public static final int ERROR_NETWORK_WS_ON_FAILED = 15102;
    public static final int ERROR_NETWORK_WS_ON_CLOSING = 15103;
    public static final int ERROR_NETWORK_WS_REMOTE_EXCEPTION = 15104;
    public static final int ERROR_NETWORK_WS_DNS_TIME_OUT = 15105;
    public static final int ERROR_NETWORK_WS_PROTOCOL_ERROR = 15107;
    public static final int ERROR_NETWORK_WS_SSL_ERROR = 15108;
    public static final int ERROR_NETWORK_WS_IO_ERROR = 15109;
    public static final int ERROR_NETWORK_WS_PING_FAILED = 15110;

    /**
     * 模型文件不存在
     */
    public static final int ERROR_RES_MODEL_NOT_EXIST = 80004;
    /**
     * 模型文件加载失败
     */
    public static final int ERROR_RES_MODEL_LOAD_ERROR = 80005;
    /**
     * 模型文件格式错误
     */
    public static final int ERROR_RES_MODEL_FORMAT_ERROR = 80006;
    /**
     * 引擎配置参数失败
     */
    public static final int ERROR_CFG_PARAM_FAILED = 80021;
    /**
     * 引擎日志创建失败
     */
    public static final int ERROR_CFG_LOG_INIT = 80022;
    /**
     * sdk已经启动过了
     */
    public static final int ERROR_HAVE_START_EVER = 80023;
    /**
     * 写入数据失败
     */
    public static final int ERROR_WRITE_DATA_FAILED = 80024;
    /**
     * 申请内存失败
     */
    public static final int ERROR_ALLOCATE_MEMORY_FAILED = 80025;
    /**
     * 引擎状态异常
     */
    public static final int ERROR_ENGINE_STATE = 80026;
    /**
     * 引擎已被取消
     */
    public static final int ERROR_ENGINE_CANCELED = 80027;

    /**
     * Zero is the success value documented on getCode; no constructor rejects it, so new
     * SpeechError(SUCCESS) builds an exception whose code reads as success.
     */
    public static final int SUCCESS = 0;

    /**
     * super(exception) records the argument as the cause, so getCause returns it and stack traces
     * list it under Caused by; Throwable also sets the message to the cause's toString, so
     * getMessage matches mDescription here. The argument must not be null, because
     * exception.toString() is called on it directly and would throw NullPointerException. Example:
     * wrapping an IOException with message x gives code 10001 and the description
     * java.io.IOException: x.
     */
    public SpeechError(Exception exception) {
        super(exception);
        mCode = ERROR_UNKNOWN;
        mDescription = exception.toString();
    }

    /**
     * Static form of the lookup that the code-only constructor uses, so a caller can get the text
     * for a code without creating an exception and filling in its stack trace.
     */
    public static String getErrorDescribe(int errorCode) {
        return ErrorMessages.getErrorMessage(errorCode);
    }

    /**
     * Calls the no-argument Exception constructor implicitly, so getMessage returns null for this
     * instance and the readable text is available only through getDescription or toString.
     */
    public SpeechError(int errorCode) {
        this.mCode = errorCode;
        mDescription = ErrorMessages.getErrorMessage(mCode);
    }

    /**
     * 获取错误码。
     * @return int 错误码。 0表示成功，非0表示错误码
     */
    public final int getCode() {
        return mCode;
    }

    /**
     * 获取错误提示性描述。
     * @return String 错误描述
     */
    public final String getDescription() {
        return this.mDescription;
    }

    /**
     * Replaces Throwable's class-name-plus-message format, so printStackTrace and any logging that
     * prints the throwable show this form, for example SpeechError{mCode=30206,
     * mDescription='...'}, with the description quoted as stored.
     */
    @Override
    public final String toString() {
        // Built by string concatenation from both fields, so a null description prints as the word
        // null instead of throwing.
        return "SpeechError{" +
                "mCode=" + mCode +
                ", mDescription='" + mDescription + '\'' +
                '}';
    }

    /**
     * Passes the raw description to super, so getMessage returns exactly what the caller gave,
     * even when it is null or empty, while mDescription may hold looked-up text.
     */
    public SpeechError(int code, String description) {
        super(description);
        this.mCode = code;
        // TextUtils.isEmpty treats null and a zero-length string alike, so both fall back to the
        // lookup text for the code; a string of spaces is not empty and is kept as given. Example:
        // (30206, "") stores the looked-up text for ERROR_NO_SPEAK, but (30206, " ") stores a
        // single space.
        if (TextUtils.isEmpty(description)) {
            mDescription = ErrorMessages.getErrorMessage(code);
        } else {
            mDescription = description;
        }
    }

}
