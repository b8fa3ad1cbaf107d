package com.vivo.speechsdk.module.net.websocket;

/**
 * websocket回调通知接口
 */
public interface WebSocketCallback {

    /**
     * 连接状态通知
     * @param isSuccess 是否成功
     * @param info 信息
     */
    void onResult(boolean isSuccess, String info);

    /**
     * 收到文本消息
     * @param message 文本消息
     */
    void onText(String message);

    /**
     * 连接空闲超时
     * @param closeTime 关闭时间点
     */
    void onIdleTimeout(long closeTime);
}
