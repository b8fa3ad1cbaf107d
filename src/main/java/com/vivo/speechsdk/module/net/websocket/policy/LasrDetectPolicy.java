/*
 * Detection thresholds for lasr: a 5000 ms message gap and at least 5000 ms between detect
 * batches. Every other setting is inherited from DefaultDetectPolicy.
 */
package com.vivo.speechsdk.module.net.websocket.policy;

import com.vivo.speechsdk.module.api.net.DefaultDetectPolicy;

/**
 * Description: lasr的探测策略
 */
public final class LasrDetectPolicy extends DefaultDetectPolicy {

    /** 消息超时阈值 */
    public static final int MESSAGE_INTERVAL_MS = 5000;

    /** 探测阈值 */
    public static final int DETECT_INTERVAL_MS = 5000;

    @Override
    public int detectInterval() {
        return DETECT_INTERVAL_MS;
    }

    @Override
    public int messageInterval() {
        return MESSAGE_INTERVAL_MS;
    }

    @Override
    public String toString() {
        return "LasrDetectPolicy";
    }
}
