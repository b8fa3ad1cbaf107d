package unnamed;

import android.view.View;

import com.vivo.ai.ime.setting.view.clipboard.ClipboardSelectDialog;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * The rows of a clip's select dialog, told apart by code: 0 delete, 1 look, 2 lock or unlock.
 * Each closes the dialog, then hands the choice to the dialog's callback.
 */
public final class SelectDialogClickListener implements View.OnClickListener {
    public final int code;
    public final ClipboardSelectDialog dialog;

    public SelectDialogClickListener(int code, ClipboardSelectDialog dialog) {
        this.code = code;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PluginAgent.onClick(view);
        ClipboardSelectDialog.Companion.dismissDialog(dialog);
        if (code == 0) {
            dialog.getCallback().onDelete();
        } else if (code == 1) {
            dialog.getCallback().onLook();
        } else {
            dialog.getCallback().onLockChanged(!dialog.isLock());
        }
    }
}
