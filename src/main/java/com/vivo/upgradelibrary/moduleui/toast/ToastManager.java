package com.vivo.upgradelibrary.moduleui.toast;

import com.vivo.upgradelibrary.common.interfaces.ToastListener;

/**
 * Holds the host's toast listener, which decides whether the library's toasts show.
 */
public final class ToastManager {
    public static ToastListener toastListener;

    public static void setToastListener(ToastListener listener) {
        toastListener = listener;
    }
}
