/*
 * Runnable that reports a finished key press for the view held by a PendingPress. It forwards the
 * stored key and action to the view listener's onSoftKeyFinish and does nothing when no listener
 * is set. The listener must be a BasicKeyboardPresent.SoftKeyListener.
 */
package app.ime.softkeyboard.gesture;

import app.keyboard.layout.SoftKey;
import app.handwriting.BasicKeyboardPresent;

import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

public class HolderKeyDispatchTask implements Runnable {

    public final SoftKeyboardView.PendingPress holder;

    public final SoftKey key;
    public final int action;

    public HolderKeyDispatchTask(SoftKeyboardView.PendingPress holder, SoftKey key, int action) {
        this.holder = holder;
        this.key = key;
        this.action = action;
    }

    @Override
    public void run() {
        if (SoftKeyboardView.listenerOf(holder.view) != null) {
            ((BasicKeyboardPresent.SoftKeyListener) SoftKeyboardView.listenerOf(holder.view)).onSoftKeyFinish(key, action);
        }
    }
}
