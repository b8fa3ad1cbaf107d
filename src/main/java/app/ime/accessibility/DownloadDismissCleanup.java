/*
 * Unregisters the download dialog's network receiver when that dialog is dismissed. It acts on the
 * dialog given to the constructor, not on the DialogInterface passed to onDismiss.
 */
package app.ime.accessibility;

import android.content.DialogInterface;

import com.vivo.ai.ime.ui.dialog.VoiceOfflineDownloadDialog;

public class DownloadDismissCleanup implements DialogInterface.OnDismissListener {

    public final VoiceOfflineDownloadDialog dialog;

    public DownloadDismissCleanup(VoiceOfflineDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        VoiceOfflineDownloadDialog.unregisterNetWorkReceiver(this.dialog);
    }
}
