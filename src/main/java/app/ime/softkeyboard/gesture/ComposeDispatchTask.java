package app.ime.softkeyboard.gesture;

import app.ime.base.KeyboardApp;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

public class ComposeDispatchTask implements Runnable {

    public final SoftKeyboardView view;

    public ComposeDispatchTask(SoftKeyboardView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Defers the announcement through KeyboardApp.post instead of announcing during this run.
        KeyboardApp.requireInstance().post(new ComposeRunnable(this));
    }
}
