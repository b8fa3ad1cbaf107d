/*
 * Builds the voice input settings screen: a punctuation symbol list, an offline voice toggle with
 * a model upgrade item, and a contact identification toggle. onCreate loads the preferences,
 * applies stored values and permission limits, and opens a dialog or permission flow chosen by the
 * launch extras. Changes to any of the three preferences go through onPreferenceChange. Downloads
 * and version checks run through the VoiceService singleton, which reports back through
 * downloadListener and per-call listener objects. Those listeners read and write the activity's
 * dialogs and flags through the static wrappers, and use the main-thread handler to post UI work.
 */
package com.vivo.ai.ime.setting.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import app.ime.permission.PermissionManager;
import app.ime.setting.ImeSettingLocator;
import app.ime.setting.SettingsTag;
import app.ime.settings.SettingsManager;
import app.ime.voicesetting.VoiceDownloadConfirmListener;
import app.ime.voicesetting.ContactIdentificationCallback;
import app.ime.voicesetting.OfflineVoiceCheckCallback;
import app.ime.voicesetting.ShowToastTask;
import app.ime.voicesetting.DelegatingRunnable;
import app.ime.voicesetting.VoiceSettingBackListener;
import app.ime.voicesetting.VoiceSettingCallback;
import app.ime.voicesetting.NewVersionFlagCallback;
import app.ime.voicesetting.VoiceSettingDialogNoOpListener;
import app.ime.voicesetting.VoiceSettingDismissListener;
import app.ime.voicesetting.DownloadDialogDoneListener;
import app.ime.voicesetting.DismissProgressCallback;
import app.ime.voicesetting.VoiceSettingPermissionDialogListener;
import app.ime.voicesetting.VoiceSettingResumeTask;
import app.ime.voicesetting.VersionCheckDoneListener;
import app.ime.voicesetting.VersionCheckResultListener;
import app.ime.voicesetting.VoiceUpgradeListener;
import app.network.NetworkUtils;
import app.util3.AppConfig;
import app.util3.ImeLog;
import app.voice.service.VoiceService;
import module.api.DownloadModule;
import module.api.UploadModule;

import com.vivo.ai.ime.module.api.operation.funcconfig.bean.FuncConfigInfo;
import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.setting.upgrade.VoiceUpgradePreference;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.xiaojinzi.component.anno.RouterAnno;

@RouterAnno(
        host = "Setting",
        path = "VoiceSettingActivity"
)
public class VoiceSettingActivity extends PreferenceActivityCompat implements Preference.OnPreferenceChangeListener, SettingsTag {
    /**
     * Log tag used for every ImeLog call in this class.
     */
    private static final String TAG = "VoiceSettingActivity";

    public ListPreference voiceSymbolPreference;
    public VoiceUpgradePreference upgradePreference;
    public CheckBoxPreference offlineVoicePreference;
    public CheckBoxPreference contractPreference;

    /**
     * Progress dialog for a running version check or download; onDestroy dismisses it if it is
     * still showing.
     */
    public ProgressDialog downloadProgressDialog;
    public AlertDialog noMatchDialog;
    public AlertDialog contractDialog;

    /**
     * When true, onNewIntent restarts the flow in the DOWNLOAD_FAIL state instead of reopening the
     * download dialog.
     */
    public boolean downloadFailed = false;
    /**
     * Guard against opening a second check or download dialog; showDownloadDialog and
     * checkForUpdate clear it, and setCanShowDialog sets it again.
     */
    public boolean canShowDialog = true;
    /**
     * Bound to the main looper, so posted toasts and runnables run on the UI thread; onDestroy
     * empties its queue.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean checkHasOfflineModel(VoiceSettingActivity activity) {
        return activity.hasOfflineModel();
    }

    /**
     * Clears the dialog guard without testing it first, then starts a download in dialog mode with
     * a done listener and a progress-dismiss callback that both receive this activity.
     */
    public static void showDownloadDialog(VoiceSettingActivity activity) {
        activity.canShowDialog = false;
        VoiceService.getService().startDownloadWithCallbacks(activity, VoiceService.DownloadState.DOWNLOAD_DIALOG,
                activity.downloadListener, new DownloadDialogDoneListener(activity), new DismissProgressCallback(activity));
    }

    public static CheckBoxPreference getOfflineVoicePreference(VoiceSettingActivity activity) {
        return activity.offlineVoicePreference;
    }

    public static CheckBoxPreference getContractPreference(VoiceSettingActivity activity) {
        return activity.contractPreference;
    }

    /**
     * Example: if canShowDialog is true and nothing is downloading, a progress dialog opens and a
     * DOWNLOAD_CHECK starts; a second call before the guard is reset does nothing.
     */
    public static void checkForUpdate(VoiceSettingActivity activity) {
        // 未在检查版本时才显示进度框并开始检查
        if (activity.canShowDialog && !VoiceService.getService().isDownloading()) {
            activity.canShowDialog = false;
            activity.downloadProgressDialog = ProgressDialog.show(activity, null,
                    activity.getString(R.string.set_up_check_updating));
            VoiceService.getService().startDownloadWithCallbacks(activity, VoiceService.DownloadState.DOWNLOAD_CHECK,
                    activity.downloadListener, new VersionCheckDoneListener(activity), new VersionCheckResultListener(activity));
        }
    }

    public static ProgressDialog getDownloadProgressDialog(VoiceSettingActivity activity) {
        return activity.downloadProgressDialog;
    }

    public static VoiceUpgradePreference getUpgradePreference(VoiceSettingActivity activity) {
        return activity.upgradePreference;
    }

    public static VoiceService.VoiceCallback getDownloadListener(VoiceSettingActivity activity) {
        return activity.downloadListener;
    }

    public static void refreshVoiceStateOf(VoiceSettingActivity activity) {
        activity.refreshOfflineState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.voice_setting);
        // The back button is shown on full builds, or on any build that is not the Jovi setting
        // screen.
        if (AppConfig.isFullVersion || !mIsJoviImeSetting) {
            showTitleLeftButton();
            setTitleLeftButtonIcon(2);
        }
        setTitle(getResources().getString(R.string.voice_settings));
        setTitleLeftButtonClickListener(new VoiceSettingBackListener(this));
        // These keys must match the keys in the voice_setting XML; each cast assumes that key's
        // preference type.
        voiceSymbolPreference = (ListPreference) findPreference("voiceSymbolSetting");
        upgradePreference = (VoiceUpgradePreference) findPreference("voiceUpgradePreference");
        offlineVoicePreference = (CheckBoxPreference) findPreference("useOffLineVoice");
        contractPreference = (CheckBoxPreference) findPreference("contractIdentification");
        // 功能配置屏蔽离线语音时，隐藏对应设置并关闭离线语音
        if (FuncConfigInfo.Companion.getInfo().isShieldOfflineVoice()) {
            this.getPreferenceScreen().removePreference(offlineVoicePreference);
            this.getPreferenceScreen().removePreference(upgradePreference);
            SettingsManager.setBoolean("useOffLineVoice", false);
        }
        // The stored int is used directly as an index into the symbol label array. Example: a
        // stored 2 shows the third label and selects the third entry.
        int voiceSymbol = SettingsManager.getInt("voiceSymbolSetting");
        voiceSymbolPreference.setSummary(getResources().getStringArray(R.array.voice_symbol_setting_keys)[voiceSymbol]);
        voiceSymbolPreference.setValueIndex(voiceSymbol);
        offlineVoicePreference.setChecked(SettingsManager.getBoolean("useOffLineVoice"));
        // Contact identification is forced off unless both the contacts and network permissions
        // are ready, so the checkbox below never shows it enabled without them.
        if (!PermissionManager.Holder.INSTANCE.isContactsReady() || !PermissionManager.Holder.INSTANCE.isNetworkReady()) {
            SettingsManager.setBoolean("contractIdentification", false);
        }
        contractPreference.setChecked(SettingsManager.getBoolean("contractIdentification"));
        voiceSymbolPreference.setOnPreferenceChangeListener(this);
        offlineVoicePreference.setOnPreferenceChangeListener(this);
        contractPreference.setOnPreferenceChangeListener(this);

        upgradePreference.setVoiceUpgradeOnClickListener(new VoiceUpgradeListener(this));
        // Only full builds offer contact identification.
        if (!AppConfig.isFullVersion) {
            this.getPreferenceScreen().removePreference(contractPreference);
        }

        // 根据启动参数显示弹窗
        if (getIntent().getExtras() != null) {
            // Only one launch extra is acted on: showContractDialog is checked first, then
            // showNoMatchModel. With neither set, the bundle is handed to the group C permission
            // flow.
            Bundle bundle = getIntent().getExtras();
            if (bundle.getBoolean("showContractDialog")) {
                ImeLog.i(TAG, "tryShowDialog = showContractDialog");
                if (AppConfig.isFullVersion) {
                    // The shown flag is recorded before the dialog appears, so it is set even if
                    // the user dismisses the dialog.
                    ImeSettingLocator.get().setBooleanSetting("ContractDialogIsShown", true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.optimize_contact_identification);
                    builder.setMessage(R.string.dialog_open_contract_desc);
                    builder.setNegativeButton(R.string.dialog_open_cancel, new VoiceSettingDismissListener(this));
                    builder.setPositiveButton(R.string.dialog_open, new VoiceSettingPermissionDialogListener(this));
                    contractDialog = builder.create();
                    contractDialog.show();
                }
            } else if (bundle.getBoolean("showNoMatchModel")) {
                ImeLog.i(TAG, "tryShowDialog = showNoMatchModel");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_nomatch_model_title);
                builder.setMessage(R.string.dialog_nomatch_model_desc);
                builder.setNegativeButton(R.string.dialog_cancel, new VoiceSettingDialogNoOpListener(this));
                builder.setPositiveButton(R.string.dialog_agree, new VoiceDownloadConfirmListener(this));
                noMatchDialog = builder.create();
                noMatchDialog.show();
            } else {
                PermissionManager.Holder.INSTANCE.showGroupC(this, new VoiceSettingResumeTask(this, this, bundle));
            }
        }
        // The new-version check needs network readiness, offline voice turned on and a live
        // connection. Its callback receives this activity.
        if (isVoiceSupported() && offlineVoicePreference.isChecked()
                && NetworkUtils.isConnected(this)) {
            // 检查离线语音是否有新版本
            VoiceService.getService().checkNewVersion(this, new NewVersionFlagCallback(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any download first, so callbacks that reach the dialogs have less chance to run
        // during teardown.
        VoiceService.getService().stopDownload();
        if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
            downloadProgressDialog.dismiss();
            downloadProgressDialog = null;
        }
        if (noMatchDialog != null && noMatchDialog.isShowing()) {
            noMatchDialog.dismiss();
            noMatchDialog = null;
        }
        if (contractDialog != null && contractDialog.isShowing()) {
            contractDialog.dismiss();
            contractDialog = null;
        }
        // A null token removes every pending post, including queued toasts, so none runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ImeLog.d(TAG, "isDownloadFail = " + downloadFailed + ",isDownloadBackground =" + VoiceService.getService().isDownloading());
        // A failed download takes priority. Otherwise a download still running is reattached to
        // the dialog with the current listener.
        if (downloadFailed) {
            VoiceService.getService().startDownload(this, VoiceService.DownloadState.DOWNLOAD_FAIL, null);
        } else if (VoiceService.getService().isDownloading()) {
            VoiceService.getService().startDownload(this, VoiceService.DownloadState.DOWNLOAD_DIALOG, downloadListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only system-flagged installs stop an active download on pause, then reset the download
        // helper. Other installs keep downloading in the background.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            if (VoiceService.getService().isDownloading()) {
                // 下载中则停止下载
                VoiceService.getService().stopDownload();
                VoiceService.getService().initDownloadHelper();
            }

        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PluginAgent.onPreferenceChange(this, preference, newValue);
        ImeLog.i(TAG, "onPreferenceChange: preference= " + preference + ", newValue= " + newValue.toString());
        // Compared as a string because list preferences pass a String and checkboxes pass a
        // Boolean. The result only matters for the two checkboxes.
        boolean isChecked = newValue.toString().equals("true");
        if (preference == offlineVoicePreference) {
            if (isChecked) {
                // Turning offline voice on does not write the setting here; that is left to the
                // permission flow's callback.
                PermissionManager.Holder.INSTANCE.showGroupC(this, new OfflineVoiceCheckCallback(this));
            } else {
                SettingsManager.setBoolean("useOffLineVoice", false);
                refreshOfflineState();
            }
        } else if (preference == voiceSymbolPreference) {
            int newSymbolValue = Integer.parseInt(newValue.toString());
            // Only values 0 to 2 update the summary and the stored setting. Example: "1" shows
            // label index 1 and stores 1. The method still returns true, so the preference accepts
            // the new value either way.
            if (newSymbolValue < 3) {
                voiceSymbolPreference.setSummary(getResources().getStringArray(R.array.voice_symbol_setting_keys)[newSymbolValue]);
                SettingsManager.setInt("voiceSymbolSetting", newSymbolValue);
            }
        } else if (preference == contractPreference) {
            if (isChecked) {
                PermissionManager.Holder.INSTANCE.showGroupD(this, new ContactIdentificationCallback(this));
            } else {
                // 清除联系人数据
                SettingsManager.setBoolean("contractIdentification", false);
                // Turning the option off also asks the upload provider to clear the data stored
                // for the CONTACT sync source, passed by its ordinal.
                UploadModule.Companion.getProvider().clearByType(DownloadModule.SyncSource.CONTACT.ordinal(), null);
            }
        }
        // Always returning true lets every change be saved, including an enable that the
        // permission flow may later undo.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the checkbox and upgrade item reflect any
        // download or setting change made elsewhere.
        refreshOfflineState();
    }

    /**
     * Returns the value it stored, so callers can assign and test in one expression;
     * setDownloadFailed and setDownloadProgressDialog do the same.
     */
    public static boolean setCanShowDialog(VoiceSettingActivity activity, boolean canShowDialog) {
        activity.canShowDialog = canShowDialog;
        return canShowDialog;
    }

    public static boolean checkVoiceSupported(VoiceSettingActivity activity) {
        return activity.isVoiceSupported();
    }

    /**
     * Voice support here means network permission readiness only.
     */
    public final boolean isVoiceSupported() {
        return PermissionManager.Holder.INSTANCE.isNetworkReady();
    }

    public final boolean hasOfflineModel() {
        // A current version code above zero is treated as an installed offline model.
        return VoiceService.getService().getCurrentVersionCode() > 0;
    }

    /**
     * Refreshes the version shown on the upgrade item. The checkbox shows the stored setting only
     * when a model is installed and is unchecked otherwise, and the upgrade item is enabled only
     * while the checkbox is checked.
     */
    public final void refreshOfflineState() {
        upgradePreference.refreshVersionName();
        if (offlineVoicePreference != null) {
            if (VoiceService.getService().getCurrentVersionCode() > 0) {
                offlineVoicePreference.setChecked(SettingsManager.getBoolean("useOffLineVoice"));
            } else {
                offlineVoicePreference.setChecked(false);
            }
        }
        upgradePreference.setItemEnabled(offlineVoicePreference.isChecked());
    }

    public static void postTip(VoiceSettingActivity activity, String msg) {
        activity.showTip(msg);
    }

    public static boolean setDownloadFailed(VoiceSettingActivity activity, boolean downloadFailed) {
        activity.downloadFailed = downloadFailed;
        return downloadFailed;
    }

    public static ProgressDialog setDownloadProgressDialog(VoiceSettingActivity activity, ProgressDialog dialog) {
        activity.downloadProgressDialog = dialog;
        return dialog;
    }

    public static void handleDownloadTypeFor(VoiceSettingActivity activity, Bundle bundle) {
        activity.handleDownloadType(bundle);
    }

    /**
     * Safe to call off the UI thread: the toast task is wrapped and posted to the main handler.
     */
    public final void showTip(String msg) {
        ShowToastTask toastTask = new ShowToastTask(this, msg);
        handler.post(new DelegatingRunnable(this, toastTask));
    }

    /**
     * Compares against string literals, so a missing or unknown downloadType matches neither
     * branch and nothing happens. The dialog branch also records that the dialog was shown and
     * when.
     */
    public final void handleDownloadType(Bundle bundle) {
        if ("DOWNLOAD_DIALOG".equals(bundle.getString("downloadType"))) {
            ImeLog.i(TAG, "tryShowDialog = DOWNLOAD_DIALOG");
            VoiceService.getService().startDownload(this, VoiceService.DownloadState.DOWNLOAD_DIALOG, downloadListener);
            ImeSettingLocator.get().setBooleanSetting("OfflineDownloadIsShown", true);
            ImeSettingLocator.get().setLongSetting("OfflineDownloadDialogShowTime", System.currentTimeMillis());
        } else if ("DOWNLOAD_CHECK".equals(bundle.getString("downloadType"))) {
            ImeLog.i(TAG, "tryShowDialog = DOWNLOAD_CHECK");
            VoiceService.getService().startDownload(this, VoiceService.DownloadState.DOWNLOAD_CHECK, downloadListener);
            // A version check launched from the extras also makes the upgrade item's new-version
            // flag visible.
            upgradePreference.updateFlagVisibility(true);
        }
    }

    public static void postOnMainThread(VoiceSettingActivity activity, Runnable runnable) {
        activity.handler.post(new DelegatingRunnable(activity, runnable));
    }

    /**
     * Field initializers run before onCreate, so this listener exists for every download call. The
     * activity passes this same object to every download call that takes a listener.
     */
    public final VoiceService.VoiceCallback downloadListener = new VoiceSettingCallback(this);
}
