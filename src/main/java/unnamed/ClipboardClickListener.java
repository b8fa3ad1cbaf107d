package unnamed;

import android.view.View;

import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;

import com.vivo.ai.ime.setting.view.clipboard.ClipboardView;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * Selector 0 goes back and 1 asks to delete, picked at click time. clipboard must be the
 * ClipboardView in both cases.
 */
public final class ClipboardClickListener implements View.OnClickListener {
    public final int selector;
    public final Object clipboard;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (selector == 0) {
            PluginAgent.onClick(view);
            ClipboardView clipboardView = (ClipboardView) this.clipboard;
            // If a detail is open, the first press only closes it. The keyboard back action runs
            // only when no detail is showing.
            if (ClipboardView.isDetailVisible(clipboardView)) {
                clipboardView.showList(true);
                return;
            } else {
                ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).handleBack();
                return;
            }
        } else if (selector == 1) {
            PluginAgent.onClick(view);
            ClipboardView clipboardView = (ClipboardView) this.clipboard;
            // detailText stays null unless a detail is showing; null asks to delete every unlocked clip.
            String detailText = null;
            if (ClipboardView.isDetailVisible(clipboardView)) {
                detailText = clipboardView.getDetailView().getText().toString();
            }
            clipboardView.showDeleteDialog(detailText);
        } else {
            // Any selector other than 0 or 1 reaches throw null, which raises
            // NullPointerException.
            throw null;
        }
    }

    public ClipboardClickListener(int selector, Object clipboard) {
        this.selector = selector;
        this.clipboard = clipboard;
    }
}
