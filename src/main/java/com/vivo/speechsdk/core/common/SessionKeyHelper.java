package com.vivo.speechsdk.core.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names one recognition session, e.g. "20240101_120000_123_7"; the debug dumps use it as their file
 * name.
 */
public final class SessionKeyHelper {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private SessionKeyHelper() {
    }

    public static String create(String prefix) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return prefix + time + "_" + COUNT.incrementAndGet();
    }
}
