/*
 * Handles button actions from the offline voice download dialog for the main voice keyboard. Most
 * actions only write a debug line under the keyboard's tag. Closing the dialog dismisses it
 * through the download manager. Retrying turns on offline voice and restarts recognition.
 */
package app.voice.listener;

import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.storage.KeyValueStore;
import app.util3.ImeLog;
import app.voice.offline.download.OfflineDownloadManager;

import com.vivo.ai.ime.ui.dialog.VoiceOfflineDownloadDialog;
import com.vivo.ai.ime.voice.view.VoiceMainKeyboardContainer;

public class OfflineDownloadDialogListener implements VoiceOfflineDownloadDialog.DownloadActionListener {
    public final VoiceMainKeyboardContainer keyboard;

    public OfflineDownloadDialogListener(VoiceMainKeyboardContainer keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void startNewVersionDownload() {
        // Only logs, and no download is started here.
        ImeLog.debug(keyboard.tag, "updateOffLinePkg");
    }

    @Override
    public void resumeDownload() {
        ImeLog.debug(keyboard.tag, "downloadBackground");
    }

    @Override
    public void onDialogClosed() {
        ImeLog.debug(keyboard.tag, "dismissDialog");
        // The dialog is dismissed through the download manager's singleton rather than directly.
        OfflineDownloadManager.getInstance().dismissDownloadDialog();
    }

    @Override
    public void cancelDownload() {
        // Leaves both the download and the dialog as they are.
        ImeLog.debug(keyboard.tag, "cancelDownload, but do nothing");
    }

    @Override
    public void retryDownload() {
        // Order matters here: the offline-voice setting and trigger flag are written first, then
        // the dialog is dismissed, and then recognition starts. This way recognition begins with
        // both values already stored.
        ImeLog.debug(keyboard.tag, "openOffLineVoice");
        ((SettingsServiceImpl) ImeSettingLocator.INSTANCE.getService()).setBooleanSetting("useOffLineVoice", true);
        KeyValueStore.INSTANCE.preferences.putBoolean("triggerOffLineVoice", true);
        OfflineDownloadManager.getInstance().dismissDownloadDialog();
        keyboard.realStartRecognize();
    }

    @Override
    public void startDownloadAfterWarning() {
        ImeLog.debug(keyboard.tag, "downloadAgain");
    }

    @Override
    public void startDownloadOnMobile() {
        ImeLog.debug(keyboard.tag, "downloadNow");
    }
}
