package com.vivo.upgradelibrary.common.interfaces;

/**
 * Asked before the library shows a toast for a response code; false suppresses it.
 */
public interface ToastListener {
    boolean onShowToast(int respCode);
}
