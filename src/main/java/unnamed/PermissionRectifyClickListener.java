package unnamed;

import android.view.View;

import com.vivo.ai.ime.main.dialog.PermissionRectifyDialog;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * Selector 0 runs the cancel action and 1 runs the confirm action on b, which must be a
 * PermissionRectifyDialog. Any other value raises NullPointerException.
 */
public final class PermissionRectifyClickListener implements View.OnClickListener {
    public final int a;
    public final Object b;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.a != 0) {
            if (this.a == 1) {
                PluginAgent.onClick(view);
                PermissionRectifyDialog.Companion.onAgreeClick((PermissionRectifyDialog) this.b);
                return;
            }
            throw null;
        }
        PluginAgent.onClick(view);
        PermissionRectifyDialog.Companion.onDeniedClick((PermissionRectifyDialog) this.b);
    }

    public PermissionRectifyClickListener(int i2, Object obj) {
        this.a = i2;
        this.b = obj;
    }
}
