package unnamed;

import android.view.View;

import com.vivo.ai.ime.main.dialog.PermissionRectifyDialog;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * Selector 0 runs the cancel action and 1 runs the confirm action on dialog, which must be a
 * PermissionRectifyDialog. Any other value raises NullPointerException.
 */
public final class PermissionRectifyClickListener implements View.OnClickListener {
    public final int selector;
    public final Object dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.selector != 0) {
            if (this.selector == 1) {
                PluginAgent.onClick(view);
                PermissionRectifyDialog.Companion.onAgreeClick((PermissionRectifyDialog) this.dialog);
                return;
            }
            throw null;
        }
        PluginAgent.onClick(view);
        PermissionRectifyDialog.Companion.onDeniedClick((PermissionRectifyDialog) this.dialog);
    }

    public PermissionRectifyClickListener(int selector, Object dialog) {
        this.selector = selector;
        this.dialog = dialog;
    }
}
