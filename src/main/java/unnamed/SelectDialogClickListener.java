package unnamed;

import android.view.View;

import com.vivo.ai.ime.setting.view.clipboard.ClipboardSelectDialog;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * The rows of a clip's select dialog, told apart by code: 0 delete, 1 look, 2 lock or unlock.
 * Each closes the dialog, then hands the choice to the dialog's callback.
 */
public final class SelectDialogClickListener implements View.OnClickListener {
    public final int a;
    public final ClipboardSelectDialog b;

    public SelectDialogClickListener(int code, ClipboardSelectDialog dialog) {
        this.a = code;
        this.b = dialog;
    }

    @Override
    public final void onClick(View view) {
        PluginAgent.onClick(view);
        ClipboardSelectDialog.Companion.dismissDialog(b);
        if (a == 0) {
            b.getCallback().onDelete();
        } else if (a == 1) {
            b.getCallback().onLook();
        } else {
            b.getCallback().onLockChanged(!b.isLock());
        }
    }
}
