/*
 * Cancels the offline voice download and closes its flow warning dialog when Back or Home reaches
 * the dialog.
 */
package app.ime.accessibility;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.vivo.ai.ime.ui.dialog.VoiceOfflineDownloadDialog;

public class DownloadKeyCancelListener implements DialogInterface.OnKeyListener {

    public final VoiceOfflineDownloadDialog dialog;

    public DownloadKeyCancelListener(VoiceOfflineDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The key action is not checked, so this runs for both key-down and key-up. Returning
        // false leaves the key unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            VoiceOfflineDownloadDialog.getContinueListener(this.dialog).cancelDownload();
            VoiceOfflineDownloadDialog.getFlowWarnDialog(this.dialog).dismiss();
        }
        return false;
    }
}
