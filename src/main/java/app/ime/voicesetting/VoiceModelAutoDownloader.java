/*
 * Permission callback that starts an automatic offline voice model download for the activity held
 * by its VoiceDownloadConfirmListener. It returns early if the activity is destroyed or finishing,
 * or if voice is not supported. When connected, it starts the download with DOWNLOAD_AUTO and the
 * activity's download listener.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

import app.ime.permission.PermissionManager;
import app.voice.service.VoiceService;
import app.network.NetworkUtils;
import app.storage.KeyValueStore;
import app.util3.ImeLog;
import app.voice.present.VoiceOfflineServiceImpl;

public class VoiceModelAutoDownloader implements PermissionManager.Callback {
    public final VoiceDownloadConfirmListener listener;

    public VoiceModelAutoDownloader(VoiceDownloadConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGranted() {
        if (listener.activity.isDestroyed()) return;
        if (listener.activity.isFinishing()) return;
        if (!VoiceSettingActivity.checkVoiceSupported(listener.activity)) return;
        // The flag is set before the connectivity check. With no connection it stays true and no
        // download starts here; with a connection it is set back to false just before the download
        // begins.
        KeyValueStore.defaultStore.store.putBoolean("auto_update_offline_voice", true);
        if (NetworkUtils.isConnected(listener.activity)) {
            ImeLog.info("VoiceSettingActivity", "showNoMatchModelDialog auto download");
            KeyValueStore.defaultStore.store.putBoolean("auto_update_offline_voice", false);
            ((VoiceOfflineServiceImpl) VoiceService.getService()).startDownload(listener.activity, VoiceService.DownloadState.DOWNLOAD_AUTO, VoiceSettingActivity.getDownloadListener(listener.activity));
        }
    }
}
