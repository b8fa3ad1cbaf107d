package app.websocket.layout;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;

import app.core.config.InputPanelImpl;
import app.ime.holder.ImePanelService;
import app.util3.ImeKeyUtils;

import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.skin.view.SoftKeyEnterView;

/**
 * The enter-key rules of the handwriting panels (half and full): when the key is highlighted and
 * which label it shows.
 */
public class HwLayoutUtil {

    /**
     * The editor's action shows on the key as text ("next", or go/send/search once the field has
     * text), the rule the voice panel's enter key follows. False without an input method service.
     */
    public static boolean isEnterHighlightOn() {
        InputPanelImpl panel = (InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel();
        InputMethodService service = panel.getInputMethodService();
        if (service == null) {
            return false;
        }
        return ImeKeyUtils.INSTANCE.shouldShowActionWithText(service.getCurrentInputEditorInfo(), panel.getExtractedText());
    }

    /**
     * While written text is composing, enter confirms it (see updateEnterKeyState) instead of
     * running the editor's action, so the action highlight is off then.
     */
    public static boolean isSingleModeHighlightOff() {
        return true;
    }

    /**
     * Composing text gives the confirm label, as on the keyboard's enter key; otherwise the
     * editor's action label and name, or none without an editor.
     */
    public static void updateEnterKeyState(SoftKeyEnterView enterView, boolean composing) {
        if (composing) {
            enterView.updateLabels(enterView.getContext().getString(R.string.ime_action_confirm), "confirm");
            return;
        }
        InputMethodService service = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();
        EditorInfo info = service == null ? null : service.getCurrentInputEditorInfo();
        if (info != null) {
            enterView.updateLabels(ImeKeyUtils.INSTANCE.getImeActionLabel(service, info), ImeKeyUtils.INSTANCE.getImeActionName(info));
        } else {
            enterView.updateLabels(null, null);
        }
    }
}
