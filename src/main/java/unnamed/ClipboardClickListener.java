package unnamed;

import android.view.View;

import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;

import com.vivo.ai.ime.setting.view.clipboard.ClipboardView;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * Selector a picks the action at click time: 0 goes back and 1 asks to delete. b must be the
 * ClipboardView in both cases.
 */
public final class ClipboardClickListener implements View.OnClickListener {
    public final int a;
    public final Object b;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i2 = this.a;
        if (i2 == 0) {
            PluginAgent.onClick(view);
            ClipboardView clipboardView = (ClipboardView) this.b;
            // If a detail is open, the first press only closes it. The keyboard back action runs
            // only when no detail is showing.
            if (ClipboardView.isDetailVisible(clipboardView)) {
                clipboardView.showList(true);
                return;
            } else {
                ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).handleBack();
                return;
            }
        } else if (i2 == 1) {
            PluginAgent.onClick(view);
            ClipboardView clipboardView2 = (ClipboardView) this.b;
            // str stays null unless a detail is showing; null asks to delete every unlocked clip.
            String str = null;
            if (ClipboardView.isDetailVisible(clipboardView2)) {
                str = clipboardView2.getDetailView().getText().toString();
            }
            clipboardView2.showDeleteDialog(str);
        } else {
            // Any selector other than 0 or 1 reaches throw null, which raises
            // NullPointerException.
            throw null;
        }
    }

    public ClipboardClickListener(int i2, Object obj) {
        this.a = i2;
        this.b = obj;
    }
}
