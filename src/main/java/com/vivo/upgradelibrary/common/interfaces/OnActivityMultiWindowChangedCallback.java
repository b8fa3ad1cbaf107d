package com.vivo.upgradelibrary.common.interfaces;

/**
 * Registered by the host for split-screen changes of the upgrade dialog; the library only stores it.
 */
public interface OnActivityMultiWindowChangedCallback {
}
