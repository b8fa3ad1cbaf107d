/*
 * Unregisters the close receiver of the owning VoiceOfflineDownloadDialog once it is dismissed,
 * using the dialog held since construction rather than the callback argument.
 */
package app.ime.accessibility;

import android.content.DialogInterface;

import com.vivo.ai.ime.ui.dialog.VoiceOfflineDownloadDialog;

public class VoiceDialogDismissListener implements DialogInterface.OnDismissListener {

    public final VoiceOfflineDownloadDialog dialog;

    public VoiceDialogDismissListener(VoiceOfflineDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        VoiceOfflineDownloadDialog.unregisterCloseReceiver(this.dialog);
    }
}
