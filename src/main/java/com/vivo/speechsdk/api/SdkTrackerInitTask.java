/*
 * Starts the data tracker on the SDK executor for SpeechSdk.setNetEnable.
 */
package com.vivo.speechsdk.api;

public final class SdkTrackerInitTask implements Runnable {
    @Override
    public final void run() {
        SpeechSdk.initTracker();
    }
}
