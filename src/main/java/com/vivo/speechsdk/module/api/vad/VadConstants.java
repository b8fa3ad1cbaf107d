/*
 * Defines two voice-presence states and four event codes, each group numbered from zero.
 */
package com.vivo.speechsdk.module.api.vad;

public final class VadConstants {
    public static final int NO_VOICE = 0;
    public static final int VOICE    = 1;

    public static final int EVENT_BTO        = 0;

    public static final int EVENT_ETO        = 1;

    public static final int EVENT_END        = 2;

    public static final int EVENT_RECEIVE_TXT = 3;
}
