package unnamed;

import android.view.View;

import app.ime.accessibility.AccessibilityWarnDialog;

import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * Selector 0 denies and selector 1 allows. Both first hide all warning dialogs, then call the
 * callback of dialog, which must be an AccessibilityWarnDialog.
 */
public final class ServiceToggleClickListener implements View.OnClickListener {
    public final int selector;
    public final Object dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (selector != 0) {
            if (selector == 1) {
                PluginAgent.onClick(view);
                AccessibilityWarnDialog.hideAll();
                ((AccessibilityWarnDialog) this.dialog).getCallback().onAllow();
                return;
            }
            // Any selector other than 0 or 1 raises NullPointerException.
            throw null;
        }
        PluginAgent.onClick(view);
        AccessibilityWarnDialog.hideAll();
        ((AccessibilityWarnDialog) this.dialog).getCallback().onDeny();
    }

    public ServiceToggleClickListener(int selector, Object dialog) {
        this.selector = selector;
        this.dialog = dialog;
    }
}
