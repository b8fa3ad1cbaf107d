/*
 * Detection settings WebSocketService gives the network monitor for each session: messageInterval
 * is half the session timeout, e.g. 8000 gives 4000 and 5 gives 2, and netQualityLow is fixed at
 * 200.
 */
package com.vivo.speechsdk.module.asronline.websocket;

import com.vivo.speechsdk.module.api.net.DefaultDetectPolicy;

public final class AsrDetectPolicy extends DefaultDetectPolicy {
    public static final int QUALITY_LOW_LIMIT = 200;
    public int intervalMs;

    public AsrDetectPolicy(int timeout) {
        this.intervalMs = timeout / 2;
    }

    @Override
    public int messageInterval() {
        return this.intervalMs;
    }

    @Override
    public int netQualityLow() {
        return QUALITY_LOW_LIMIT;
    }

    @Override
    public String toString() {
        return "AsrDetectPolicy";
    }
}
