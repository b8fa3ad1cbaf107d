package com.vivo.upgradelibrary.moduleui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.moduleui.notify.DefaultNotifyDealer;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

/**
 * The download notification. Progress 0 to 100 shows it (updated every notifyProgressGap percent
 * and at 100); any other value removes it.
 */
public final class NotificationImpl implements INotification {
    public static final int NOTIFICATION_ID = 20200;
    public final Context context;
    public NotifyDealer dealer;
    public NOTIFICATIONSTATE state = NOTIFICATIONSTATE.IDLE;
    public boolean showing;
    public long downloadSize;
    public int lastProgress = -1;

    public NotificationImpl(Context context) {
        this.context = context;
    }

    private NotifyDealer getDealer() {
        if (dealer == null) {
            dealer = new DefaultNotifyDealer(context);
        }
        return dealer;
    }

    private void post(Notification notification) {
        getDealer().getNotificationManager().notify(NOTIFICATION_ID, notification);
    }

    @Override
    public final NOTIFICATIONSTATE getState() {
        return state;
    }

    @Override
    public final boolean isShowing() {
        return showing;
    }

    @Override
    public final synchronized void setProgress(int progress) {
        if (progress < 0 || progress > 100) {
            cancelNotification(context);
            return;
        }
        if (!showing) {
            showing = true;
            state = NOTIFICATIONSTATE.DOWNLOADING;
            lastProgress = 0;
            post(getDealer().createNotification(0, downloadSize));
        }
        if (progress - lastProgress >= UpgradeModleBuilder.notifyProgressGap || (progress == 100 && lastProgress != 100)) {
            lastProgress = progress;
            post(getDealer().createUpdateNotification(progress, downloadSize));
        }
    }

    @Override
    public final void setDownloadSize(long size) {
        this.downloadSize = size;
    }

    @Override
    public final synchronized void notifyFailed(int reason) {
        showing = false;
        state = NOTIFICATIONSTATE.IDLE;
        post(getDealer().createFailedNotification(reason));
    }

    @Override
    public final synchronized void cancelNotification(Context context) {
        showing = false;
        state = NOTIFICATIONSTATE.IDLE;
        lastProgress = -1;
        getDealer().getNotificationManager().cancel(NOTIFICATION_ID);
    }

    @Override
    public final void dispatch(NotifyDealer notifyDealer) {
        this.dealer = notifyDealer;
    }

    @Override
    public final boolean isNotificationEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    /**
     * Posts the current progress again, for when the user comes back to the dialog.
     */
    @Override
    public final synchronized void resumeNotification(Context context) {
        if (showing) {
            post(getDealer().createUpdateNotification(lastProgress, downloadSize));
        }
    }
}
