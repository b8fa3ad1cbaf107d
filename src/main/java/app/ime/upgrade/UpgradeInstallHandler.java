/*
 * Install hooks that UpgradeManager registers with the upgrade library. When an APK download ends,
 * it shows a dialog whose two buttons share one InstallTools, installing either at once or on app
 * exit. When an install ends, it posts a notification. On its first call it also gets the
 * notification manager and, on Android O and later, sets up a channel group and channel.
 */
package app.ime.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.vivo.ai.ime.setting.ModuleApp;
import com.vivo.ai.ime.setting.R;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.InstallTools;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

public class UpgradeInstallHandler implements InstallOptimal {
    public Context context;
    public int iconRes;
    public NotificationManager notificationManager;

    public UpgradeInstallHandler(Context context) {
        this.context = context;
        this.iconRes = R.drawable.vivo_upgrade_download_notification_icon_android8;
    }

    @Override // com.vivo.upgradelibrary.upmode.InstallOptimal
    public void onInstallEnd() {
        // Runs only while notificationManager is null, so the group and channel are created on the
        // first call and reused afterwards; one string resource serves as group id, group name,
        // channel id and the channel's group.
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(ModuleApp.Companion.requireApp().getResources().getString(R.string.jovi_input_method), ModuleApp.Companion.requireApp().getResources().getString(R.string.jovi_input_method));
                // The channel takes the update-title string as its visible name, with importance
                // level 4.
                NotificationChannel notificationChannel = new NotificationChannel(ModuleApp.Companion.requireApp().getResources().getString(R.string.jovi_input_method), ModuleApp.Companion.requireApp().getResources().getString(R.string.jovi_ime_update_title_message), 4);
                notificationChannel.setGroup(ModuleApp.Companion.requireApp().getResources().getString(R.string.jovi_input_method));
                this.notificationManager.createNotificationChannelGroup(notificationChannelGroup);
                this.notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        Notification.Builder builder = new Notification.Builder(this.context).setSmallIcon(this.iconRes).setContentTitle(ModuleApp.Companion.requireApp().getResources().getString(R.string.jovi_ime_update_finish)).setContentText(ModuleApp.Companion.requireApp().getResources().getString(R.string.jovi_ime_update_finish_message)).setAutoCancel(true).setShowWhen(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Set only on Android O and later, matching the channel set up above.
            builder.setChannelId(ModuleApp.Companion.requireApp().getResources().getString(R.string.jovi_input_method));
        }
        // The fixed id means a later install-finished notification replaces an earlier one that is
        // still shown.
        this.notificationManager.notify(666699, builder.build());
    }

    @Override // com.vivo.upgradelibrary.upmode.InstallOptimal
    public void onApkDownloadEnd(InstallTools installTools) {
        // Both buttons receive the same InstallTools, so the choice decides whether installNow or
        // installOnAppExit runs.
        CompatDialog buildDialog = new CompatDialog(this.context).setTitle(ModuleApp.Companion.requireApp().getResources().getString(R.string.upgrade_install_tips)).setMessage(ModuleApp.Companion.requireApp().getResources().getString(R.string.upgrade_download_finish_install_now)).setPositiveButton(ModuleApp.Companion.requireApp().getResources().getString(R.string.upgrade_install_now), new InstallNowListener(this, installTools)).setNegativeButton(ModuleApp.Companion.requireApp().getResources().getString(R.string.upgrade_install_late), new InstallLaterListener(this, installTools)).buildDialog();
        buildDialog.show();
        // Made non-cancelable after show, so back presses and outside touches do not close it and
        // one of the two buttons must be chosen.
        buildDialog.setCancelable(false);
    }
}
