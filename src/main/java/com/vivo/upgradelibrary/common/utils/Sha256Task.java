package com.vivo.upgradelibrary.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Checks a package against its expected SHA-256 off the main thread and reports on the main
 * thread: the path when it matches, "" when it does not.
 */
public final class Sha256Task implements Runnable {
    public final String path;
    public final String expected;
    public final OnCheckOverListener listener;

    public Sha256Task(String path, String expected, OnCheckOverListener listener) {
        this.path = path;
        this.expected = expected;
        this.listener = listener;
    }

    public static boolean matches(String path, String expected) {
        return expected != null && !expected.isEmpty() && expected.equalsIgnoreCase(HashUtils.sha256(path));
    }

    @Override
    public void run() {
        final String result = matches(path, expected) ? path : "";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCheckOver(result);
            }
        });
    }

    public interface OnCheckOverListener {
        void onCheckOver(String path);
    }
}
