package app.voice.listener;

import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.storage.KeyValueStore;
import app.util3.ImeLog;
import app.voice.offline.download.OfflineDownloadManager;

import com.vivo.ai.ime.ui.dialog.VoiceOfflineDownloadDialog;
import com.vivo.ai.ime.voice.view.VoiceMainKeyboardContainer;

/**
 * Handles the offline download dialog's actions. Apart from closing and retrying, every action
 * only logs.
 */
public class OfflineDownloadDialogListener implements VoiceOfflineDownloadDialog.DownloadActionListener {
    public final VoiceMainKeyboardContainer keyboard;

    public OfflineDownloadDialogListener(VoiceMainKeyboardContainer keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void startNewVersionDownload() {
        ImeLog.debug(VoiceMainKeyboardContainer.getTag(keyboard), "updateOffLinePkg");
    }

    @Override
    public void resumeDownload() {
        ImeLog.debug(VoiceMainKeyboardContainer.getTag(keyboard), "downloadBackground");
    }

    @Override
    public void onDialogClosed() {
        ImeLog.debug(VoiceMainKeyboardContainer.getTag(keyboard), "dismissDialog");
        OfflineDownloadManager.getInstance().dismissDownloadDialog();
    }

    @Override
    public void cancelDownload() {
        ImeLog.debug(VoiceMainKeyboardContainer.getTag(keyboard), "cancelDownload, but do nothing");
    }

    @Override
    public void retryDownload() {
        ImeLog.debug(VoiceMainKeyboardContainer.getTag(keyboard), "openOffLineVoice");
        ((SettingsServiceImpl) ImeSettingLocator.INSTANCE.getService()).setBooleanSetting("useOffLineVoice", true);
        KeyValueStore.INSTANCE.preferences.putBoolean("triggerOffLineVoice", true);
        // The dialog is dismissed before recognition starts, so recognition does not begin behind
        // an open dialog.
        OfflineDownloadManager.getInstance().dismissDownloadDialog();
        keyboard.realStartRecognize();
    }

    @Override
    public void startDownloadAfterWarning() {
        ImeLog.debug(VoiceMainKeyboardContainer.getTag(keyboard), "downloadAgain");
    }

    @Override
    public void startDownloadOnMobile() {
        ImeLog.debug(VoiceMainKeyboardContainer.getTag(keyboard), "downloadNow");
    }
}
