package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

/**
 * The download notification: its state, progress and size, and the dealer that builds it.
 */
public interface INotification {
    enum NOTIFICATIONSTATE {
        IDLE, CHECKING, DOWNLOADING, INSTALL
    }

    NOTIFICATIONSTATE getState();

    boolean isShowing();

    void setProgress(int progress);

    void setDownloadSize(long size);

    /**
     * Posts the failure notice: 1 download failed, 2 storage failed, 3 package check failed.
     */
    void notifyFailed(int reason);

    void cancelNotification(Context context);

    void dispatch(NotifyDealer notifyDealer);

    boolean isNotificationEnabled(Context context);

    void resumeNotification(Context context);
}
