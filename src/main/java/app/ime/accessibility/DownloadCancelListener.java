/*
 * Handles the cancel button of the offline voice download dialog. It reports the click to
 * PluginAgent, tells the dialog's continue listener to cancel the download, and then dismisses the
 * clicked dialog.
 */
package app.ime.accessibility;

import android.content.DialogInterface;

import com.vivo.ai.ime.ui.dialog.VoiceOfflineDownloadDialog;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class DownloadCancelListener implements DialogInterface.OnClickListener {

    public final VoiceOfflineDownloadDialog dialog;

    public DownloadCancelListener(VoiceOfflineDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PluginAgent.onClick(this, dialog, which);
        VoiceOfflineDownloadDialog.getContinueListener(this.dialog).cancelDownload();
        dialog.dismiss();
    }


}
