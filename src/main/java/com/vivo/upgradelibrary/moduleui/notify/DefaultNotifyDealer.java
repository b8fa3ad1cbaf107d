/*
 * Builds the download-progress, start and failure notifications for the upgrade flow.
 * getNotificationManager lazily fetches the system manager, reads the app name and, where channels
 * exist, registers the channel group and channel; createBaseBuilder then supplies the shared
 * settings (icon, tap intent, app-name title, channel id) that each create method extends. Because
 * mAppName is only set in getNotificationManager, notifications built before its first call get a
 * null title. The icon pair is fixed once in the constructor.
 */
package com.vivo.upgradelibrary.moduleui.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.AndroidVersion;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.upmode.notifymode.BaseNotifyDealer;

public final class DefaultNotifyDealer extends BaseNotifyDealer {
    public final Context mContext;
    /**
     * Created on the first getNotificationManager call and reused afterwards.
     */
    public NotificationManager mNotificationManager = null;
    public final int mNotifyIconRes;
    public final int mFailedIconRes;
    /**
     * Filled by getNotificationManager and used as the title of every notification.
     */
    public String mAppName;

    public DefaultNotifyDealer(Context context) {
        Logger.info("DefaultNotifyDealer", "create DefaultNotifyDealer instance.");
        mContext = context;
        // Channel-capable releases take the first icon pair; otherwise the isRom3 flag picks
        // between the rom3 and default pairs.
        if (AndroidVersion.supportsNotificationChannel()) {
            mFailedIconRes = R.drawable.vivo_upgrade_notify_downloadfailed_white_rom8;
            mNotifyIconRes = R.drawable.vivo_upgrade_download_notification_icon_android8;
        } else if (DeviceUtils.isRom3) {
            mFailedIconRes = R.drawable.vivo_upgrade_downloadfailed_notification_icon_rom3;
            mNotifyIconRes = R.drawable.vivo_upgrade_download_notification_icon_rom3;
        } else {
            mFailedIconRes = R.drawable.vivo_upgrade_downloadfailed_notification_icon;
            mNotifyIconRes = R.drawable.vivo_upgrade_download_notification_icon;
        }
    }

    private Notification.Builder createBaseBuilder() {
        // This constructor takes no channel; the channel id is set separately below when channels
        // are supported.
        Notification.Builder builder = new Notification.Builder(mContext);
        // Auto-cancel removes the notification when it is tapped, and the tap opens the dialog
        // activity through createContentIntent.
        builder.setSmallIcon(mNotifyIconRes).setContentIntent(createContentIntent(mContext)).setAutoCancel(true).setContentTitle(mAppName);
        if (AndroidVersion.supportsShowWhen()) {
            builder.setShowWhen(true);
        }
        if (AndroidVersion.supportsNotificationChannel()) {
            // The id matches the channel registered in getNotificationManager.
            builder.setChannelId("vivo_upgrade_channel_id");
            Bundle bundle = new Bundle();
            // The extras bundle carries a separate summary icon resource alongside the small icon.
            bundle.putInt("vivo.summaryIconRes", R.drawable.vivo_upgrade_stat_sys_download_android8);
            builder.setExtras(bundle);
        }
        return builder;
    }

    // Opens the upgrade dialog activity when the notification is tapped.
    public static PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VivoUpgradeActivityDialog.class);
        intent.setFlags(874512384);
        intent.putExtra("intent_start_activity_show_back_flag", true);
        // FLAG_IMMUTABLE stops whoever fires this pending intent from adding to or changing the
        // intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public final Notification createUpdateNotification(int progress, long size) {
        Notification.Builder createBaseBuilder = createBaseBuilder();
        // progress is a percentage against a fixed maximum of 100, e.g. progress = 45 fills the bar to 45 and
        // shows "45%".
        createBaseBuilder.setProgress(100, progress, false).setContentInfo(progress + "%");
        // Tablets show only the percentage. Other devices get the text built from progress and size by
        // getCreateUpdateNotificationProgress.
        if ("tablet".equals(SystemUtils.getDeviceType().toLowerCase())) {
            createBaseBuilder.setContentText(progress + "%");
        } else {
            createBaseBuilder.setContentText(getCreateUpdateNotificationProgress(progress, size));
        }
        if (AndroidVersion.supportsShowWhen()) {
            // Where AndroidVersion.supportsShowWhen holds, the percentage is repeated as sub text.
            createBaseBuilder.setSubText(progress + "%");
        }
        return createBaseBuilder.build();
    }

    @Override
    public final Notification createFailedNotification(int reason) {
        // Stays "error" when the context is null or reason is not 1, 2 or 3.
        String text = "error";
        if (mContext != null) {
            int textRes = -1;
            if (reason == 1) {
                textRes = R.string.vivo_upgrade_download_notification_download_failed_text;
            } else if (reason == 2) {
                textRes = R.string.vivo_upgrade_download_notification_sdcard_failed_text;
            } else if (reason == 3) {
                textRes = R.string.vivo_upgrade_download_notification_check_failed_text;
            }

            // The -1 start value marks an unmapped reason, so only a mapped string resource is
            // looked up.
            if (textRes > 0) {
                text = mContext.getString(textRes);
            }
        }
        Notification.Builder createBaseBuilder = createBaseBuilder();
        // Overrides the download icon set by createBaseBuilder, so failures show the failed icon.
        createBaseBuilder.setSmallIcon(mFailedIconRes);
        createBaseBuilder.setContentText(text);
        return createBaseBuilder.build();
    }

    @Override
    public final Notification createNotification(int progress, long size) {
        Notification.Builder createBaseBuilder = createBaseBuilder();
        // Same layout as createUpdateNotification, fixed at 0 percent. size is still passed to the
        // progress text.
        createBaseBuilder.setProgress(100, 0, false).setContentInfo("0%");
        if ("tablet".equals(SystemUtils.getDeviceType().toLowerCase())) {
            createBaseBuilder.setContentText("0%");
        } else {
            createBaseBuilder.setContentText(getCreateUpdateNotificationProgress(0, size));
        }
        if (AndroidVersion.supportsShowWhen()) {
            createBaseBuilder.setSubText("0%");
        }
        return createBaseBuilder.build();
    }

    @Override
    public final NotificationManager getNotificationManager() {
        // Later calls return the cached manager without re-reading the app name or touching
        // channels.
        if (mNotificationManager != null) {
            return mNotificationManager;
        }
        mAppName = getApplicationName(mContext);
        Logger.info("DefaultNotifyDealer", "createNotification application name : " + mAppName);
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        mNotificationManager = (NotificationManager) mContext.getSystemService("notification");
        if (AndroidVersion.supportsNotificationChannel()) {
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup("vivo_upgrade_channel_group_id", mContext.getString(R.string.vivo_upgrade_notification_channel_category));
            NotificationChannel notificationChannel = new NotificationChannel("vivo_upgrade_channel_id", mContext.getString(R.string.vivo_upgrade_notification_channel_name), 2);
            // The channel joins the group by id; the group is registered before the channel in the
            // next lines.
            notificationChannel.setGroup("vivo_upgrade_channel_group_id");
            // Registering a group or channel whose id already exists does not add a duplicate, and
            // this block runs only once per instance anyway.
            mNotificationManager.createNotificationChannelGroup(notificationChannelGroup);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        return mNotificationManager;
    }
}
