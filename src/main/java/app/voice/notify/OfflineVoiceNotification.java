/*
 * Shows and updates a low-importance notification for the offline voice data download. The
 * constructor prepares the builder once, with a channel on Android 8.0 and later, a title, a
 * colour and a tap action that opens the voice settings screen. updateProgress then posts under
 * the fixed id, and at 100 it cancels the notification and turns on the "useOffLineVoice" setting.
 */
package app.voice.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;

import com.vivo.ai.ime.ui.R;

/****************
 *
 * 离线语音下载通知栏管理类
 *
 ****************/
public class OfflineVoiceNotification {
    /**
     * Used both as the channel id, in string form, and as the notification id, so cancel and
     * notify address the same entry.
     */
    public static int NOTIFICATION_ID = 978928;
    public Notification notification;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder builder;


    public OfflineVoiceNotification(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        /* 适配Android 8.0 通知 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            String id = String.valueOf(NOTIFICATION_ID);
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "channel_name";
            // 通知渠道的重要程度
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(mChannel);

            builder = new NotificationCompat.Builder(context, String.valueOf(NOTIFICATION_ID));
            Bundle bundle = new Bundle();
            // An extras bundle carrying a summary icon resource is attached to the builder next to
            // the small icon.
            bundle.putInt("vivo.summaryIconRes", R.drawable.ic_notification);
            //小图标
            builder.setSmallIcon(R.drawable.ic_notification_status_white);
            builder.setExtras(bundle);

        } else {
            // Before Android 8.0 no channel exists, so the builder gets a null channel id and a
            // level-list icon.
            builder = new NotificationCompat.Builder(context, (String) null);
            //小图标
            builder.setSmallIcon(R.drawable.ic_notification_level_list);
        }
        SettingsServiceImpl setting = (SettingsServiceImpl) ImeSettingLocator.holder.getInstance();
        Intent intent = setting.createVoiceSettingIntent(context);
        // Request code 1 with FLAG_UPDATE_CURRENT makes a later instance update the existing
        // matching pending intent's extras instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Resources res = context.getResources();
        builder.setContentTitle(res.getString(R.string.offline_voice_title));
        builder.setColor(Color.parseColor("#579CF8"));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
    }

    public void updateProgress(int progress, String contentText) {
        // Progress 0 or less sets text only, with no bar; 1 to 99 shows a determinate bar, so 42
        // gives 42 of 100; exactly 100 cancels and returns without posting.
        if (progress > 0) {
            if (100 == progress) {
                notificationManager.cancel(NOTIFICATION_ID);
                SettingsServiceImpl setting = (SettingsServiceImpl) ImeSettingLocator.holder.getInstance();
                setting.setBooleanSetting("useOffLineVoice", true);
                return;
            } else {
                builder.setContentText(contentText);
                //显示确定的下载进度
                builder.setProgress(100, progress, false);
            }
        } else {
            builder.setContentText(contentText);
        }

        notification = builder.build();
        // The flags are assigned rather than combined, so the posted flags are auto-cancel alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
