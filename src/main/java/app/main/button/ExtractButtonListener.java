/*
 * Click handler that finishes input in the current editor. Based on the editor's actionId and
 * imeOptions, it runs the editor's action, hides the keyboard, or does both.
 */
package app.main.button;

import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.ime.holder.ImePanelService;
import app.core.config.InputPanelImpl;

import com.vivo.ai.ime.main.headerbar.MExtractButton;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class ExtractButtonListener implements View.OnClickListener {
    public ExtractButtonListener(MExtractButton button) {

    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        final InputMethodService service = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();
        if(service == null) return;

        EditorInfo ei = service.getCurrentInputEditorInfo();
        InputConnection ic = service.getCurrentInputConnection();
        if (ei != null && ic != null) {
            // An actionId other than IME_NULL is performed, and the keyboard stays open.
            if (ei.actionId != EditorInfo.IME_NULL) {
                ic.performEditorAction(ei.actionId);
            } else {
                // Masking keeps only the action bits: IME_ACTION_SEARCH combined with
                // IME_FLAG_NO_EXTRACT_UI gives IME_ACTION_SEARCH, which is performed before the
                // keyboard hides; IME_ACTION_NONE only hides.
                int code = ei.imeOptions & EditorInfo.IME_MASK_ACTION;
                switch (code) {
                    case EditorInfo.IME_ACTION_NONE:
                        service.requestHideSelf(0);
                        break;
                    default:
                        ic.performEditorAction(code);
                        service.requestHideSelf(0);
                        break;
                }
            }
        } else {
            // Without an editor or a connection there is nothing to act on, so the keyboard just
            // hides.
            service.requestHideSelf(0);
        }
    }
}
