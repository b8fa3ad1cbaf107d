package app.ime.accessibility;

import android.content.DialogInterface;

import com.vivo.ai.ime.ui.dialog.VoiceOfflineDownloadDialog;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class DownloadActionListener implements DialogInterface.OnClickListener {

    public final VoiceOfflineDownloadDialog dialog;

    public DownloadActionListener(VoiceOfflineDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PluginAgent.onClick(this, dialog, which);
        // Dismisses before dispatching, so every case, including default, closes the dialog.
        dialog.dismiss();
        // The action taken depends on the kind of dialog being shown
        switch (VoiceOfflineDownloadDialog.getDialogType(this.dialog)) {
            // Types 4, 2 and 0 start the download they warned about; any other type only closes the
            // dialog.
            case 4:
                VoiceOfflineDownloadDialog.getContinueListener(this.dialog).startDownloadOnMobile();
                break;
            case 2:
                VoiceOfflineDownloadDialog.getContinueListener(this.dialog).startDownloadAfterWarning();
                break;
            case 0:
                VoiceOfflineDownloadDialog.getContinueListener(this.dialog).startNewVersionDownload();
                break;
            default:
        }
    }
}
