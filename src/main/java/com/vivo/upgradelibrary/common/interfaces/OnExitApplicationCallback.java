package com.vivo.upgradelibrary.common.interfaces;

/**
 * Called before the library exits the app (force upgrade, exit-to-install).
 */
public interface OnExitApplicationCallback {
    void onExitApplication();
}
