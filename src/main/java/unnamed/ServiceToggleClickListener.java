package unnamed;

import android.view.View;

import app.ime.accessibility.AccessibilityWarnDialog;

import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * Selector 0 denies and selector 1 allows. Both first hide all warning dialogs, then call the
 * callback of b, which must be an AccessibilityWarnDialog.
 */
public final class ServiceToggleClickListener implements View.OnClickListener {
    public final int a;
    public final Object b;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i2 = this.a;
        if (i2 != 0) {
            if (i2 == 1) {
                PluginAgent.onClick(view);
                AccessibilityWarnDialog.hideAll();
                ((AccessibilityWarnDialog) this.b).getCallback().onAllow();
                return;
            }
            // Any selector other than 0 or 1 raises NullPointerException.
            throw null;
        }
        PluginAgent.onClick(view);
        AccessibilityWarnDialog.hideAll();
        ((AccessibilityWarnDialog) this.b).getCallback().onDeny();
    }

    public ServiceToggleClickListener(int i2, Object obj) {
        this.a = i2;
        this.b = obj;
    }
}
