/*
 * Runnable that ends a pending press check: when run, it logs the timeout and calls finishCheck on
 * the press-check object that the keyboard view returns for the holder's view.
 */
package app.ime.softkeyboard.gesture;

import app.util3.ImeLog;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

public class CheckTimeoutTask implements Runnable {

    public final SoftKeyboardView.PendingPress holder;

    public CheckTimeoutTask(SoftKeyboardView.PendingPress holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ImeLog.debug("SoftKeyboardView", "startCheck timeout");
        SoftKeyboardView.pressCheckOf(holder.view).finishCheck();
    }
}
