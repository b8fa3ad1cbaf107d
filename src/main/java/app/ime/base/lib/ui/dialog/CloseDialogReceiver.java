package app.ime.base.lib.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.ai.ime.ui.dialog.VoiceOfflineDownloadDialog;

/**
 * Closes the offline-voice download dialog when the system closes its dialogs for Home or Recents;
 * other reasons are ignored.
 */
public class CloseDialogReceiver extends BroadcastReceiver {
    private final VoiceOfflineDownloadDialog dialog;

    public CloseDialogReceiver(VoiceOfflineDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                dialog.cancelAndDismiss();
            }
        }
    }
}
