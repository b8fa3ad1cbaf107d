package com.vivo.speechsdk.module.api.net;

/**
 * Net quality probing thresholds, all in milliseconds except maxDetectCount.
 */
public interface INetDetectPolicy {

    /** Silence on the socket after which a ping goes out. */
    int messageInterval();

    /** Least time between two probe rounds. */
    int detectInterval();

    /** Pings per probe round. */
    int maxDetectCount();

    /** Round trip at or past which quality counts as low. */
    int netQualityLow();

    int netQualityMid();

    int netQualityHigh();
}
