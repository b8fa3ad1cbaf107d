package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

/**
 * Host hook for the library's numbered events and its notices with text.
 */
public interface EventListener {
    void onEvent(Context context, int event);

    void onTextEvent(Context context, String text, int event);
}
