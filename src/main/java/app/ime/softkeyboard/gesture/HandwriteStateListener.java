/*
 * Keeps the keyboard view's animating flag in step with an animation: onStart sets it true, and
 * update, cancel, end and pause set it false. Because onUpdate also clears it, the flag stays true
 * only until the first update arrives.
 */
package app.ime.softkeyboard.gesture;

import app.ime.skin.script.AnimationListener;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

public class HandwriteStateListener implements AnimationListener {
    public final SoftKeyboardView view;

    public HandwriteStateListener(SoftKeyboardView view) {
        this.view = view;
    }

    @Override
    public void onUpdate(String name) {
        SoftKeyboardView.setAnimating(view, false);
    }

    @Override
    public void onCancel() {
        SoftKeyboardView.setAnimating(view, false);
    }

    @Override
    public void onEnd() {
        SoftKeyboardView.setAnimating(view, false);
    }

    @Override
    public void onPause() {
        SoftKeyboardView.setAnimating(view, false);
    }

    @Override
    public void onStart() {
        SoftKeyboardView.setAnimating(view, true);
    }
}
