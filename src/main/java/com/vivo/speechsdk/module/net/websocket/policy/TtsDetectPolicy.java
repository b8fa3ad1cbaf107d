/*
 * Detection thresholds for tts: a 500 ms message gap, at least 1000 ms between batches, and a
 * single sample per batch. Other settings are inherited from DefaultDetectPolicy.
 */
package com.vivo.speechsdk.module.net.websocket.policy;

import com.vivo.speechsdk.module.api.net.DefaultDetectPolicy;

/**
 * Description: tts的探测策略
 */
public final class TtsDetectPolicy extends DefaultDetectPolicy {

    /** 消息超时阈值 */
    public static final int MESSAGE_INTERVAL_MS = 500;

    /** 探测阈值 */
    public static final int DETECT_INTERVAL_MS = 1000;

    /**
     * 尝试连续探测的最大次数, 达到最大次数后将会更新网络质量
     */
    public final static int MAX_DETECT_COUNT = 1;

    @Override
    public int detectInterval() {
        return DETECT_INTERVAL_MS;
    }

    @Override
    public int maxDetectCount() {
        return MAX_DETECT_COUNT;
    }

    @Override
    public int messageInterval() {
        return MESSAGE_INTERVAL_MS;
    }

    @Override
    public String toString() {
        return "TtsDetectPolicy";
    }
}
