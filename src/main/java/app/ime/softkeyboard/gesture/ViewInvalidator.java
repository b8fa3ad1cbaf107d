/*
 * Animation progress listener that logs each progress value and invalidates the keyboard view, so
 * the view redraws on every reported change.
 */
package app.ime.softkeyboard.gesture;

import app.ime.skin.script.CalculateMarker;
import app.util3.ImeLog;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

public class ViewInvalidator implements CalculateMarker {

    public final SoftKeyboardView view;

    public ViewInvalidator(SoftKeyboardView view) {
        this.view = view;
    }

    @Override
    public void onChanged(float progress) {
        ImeLog.debug("SoftKeyboardView", "onChanged " + progress);
        view.invalidate();
    }
}
