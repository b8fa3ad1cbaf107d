package com.vivo.upgradelibrary.upmode.notifymode;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * Builds the download notifications: the first one, its progress updates and the failure notice.
 */
public interface NotifyDealer {
    NotificationManager getNotificationManager();

    Notification createNotification(int progress, long size);

    Notification createUpdateNotification(int progress, long size);

    Notification createFailedNotification(int reason);
}
