/*
 * Sends Back and Home key events on the voice download dialog to cancelAndDismiss on the owning
 * dialog. It returns false, so the key is never consumed and default handling still runs.
 */
package app.ime.accessibility;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.vivo.ai.ime.ui.dialog.VoiceOfflineDownloadDialog;

public class VoiceDialogKeyListener implements DialogInterface.OnKeyListener {

    public final VoiceOfflineDownloadDialog dialog;

    public VoiceDialogKeyListener(VoiceOfflineDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            this.dialog.cancelAndDismiss();
        }
        return false;
    }
}
