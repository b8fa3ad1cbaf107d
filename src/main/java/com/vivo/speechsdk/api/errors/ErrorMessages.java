/*
 * Maps integer SDK error codes to Chinese message text through a static SparseArray that a static
 * initializer fills once, when the class loads. getErrorMessage looks a code up and falls back to
 * the generic unknown-error text, so codes without an entry still produce a message.
 */
package com.vivo.speechsdk.api.errors;

import android.util.SparseArray;

/**
 * 错误码映射表。
 */

public final class ErrorMessages {

    /**
     * Public and not final, so any code can add or replace entries or swap the whole array;
     * getErrorMessage reads whatever it holds at call time.
     */
    public static SparseArray<String> messages = new SparseArray<>();
    static {
        // 通用错误码
        messages.put(10001, "未知错误");
        messages.put(11000, "找不到模块");
        messages.put(11001, "非法的状态");
        messages.put(10002, "暂不支持");
        messages.put(11002, "缺少相关权限");

        // 本地录音机
        messages.put(12101, "录音机初始化错误");
        messages.put(12102, "录音机创建失败");
        messages.put(12103, "创建缓冲失败");
        messages.put(12104, "录音过程中发生错误");
        messages.put(12105, "麦克风被占用");

        // 云端识别
        messages.put(15001, "网络不可用");
        messages.put(15102, "网络错误");
        messages.put(15103, "服务器异常关闭");
        messages.put(15104, "服务器错误");
        messages.put(15105, "DNS解析超时");
        messages.put(15106, "DNS解析错误");
        messages.put(15107, "网络协议错误");
        messages.put(15108, "SSL连接失败");
        messages.put(15109, "通信异常");
        messages.put(15110, "服务器无响应");

        // The 30xxx parameter codes match what ParamChecker returns, for example 30103 for a
        // sample rate other than 8000, 16000 or 48000, and 30108 for an ASR timeout out of range.
        messages.put(30205, "服务超时");
        messages.put(30001, "引擎未初始化");
        messages.put(30002, "引擎初始化失败");
        messages.put(30003, "Bundle参数不能为NULL");
        messages.put(30004, "引擎被销毁");
        messages.put(30030, "讯飞引擎错误");
        messages.put(30031, "讯飞引擎初始化失败");
        messages.put(30032, "讯飞引擎初始化失败");
        messages.put(30033, "讯飞VAD资源路径未设置");
        messages.put(30034, "无匹配结果");
        messages.put(30101, "参数错误 session id");
        messages.put(30102, "参数错误 audio source");
        messages.put(30103, "参数错误 sample rate");
        messages.put(30104, "参数错误 channel config");
        messages.put(30105, "参数错误 audio format");
        messages.put(30106, "参数错误 tts time out");
        messages.put(30107, "参数错误 nlu time out");
        messages.put(30108, "参数错误 asr time out");
        messages.put(30109, "参数错误 vad front time out");
        messages.put(30110, "参数错误 vad end time out");
        messages.put(30111, "参数错误 request mode");
        messages.put(30112, "参数错误 business name");
        messages.put(30115, "参数错误保存文件路径不合法");
        messages.put(30116, "不支持保存该文件类型");
        messages.put(30117, "离线识别资源路径错误");
        messages.put(30118, "离线识别资源找不到");
        messages.put(30119, "引擎加载失败");
        messages.put(30120, "数据发送出错");
        messages.put(30121, "引擎开始出错");
        messages.put(30122, "引擎停止出错");
        messages.put(30123, "引擎销毁出错");
        messages.put(30124, "引擎未启动");

        messages.put(30200, "用户没说话");
        messages.put(30201, "接收ASR数据超时");
        messages.put(30202, "接收TTS数据超时");
        messages.put(30203, "接收NLU数据超时");
        // Different codes can share a text: 30200 and 30206 both map to the same message, so the
        // text alone does not identify the code.
        messages.put(30206, "用户没说话");
        messages.put(30207, "会话被打断");
        messages.put(30208, "讯飞会话超时");
        messages.put(30209, "VAD后端超时");

        messages.put(30213, "没有有效的文本");
        messages.put(30214, "网络质量或录音质量低");

        messages.put(30300, "热词上传出错");
        messages.put(30301, "热词参数错误");

        messages.put(30401, "VAD初始化失败");
        // Puts 30213 a second time with the same text; SparseArray.put replaces the existing value
        // for a key, so the table still holds one entry for 30213.
        messages.put(30213, "没有有效的文本");

        messages.put(30501, "网络连接错误");
        messages.put(30211, "引擎繁忙");

        messages.put(60001, "文件路径为空或文件下载地址为空");
        messages.put(60002, "文件不存在或文件大小为0");
        messages.put(60003, "音频大小超过限制，不能上传");
        messages.put(60004, "audio_type或其它音频参数不正确");
        messages.put(60005, "正在上传文件，只能进行一个文件上传任务");
        messages.put(60006, "上传的文件大小与预期的不符，文件可能被改动！");
        messages.put(60007, "Json解析异常，返回结果不是一个json");
        messages.put(60008, "网络错误");
        messages.put(60009, "文件上传后台响应失败");
        messages.put(60010, "分片上传异常取消");
        messages.put(60011, "请求参数为空或不正确");
        messages.put(60012, "还没有上传过文件");
        messages.put(60013, "当前文件已经上传成功过了，无需续传");

        messages.put(80001, "资源路径错误");
        messages.put(80002, "资源读取失败");
        messages.put(80003, "音频原始数据输入错误");
        messages.put(80004, "模型文件不存在");
        messages.put(80005, "模型文件加载失败");
        messages.put(80006, "模型文件格式正确");
        messages.put(80021, "初始化参数错误");
        messages.put(80022, "日志模块初始化错误");
        messages.put(80023, "引擎已经启动");
        messages.put(80024, "写数据失败");
        messages.put(80025, "动态内存申请失败");
        messages.put(80026, "引擎状态错误");
        messages.put(80027, "引擎取消错误");

    }

    public static String getErrorMessage(int errCode) {
        // A code with no entry returns the default, which is the same text as 10001. For example,
        // 30113 from ParamChecker.checkEngineInit has no entry and resolves to that text.
        return messages.get(errCode, "未知错误");
    }

}
