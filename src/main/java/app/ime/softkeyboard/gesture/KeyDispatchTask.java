/*
 * Runnable that delivers a finished key press for a keyboard view it holds directly. It passes the
 * stored key and action to the listener's onSoftKeyFinish and does nothing when the view has no
 * listener.
 */
package app.ime.softkeyboard.gesture;

import app.keyboard.layout.SoftKey;
import app.handwriting.BasicKeyboardPresent;

import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

public class KeyDispatchTask implements Runnable {

    public final SoftKeyboardView view;

    public final SoftKey key;
    public final int action;

    public KeyDispatchTask(SoftKeyboardView view, SoftKey key, int action) {
        this.view = view;
        this.key = key;
        this.action = action;
    }

    @Override
    public void run() {
        if (SoftKeyboardView.listenerOf(view) != null) {
            ((BasicKeyboardPresent.SoftKeyListener) SoftKeyboardView.listenerOf(view)).onSoftKeyFinish(key, action);
        }
    }
}
