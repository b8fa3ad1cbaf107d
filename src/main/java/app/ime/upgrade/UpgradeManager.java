/*
 * Runs app update checks through the upgrade library and handles their outcome. A check records
 * the installed version code and the time, then starts a query. Its result goes to
 * UpgradeQueryResultListener or, for check type 3, to UpgradeNotifyListener, which calls
 * notifyNewVersion. notifyNewVersion keeps a per-version count in settings, so a new version is
 * announced at most maxNotifyTimes times. The button listener and showWarningDialog hold a
 * download click behind a warning dialog, and each check registers a fresh UpgradeInstallHandler
 * for install events.
 */
package app.ime.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.calendar.lunar.ImeUtils;
import app.network.NetworkUtils;
import app.util.log.LogHelper;
import app.util3.ImeLog;

import androidx.core.app.NotificationCompat;

import com.vivo.ai.ime.setting.ModuleApp;
import com.vivo.ai.ime.setting.R;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

import java.lang.ref.SoftReference;

public class UpgradeManager {
    /**
     * Id of the new-version notification: queryUpgrade cancels it before each query, and
     * notifyNewVersion cancels, reposts and uses it as the channel id.
     */
    public static int notificationId = 234868463;
    public UpgradeCallback callback;
    /**
     * Field initialisers hand this to ExitCallback, UpgradeQueryResultListener and
     * UpgradeButtonListener, so these listeners exist before the constructor body runs.
     */
    public OnExitApplicationCallback exitCallback = new ExitCallback(this);
    /**
     * When false, UpgradeQueryResultListener neither starts the library's download flow nor shows
     * the latest-version toast; it starts as true.
     */
    public boolean interactive = true;
    public UpgradeInstallHandler installNotifier;
    /**
     * Upper bound for updateShowNotifyCount per version; at 1, each new version is announced once.
     */
    public int maxNotifyTimes = 1;
    public OnUpgradeQueryListener queryListener = new UpgradeQueryResultListener(this);
    public ResultListener resultCallback;

    public interface UpgradeCallback {
    }

    /**
     * INSTANCE is built the first time SingletonHolder is accessed, with a null argument that the
     * constructor ignores.
     */
    public static final class SingletonHolder {
        public static final UpgradeManager INSTANCE = new UpgradeManager(null);
    }

    public OnUpgradeButtonOnClickListener buttonClickListener = new UpgradeButtonListener(this);

    public UpgradeManager(ExitCallback ignored) {
    }

    /**
     * checkType picks the query: 0, 1 and 2 go through queryUpgrade with different configure
     * flags, 3 uses a path whose result only feeds notifyNewVersion, and any other value queries
     * nothing.
     */
    public void checkVersionUpgrade(SoftReference<Context> contextRef, int checkType) {
        ImeLog.debug("PinyinIME.APKUpgradeManager", "versionUpgradeCheck");
        // Needs a live context: a null reference or a cleared one returns before anything is
        // stored or queried.
        if (contextRef == null || contextRef.get() == null) {
            ImeLog.debug("PinyinIME.APKUpgradeManager", "versionUpgradeCheck refContext == null");
            return;
        }
        int versionCode = 0;
        Context context = contextRef.get();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        // If the package lookup fails, the stack trace is printed and versionCode stays 0, which
        // is then stored as updateVersionCode.
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        // The installed version code and the check time are saved next; notifyNewVersion later
        // compares server versions against updateVersionCode.
        ImeLog.debug("PinyinIME.APKUpgradeManager", "versionUpgradeCheck verCode = " + versionCode + ",  checkType = " + checkType);
        ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).setIntSetting("updateVersionCode", versionCode);
        ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).setLongSetting("updateLastCheckTime", System.currentTimeMillis());
        if (checkType == 0) {
            queryUpgrade(context, 67108864);
        } else if (checkType == 1) {
            queryUpgrade(context, 8);
        } else if (checkType == 2) {
            queryUpgrade(context, 0);
        } else if (checkType == 3) {
            // Type 3 uses its own UpgradeNotifyListener and no exit callback, and it sets no toast
            // listener.
            UpgradeConfigure upgradeConfigure = new UpgradeConfigure(33554432);
            UpgrageModleHelper.getInstance().doQueryProgress(upgradeConfigure, new UpgradeNotifyListener(this, context), (OnExitApplicationCallback) null);
        }
        // Reached for every checkType, unmatched ones included, so each call builds and registers
        // a new UpgradeInstallHandler over the application context.
        this.installNotifier = new UpgradeInstallHandler(ModuleApp.Companion.requireApp());
        UpgrageModleHelper.getInstance().registerBackInstaller(this.installNotifier);
    }

    public void setCallback(UpgradeCallback upgradeCallback) {
        this.callback = upgradeCallback;
    }

    public void setResultCallback(ResultListener resultListener) {
        this.resultCallback = resultListener;
    }

    // On a mobile connection the user is warned first; on another connection the click goes through directly.
    public final void showWarningDialog(View.OnClickListener onClickListener, View view) {
        // The dialog is always built, with the confirm and cancel listeners, but shown only for
        // connection type 1; it is non-cancelable, so the user must pick a button.
        CompatDialog buildDialog = new CompatDialog(view.getContext()).setTitle(R.string.offline_voice_flow_warn_title).setMessage(view.getContext().getResources().getString(R.string.offline_voice_flow_warn_content, new Object[]{view.getContext().getResources().getString(R.string.offline_voice_flow_warn_confirm_2)})).setPositiveButton(view.getContext().getResources().getString(R.string.offline_voice_flow_warn_confirm, new Object[]{view.getContext().getResources().getString(R.string.offline_voice_flow_warn_confirm_2)}), new UpgradeConfirmListener(this, onClickListener, view)).setNegativeButton(view.getContext().getResources().getString(R.string.cancel), new CancelUpgradeListener(this)).buildDialog();
        buildDialog.setCancelable(false);
        // The connection type is read again here; for type 2 the held click runs at once and the
        // library dialog returns, and for any other type neither happens.
        if (NetworkUtils.getConnectionType(ModuleApp.Companion.requireApp(), null) == 1) {
            buildDialog.show();
        } else if (NetworkUtils.getConnectionType(ModuleApp.Companion.requireApp(), null) == 2) {
            onClickListener.onClick(view);
            UpgrageModleHelper.getInstance().showDialog();
        }
    }

    /**
     * Clears any shown new-version notification, installs ToastSuppressListener, then starts the
     * library query whose result reaches queryListener; flags go straight into UpgradeConfigure.
     */
    public final void queryUpgrade(Context context, int flags) {
        ((NotificationManager) context.getSystemService("notification")).cancel(notificationId);
        UpgradeConfigure upgradeConfigure = new UpgradeConfigure(flags);
        UpgrageModleHelper.getInstance().setmToastListener(new ToastSuppressListener(this));
        UpgrageModleHelper.getInstance().doQueryProgress(upgradeConfigure, this.queryListener, this.exitCallback);
    }

    /**
     * Decides from three settings whether to announce versionCode, then posts a notification that
     * opens the settings screen. Example: installed 100, last announced 105, count 1. A server
     * version 110 differs from 100 and exceeds 105, so the count resets to 0 and becomes 1, 110 is
     * saved and the notification shows. A second call with 110 finds 110 not above 110 and count 1
     * not below 1, so it stops.
     */
    public final void notifyNewVersion(Context context, String versionName, int versionCode) {
        LogHelper.debugValue("shouldShowNotify verCodec = ", versionCode, "PinyinIME.APKUpgradeManager");
        int notifyCount = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("updateShowNotifyCount");
        int localVersionCode = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("updateVersionCode");
        int lastCheckedVersionCode = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("lastCheckedUpdateVersionCode");
        boolean shouldNotify;
        // A server version equal to the installed one is never announced and leaves all counts as
        // they are.
        if (localVersionCode == versionCode) {
            LogHelper.debugValue("shouldShowNotify verCodeLoc = ", localVersionCode, "PinyinIME.APKUpgradeManager");
            shouldNotify = false;
        } else {
            // A newer version than the last one notified resets the notification count.
            if (versionCode > lastCheckedVersionCode) {
                LogHelper.debugValue("discover new  version = ", versionCode, "PinyinIME.APKUpgradeManager");
                ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).setIntSetting("updateShowNotifyCount", 0);
                notifyCount = 0;
            }
            // The count and the announced version are saved before the notification is built.
            if (notifyCount < this.maxNotifyTimes) {
                ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).setIntSetting("updateShowNotifyCount", notifyCount + 1);
                ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).setIntSetting("lastCheckedUpdateVersionCode", versionCode);
                shouldNotify = true;
            } else {
                ImeLog.info("PinyinIME.APKUpgradeManager", "no need to update ,for this version has notified over 3 times in the same version");
                shouldNotify = false;
            }
        }
        if (!shouldNotify) {
            return;
        }
        String contentTitle = context.getResources().getString(R.string.vivo_upgrade_app_new_version_fornotification);
        String contentText = context.getResources().getString(R.string.vivo_update_message, new Object[]{versionName});
        ImeLog.info("PinyinIME.APKUpgradeManager", "showNotification: contentTitle=" + contentTitle + ", contentText=" + contentText);
        // The settings intent gets launch flags and a boolean extra that is set only on this path.
        Intent intent = ImeUtils.getSettingIntent(true);
        intent.setFlags(335544320);
        intent.putExtra("vivo_upgrade_notify", true);
        ImeLog.debug("PinyinIME.APKUpgradeManager", "INTENT_EXTRA = true");
        // Request code 1 with FLAG_IMMUTABLE, so a sender's fill-in intent cannot alter it.
        PendingIntent activity = PendingIntent.getActivity(context, 1, intent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        int id = notificationId;
        NotificationCompat.Builder builder;
        // Android O and newer need a notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the notification id as text, and the builder extras carry an icon
            // resource in addition to the small icon.
            notificationManager.createNotificationChannel(new NotificationChannel(String.valueOf(id), "channel_name", 4));
            builder = new NotificationCompat.Builder(context, String.valueOf(id));
            Bundle extras = new Bundle();
            extras.putInt("vivo.summaryIconRes", com.vivo.ai.ime.ui.R.drawable.ic_notification);
            builder.setSmallIcon(com.vivo.ai.ime.ui.R.drawable.ic_notification_status_white);
            builder.setExtras(extras);
        } else {
            // Before Android O the builder gets no channel and uses a level-list icon.
            builder = new NotificationCompat.Builder(context, (String) null);
            builder.setSmallIcon(com.vivo.ai.ime.ui.R.drawable.ic_notification_level_list);
        }
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setAutoCancel(true);
        builder.setTicker(contentTitle);
        builder.setContentIntent(activity);
        builder.setPriority(1);
        Notification build = builder.build();
        build.defaults = 1;
        // Canceling notificationId first removes any earlier copy before the new one is posted
        // under the same id.
        notificationManager.cancel(notificationId);
        notificationManager.notify(id, build);
    }
}
