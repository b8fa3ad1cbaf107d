/*
 * One step of fast delete. Each run sends onFastDelPress for the active key and reposts itself on
 * the view's handler. The loop stops once the input method service is gone, the listener or render
 * is missing, or the active key is absent or has a code other than 67.
 */
package app.ime.softkeyboard.gesture;

import app.core.config.InputPanelImpl;
import app.ime.holder.ImePanelService;
import app.keyboard.layout.SoftKey;
import app.handwriting.BasicKeyboardPresent;

import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

public class KeyRepeatTask implements Runnable {

    public final SoftKeyboardView view;

    public KeyRepeatTask(SoftKeyboardView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService() == null) {
            return;
        }
        PanelListener panelListener = SoftKeyboardView.listenerOf(view);
        if (panelListener == null || SoftKeyboardView.renderOf(view) == null) {
            return;
        }
        SoftKey key = SoftKeyboardView.renderOf(view).activeKey;
        if (key == null || key.keyCode != 67) {
            return;
        }

        ((BasicKeyboardPresent.SoftKeyListener) panelListener).onFastDelPress(key);
        // The delay is fetched anew from nextDelay on every run, so each repeat may wait a
        // different time.
        SoftKeyboardView.handlerOf(view).postDelayed(this, SoftKeyboardView.touchStateOf(view).nextDelay());
    }
}
