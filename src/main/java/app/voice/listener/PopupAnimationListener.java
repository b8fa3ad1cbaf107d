/*
 * Listener that runs the dialog-enter animation on the popup container's animated view as soon as
 * the watched animation starts, so the two animations play together. End and repeat events are
 * ignored.
 */
package app.voice.listener;

import com.vivo.ai.ime.voice.R;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.vivo.ai.ime.voice.view.VoicePopupKeyboardContainer;

public class PopupAnimationListener implements Animation.AnimationListener {
    public final VoicePopupKeyboardContainer container;

    public PopupAnimationListener(VoicePopupKeyboardContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The enter animation is loaded from resources again on every start.
        Animation enterAnimation = AnimationUtils.loadAnimation(container.getContext(), R.anim.dialog_enter);
        container.animatedView.startAnimation(enterAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
