/*
 * Reacts to buttons on the offline-voice download dialog; the dialog type given at construction
 * only changes what closing does. Each action drives the manager. Starting shows dialog type 3 and
 * begins a download. Backgrounding hands off to a notification. Cancelling clears the persisted
 * URL and the download module's record. A retry re-requests the model after a network check.
 * Cancel and close report failure through the manager's status listener, which is cast to
 * VoiceSettingCallback.
 */
package app.voice.offline.download;

import android.text.TextUtils;

import app.cloud.service.DownloadServiceImpl;
import app.cloud.service.WordSelectServiceImpl;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import module.api.DownloadModule;
import module.api.OfflineVoiceModule;
import app.network.NetworkUtils;
import app.storage.KeyValueStore;
import app.ime.voicesetting.VoiceSettingCallback;
import app.util.TextUtil;
import app.util3.AppLog;
import app.util3.ToastUtils;
import app.voice.notify.OfflineVoiceNotification;
import app.voice.service.VoiceService;

import com.vivo.ai.ime.ui.dialog.VoiceOfflineDownloadDialog;
import com.vivo.ai.ime.voice.R;

public class OfflineDownloadDialogListener implements VoiceOfflineDownloadDialog.DownloadActionListener {

    public final OfflineDownloadManager manager;

    public final int dialogType;

    public OfflineDownloadDialogListener(OfflineDownloadManager offlineDownloadManager, int type) {
        this.manager = offlineDownloadManager;
        this.dialogType = type;
    }

    @Override
    public void startNewVersionDownload() {
        AppLog.debug(OfflineDownloadManager.TAG, "updateOffLinePkg");
        AppLog.debug(OfflineDownloadManager.TAG, TextUtil.newBuilder("downloadNow, mLastDownloadStatus=").append(OfflineDownloadManager.getDownloadState(this.manager)).toString());
        // Dialog type 3 is shown first; a download already in the PAUSED state is not restarted
        // here, so only the dialog changes.
        this.manager.showDownloadDialog(3);
        if (OfflineDownloadManager.getDownloadState(this.manager) != DownloadModule.DownloadResult.PAUSED.ordinal()) {
            this.manager.beginDownload();
        }
    }

    @Override
    public void resumeDownload() {
        AppLog.debug(OfflineDownloadManager.TAG, "downloadBackground");
        this.manager.dismissDownloadDialog();
        // The notification is created once and kept on the manager, so later background requests
        // reuse it.
        if (this.manager.downloadCallback == null) {
            this.manager.downloadCallback = new OfflineVoiceNotification(this.manager.context);
        }
    }

    @Override
    public void onDialogClosed() {
        AppLog.debug(OfflineDownloadManager.TAG, "dismissDialog");
        this.manager.dismissDownloadDialog();
        // Only type 4 reports a failed download on close. Other types just dismiss.
        if (this.dialogType == 4 && OfflineDownloadManager.getStatusListener(this.manager) != null) {
            ((VoiceSettingCallback) OfflineDownloadManager.getStatusListener(this.manager)).scheduleDownloadFailed();
        }
    }

    @Override
    public void cancelDownload() {
        AppLog.debug(OfflineDownloadManager.TAG, "cancelDownload");
        // Clearing the downloading flag means a later unzip failure will not switch the dialog to
        // type 2, because UnzipTask checks this flag.
        OfflineDownloadManager.setDownloading(this.manager, false);
        // With no URL there is no record to remove, but the failed-download task below is still
        // scheduled.
        if (!TextUtils.isEmpty(OfflineDownloadManager.getDownloadUrl(this.manager))) {
            // The persisted URL is blanked and the completed entry is removed by the in-memory
            // URL, the same value StartDownloadTask stored.
            KeyValueStore.INSTANCE.store.putString("OfflineDownloadUrl", "");
            ((DownloadServiceImpl) DownloadModule.Companion.getProvider()).removeCompletedDownload(
                    OfflineDownloadManager.getPackageType(this.manager),
                    DownloadModule.DownloadPriority.DEFAULT.name(),
                    OfflineDownloadManager.getDownloadUrl(this.manager));
        }
        // The listener is cast to VoiceSettingCallback, as in onDialogClosed.
        if (OfflineDownloadManager.getStatusListener(this.manager) != null) {
            ((VoiceSettingCallback) OfflineDownloadManager.getStatusListener(this.manager)).scheduleDownloadFailed();
        }
    }

    @Override
    public void retryDownload() {
        // Writes the same setting and trigger flag as a successful unzip, but skips loadModelConfig
        // and the status listener.
        AppLog.debug(OfflineDownloadManager.TAG, "openOffLineVoice");
        ((SettingsServiceImpl) ImeSettingLocator.provider.get()).setBooleanSetting("useOffLineVoice", true);
        KeyValueStore.INSTANCE.store.putBoolean("triggerOffLineVoice", true);
        this.manager.dismissDownloadDialog();
    }

    @Override
    public void startDownloadAfterWarning() {
        AppLog.debug(OfflineDownloadManager.TAG, "downloadAgain");
        // A new request is made only with a network connection; in both branches the dialog is
        // dismissed and the current download is cancelled.
        if (NetworkUtils.isConnected(OfflineDownloadManager.getContext(this.manager))) {
            this.manager.dismissDownloadDialog();
            // Cancelling before the new request removes the old URL record and reports failure
            // first, so the stale entry does not outlive the retry.
            cancelDownload();
            // Marks the retry origin on the manager before the request. It then asks the
            // offline-voice module for the model at the manager's version code, and the manager's
            // listener gets the reply.
            this.manager.downloadType = VoiceService.DownloadState.DOWNLOAD_DIALOG_RETRY;
            ((WordSelectServiceImpl) OfflineVoiceModule.Companion.getProvider()).requestDownload(this.manager.getModelVersionCode(), this.manager.downloadListener);
            return;
        }
        this.manager.dismissDownloadDialog();
        // Without a connection the user gets an error toast, and then the download is cancelled as
        // above.
        ToastUtils.showTextToast(OfflineDownloadManager.getContext(this.manager), OfflineDownloadManager.getContext(this.manager).getString(R.string.voice_offline_network_error), 0);
        cancelDownload();
    }

    @Override
    public void startDownloadOnMobile() {
        AppLog.debug(OfflineDownloadManager.TAG, TextUtil.newBuilder("downloadNow, mLastDownloadStatus=").append(OfflineDownloadManager.getDownloadState(this.manager)).toString());
        this.manager.showDownloadDialog(3);
        // Identical to startNewVersionDownload apart from its log line.
        if (OfflineDownloadManager.getDownloadState(this.manager) != DownloadModule.DownloadResult.PAUSED.ordinal()) {
            this.manager.beginDownload();
        }
    }
}
