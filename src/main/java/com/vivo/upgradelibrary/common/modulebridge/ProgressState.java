package com.vivo.upgradelibrary.common.modulebridge;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide upgrade progress: 50 while downloading, 60 once a download stopped or ended, 70 when
 * an upgrade starts, 80 while installing, 90 when the install was handed on. initState is -1 until
 * initialize has set every bridge.
 */
public final class ProgressState {
    public static final AtomicInteger initState = new AtomicInteger(-1);
    public static final AtomicInteger progress = new AtomicInteger(0);
    public static final AtomicBoolean cancelled = new AtomicBoolean(false);

    public static boolean isInitialized() {
        return initState.get() == 0;
    }

    public static int getProgress() {
        return progress.get();
    }

    public static void setProgress(int value) {
        progress.set(value);
    }

    public static boolean isCancelled() {
        return cancelled.get();
    }

    public static boolean isInProgress() {
        int value = progress.get();
        return value == 50 || value == 80;
    }
}
