/*
 * Long-press handler for the keyboard view. If the input panel service is running, it marks the
 * press as moved and long-pressed and tells the listener about a long press on the active key. For
 * key code 67 it also starts the view's key-repeat runnable. It returns early when there is no
 * listener, render or active key.
 */
package app.ime.softkeyboard.gesture;

import app.core.config.InputPanelImpl;
import app.ime.holder.ImePanelService;
import app.keyboard.layout.SoftKey;
import app.handwriting.BasicKeyboardPresent;

import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

public class KeyDeleteTask implements Runnable {

    public final SoftKeyboardView view;

    public KeyDeleteTask(SoftKeyboardView view) {
        this.view = view;
    }


    @Override
    public void run() {
        if (!((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).isServiceRunning()) {
            return;
        }
        // Both flags are set before the listener and key checks, so they stay set even when those
        // checks return early.
        SoftKeyboardView.setMoved(view, true);
        SoftKeyboardView.setLongPressed(view, true);
        PanelListener panelListener = SoftKeyboardView.listenerOf(view);
        if (panelListener == null || SoftKeyboardView.renderOf(view) == null) {
            return;
        }
        SoftKey key = SoftKeyboardView.renderOf(view).activeKey;
        if (key == null) {
            return;
        }
        ((BasicKeyboardPresent.SoftKeyListener) panelListener).onSoftKeyLongPress(key);
        // fast delete key trigger when long press
        if (key.keyCode == 67) {
            // The repeat runnable is removed before being posted again, so it is not queued twice;
            // the input state is saved and a pending close is flagged before the first repeat is
            // posted without delay.
            SoftKeyboardView.handlerOf(view).removeCallbacks(SoftKeyboardView.keyRepeatRunnableOf(view));
            ((BasicKeyboardPresent.SoftKeyListener) SoftKeyboardView.listenerOf(view)).presenter.saveInputState();
            SoftKeyboardView.setPendingClose(view, true);
            SoftKeyboardView.handlerOf(view).post(SoftKeyboardView.keyRepeatRunnableOf(view));
        }
    }
}
