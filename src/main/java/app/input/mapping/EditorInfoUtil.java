/*
 * Reads the current editor's EditorInfo through the input method service of the shared ime panel.
 * It returns either the editor's enter-action code as a string or the editor's package name. Both
 * methods cast the panel to InputPanelImpl, and both return an empty string when the panel has no
 * service.
 */
package app.input.mapping;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;

import app.core.config.InputPanelImpl;
import app.ime.holder.ImePanelService;

public class EditorInfoUtil {
    /**
     * 1 when the editor suppresses the enter action, otherwise the editor's action id
     * @return intention
     */
    public static String getImeOptionsValue() {
        InputMethodService ims = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();

        if (ims == null) {
            return "";
        }

        String intention = null;
        EditorInfo editorInfo = ims.getCurrentInputEditorInfo();
        // When there is a service but no EditorInfo, intention stays null, so this method can
        // return null as well as the empty string.
        if (editorInfo != null) {
            int imeOptions = editorInfo.imeOptions;
            if ((imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                intention = String.valueOf(1);
            } else {
                // The mask keeps only the action bits. For example, imeOptions 0x02000003 is a
                // flag plus action 3, so the result is "3".
                intention = String.valueOf(imeOptions & EditorInfo.IME_MASK_ACTION);
            }
        }
        return intention;
    }

    public static String getEditorPackageName() {
        InputMethodService ims = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();
        String packageName = "";
        if (ims == null) {
            return "";
        }
        EditorInfo editorInfo = ims.getCurrentInputEditorInfo();
        if (editorInfo != null) {
            packageName = editorInfo.packageName;
        }
        return packageName;
    }
}
