/*
 * Extracts a downloaded model archive into the offline directory and acts on the outcome. On
 * success it dismisses the dialog and turns on the offline-voice setting and trigger flag. It then
 * reloads the model config, hands the enable step to the settings activity and clears the
 * downloading flag. On failure it switches a visible dialog to type 2 and reports failure. In both
 * cases the stored download URL and the module's completed entry are removed afterwards.
 */
package app.voice.offline.download;

import android.text.TextUtils;

import app.cloud.service.DownloadServiceImpl;
import app.calendar.lunar.ImeUtils;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.ime.voicesetting.OfflineVoiceEnableTask;
import app.ime.voicesetting.VoiceSettingCallback;
import module.api.DownloadModule;
import app.storage.KeyValueStore;
import app.util.TextUtil;
import app.util3.AppLog;
import c.n.a.a.C.util.VoiceConfig;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

import java.io.File;

public class UnzipTask implements Runnable {

    public final OfflineDownloadManager manager;

    public final String zipPath;

    public UnzipTask(OfflineDownloadManager offlineDownloadManager, String zipPath) {
        this.manager = offlineDownloadManager;
        this.zipPath = zipPath;
    }

    @Override
    public void run() {
        String path = this.zipPath;
        String destDir = VoiceConfig.OFFLINE_DIR;
        AppLog.debug("UnzipUtils", "unZipFiles, zipPath=" + path + " descDir=" + destDir);
        // 0: success, -1: missing path, -2: extraction error
        int result;
        // An empty zip path or an empty target directory skips extraction and gives -1; any
        // exception during extraction gives -2; otherwise the code comes straight from
        // unzipFilesWithCode.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(destDir)) {
            try {
                result = ImeUtils.unzipFilesWithCode(new File(path), destDir);
            } catch (Exception e) {
                TextUtil.logDebug("unZipFiles met err:", e, "UnzipUtils");
                result = -2;
            }
        } else {
            result = -1;
        }

        if (result == 0) {
            // The setting and trigger flag are written before loadModelConfig and the status
            // listener run.
            this.manager.dismissDownloadDialog();

            ((SettingsServiceImpl) ImeSettingLocator.provider.get()).setBooleanSetting("useOffLineVoice", true);

            KeyValueStore.INSTANCE.store.putBoolean("triggerOffLineVoice", true);
            this.manager.loadModelConfig();
            if (OfflineDownloadManager.getStatusListener(this.manager) != null) {
                VoiceSettingCallback callback = (VoiceSettingCallback) OfflineDownloadManager.getStatusListener(this.manager);
                // The enable step goes through VoiceSettingActivity.postOnMainThread with the
                // callback's own activity instead of being called inline.
                VoiceSettingActivity.postOnMainThread(callback.activity, new OfflineVoiceEnableTask(callback));
            }

            OfflineDownloadManager.setDownloading(this.manager, false);
        } else {
            // Dialog type 2 is shown only while a download is active and the main dialog is on
            // screen; a cancelled download or a hidden dialog gets no dialog change.
            if (OfflineDownloadManager.isDownloading(this.manager) && OfflineDownloadManager.getOfflineDialog(this.manager) != null) {
                if (OfflineDownloadManager.getOfflineDialog(this.manager).isMainDialogShowing()) {
                    this.manager.showDownloadDialog(2);
                }
            }

            if (OfflineDownloadManager.getStatusListener(this.manager) != null) {
                ((VoiceSettingCallback) OfflineDownloadManager.getStatusListener(this.manager)).scheduleDownloadFailed();
            }

        }

        // Cleanup runs after both success and failure and is keyed by the manager's in-memory URL;
        // an empty URL skips it.
        if (!TextUtils.isEmpty(OfflineDownloadManager.getDownloadUrl(this.manager))) {
            KeyValueStore.INSTANCE.store.putString("OfflineDownloadUrl", "");

            ((DownloadServiceImpl) DownloadModule.Companion.getProvider()).removeCompletedDownload(

                    OfflineDownloadManager.getPackageType(this.manager),
                    DownloadModule.DownloadPriority.DEFAULT.name(),
                    OfflineDownloadManager.getDownloadUrl(this.manager));
        }
    }
}
