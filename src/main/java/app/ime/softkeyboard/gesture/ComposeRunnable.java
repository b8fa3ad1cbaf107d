/*
 * Second stage of ComposeDispatchTask. It reads the keyboard view's hover key and, when that key
 * and the render's touch helper both exist, sends the key's accessibility event with false as the
 * second argument.
 */
package app.ime.softkeyboard.gesture;

import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

public class ComposeRunnable implements Runnable {
    public final ComposeDispatchTask owner;

    public ComposeRunnable(ComposeDispatchTask task) {
        owner = task;
    }

    @Override
    public void run() {
        if (SoftKeyboardView.hoverKeyOf(owner.view) != null) {
            SoftKeyboardTouchHelper accessibilityDelegate = SoftKeyboardView.renderOf(owner.view).softKeyboardAdapter;
            if (accessibilityDelegate != null) {
                accessibilityDelegate.performAccessibilityEvent(SoftKeyboardView.hoverKeyOf(owner.view), false);
            }
        }
    }
}
