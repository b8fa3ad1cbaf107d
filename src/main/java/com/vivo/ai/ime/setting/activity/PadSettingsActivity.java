package com.vivo.ai.ime.setting.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import app.calendar.lunar.ImeUtils;
import app.ime.permission.PermissionManager;
import app.ime.settings.SettingsManager;
import app.ime.voicesetting.DismissPadDialogListener;
import app.ime.voicesetting.PadBadCaseLauncher;
import app.ime.voicesetting.PadItemLongClickListener;
import app.ime.voicesetting.PadRecoverySettingsListener;
import app.ime.voicesetting.PadNotificationSettingsListener;
import app.ime.voicesetting.PadSettingsBackClickListener;
import app.ime.voicesetting.PadUpgradeCallback;
import app.setting.util.HomeWatcher;
import app.util3.CommonUtils;
import app.util3.DeviceIdentifier;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.xiaojinzi.component.anno.RouterAnno;

/**
 * The settings hub on a pad (action com.vivo.ai.ime.setting.PadMain): the same rows as
 * SettingsActivity, each opening its screen, with feedback, recovery and the notification prompt.
 */
@RouterAnno(host = "Setting", path = "PadSettingsActivity")
public class PadSettingsActivity extends PreferenceActivityCompat implements Preference.OnPreferenceClickListener {
    public Context mContext;
    public boolean sNeedRecory = false;
    private HomeWatcher mHomeWatcher;
    private final HomeWatcher.OnHomePressedListener mHomePressedListener = new PadUpgradeCallback(this);

    public static void showToast(PadSettingsActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public boolean hasNetPermission() {
        return PermissionManager.Holder.INSTANCE.isNetworkFeature() && PermissionManager.Holder.INSTANCE.checkNetwork();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        addPreferencesFromResource(R.xml.setting);
        showTitleLeftButton();
        setTitleLeftButtonIcon(2);
        setTitle(getResources().getString(R.string.settings));
        setTitleLeftButtonClickListener(new PadSettingsBackClickListener(this));
        for (String key : new String[]{"inputSetting", "kbSetting", "voiceSetting", "lexiconSetting",
                "synchronousSetting", "handwritingSettings", "about", "feedback", "recovery"}) {
            findPreference(key).setOnPreferenceClickListener(this);
        }
        getListView().setOnItemLongClickListener(new PadItemLongClickListener(this));
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.addOnHomePressedListener(mHomePressedListener);
        mHomeWatcher.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHomeWatcher.removeOnHomePressedListener(mHomePressedListener);
        mHomeWatcher.unregister();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (sNeedRecory) {
            UpgrageModleHelper.tryToRecoveryUpgrade();
            sNeedRecory = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The notification prompt appears at most once, like on the phone hub.
        if (!SettingsManager.getBoolean("checkNotificationPermission") && !ImeUtils.isNotificationPostAllowed(this)) {
            SettingsManager.setBoolean("checkNotificationPermission", true);
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.jovi_input_method))
                    .setMessage(getString(R.string.set_up_notification_content))
                    .setPositiveButton(R.string.set_up_notification_title_confirm, new PadNotificationSettingsListener(this))
                    .setNegativeButton(R.string.set_dialog_negative, null)
                    .show();
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        PluginAgent.onPreferenceClick(this, preference);
        Class<?> target = null;
        switch (preference.getKey()) {
            case "inputSetting": target = InputSettingActivity.class; break;
            case "kbSetting": target = KeyboardSettingActivity.class; break;
            case "voiceSetting": target = VoiceSettingActivity.class; break;
            case "lexiconSetting": target = LexiconSettingActivity.class; break;
            case "synchronousSetting": target = SynchronousSettingActivity.class; break;
            case "handwritingSettings": target = HandwritingSettingsActivity.class; break;
            case "about": target = AboutSettingActivity.class; break;
            case "feedback":
                PermissionManager.Holder.INSTANCE.showGroupC(this, new PadBadCaseLauncher(this));
                break;
            case "recovery":
                new AlertDialog.Builder(this)
                        .setTitle(R.string.recovery)
                        .setMessage(R.string.dialog_recovery_setting)
                        .setNegativeButton(R.string.dialog_cancel, new DismissPadDialogListener(this))
                        .setPositiveButton(R.string.dialog_recovery_confirm, new PadRecoverySettingsListener(this))
                        .show();
                break;
            default:
                break;
        }
        if (target != null) {
            startActivity(new Intent(this, target).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        return true;
    }

    public void recoveryDefaultSetting() {
        SettingsManager.syncAll();
    }

    /** Opens the pad's FAQ page with the device parameters the page reads. */
    public void startHtmlBadCaseActivity() {
        Intent htmlIntent = new Intent("com.vivo.ai.ime.HtmlBadCaseActivity");
        htmlIntent.putExtra("needCookie", true);
        htmlIntent.putExtra("loadUrl", "https://faq.example/faqstatic/index.html?appCode=joviimeforpad");
        Bundle bundle = new Bundle();
        if (Build.VERSION.SDK_INT >= 29) {
            bundle.putString("vvc_vaid", CommonUtils.urlEncode(DeviceIdentifier.getInstance().getVAID()));
        } else {
            bundle.putString("vvc_imei", CommonUtils.urlEncode(CommonUtils.getImei(mContext)));
        }
        bundle.putString("vvc_app_version", CommonUtils.urlEncode(CommonUtils.getVersionName(mContext)));
        bundle.putString("vvc_model", CommonUtils.urlEncode(CommonUtils.getMarketName()));
        bundle.putInt("vvc_av", (int) CommonUtils.getRomVersion());
        htmlIntent.putExtras(bundle);
        startActivity(htmlIntent);
    }
}
