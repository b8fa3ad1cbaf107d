package com.vivo.upgradelibrary.common.interfaces;

/**
 * Registered by the host for install events; the library only stores it.
 */
public interface OnInstallCallback {
}
