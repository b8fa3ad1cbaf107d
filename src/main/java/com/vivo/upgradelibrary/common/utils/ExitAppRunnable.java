/*
 * Carries an exit request as a Runnable so that ExtendUtils.exitApplicationSafely can post it to
 * the main looper; run passes both stored values unchanged to ExtendUtils.exitAppNow.
 */
package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;

public final class ExitAppRunnable implements Runnable {
    public final boolean quitByInstall;
    public final OnExitApplicationCallback callback;

    public ExitAppRunnable(boolean quitByInstall, OnExitApplicationCallback callback) {
        this.quitByInstall = quitByInstall;
        this.callback = callback;
    }

    /**
     * 退出app
     */
    @Override
    public void run() {
        ExtendUtils.exitAppNow(quitByInstall, callback);
    }
}
