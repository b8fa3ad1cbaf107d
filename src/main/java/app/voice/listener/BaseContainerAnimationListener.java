/*
 * Listener for an animation on the voice keyboard container. When that animation starts, the popup
 * keyboard container plays the shadow-exit animation alongside it. When it ends, the current
 * present type is logged and the input-present manager is told to go back.
 */
package app.voice.listener;

import com.vivo.ai.ime.voice.R;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.util.TextUtil;

import com.vivo.ai.ime.voice.view.VoiceKeyboardBaseContainer;

public class BaseContainerAnimationListener implements Animation.AnimationListener {
    public final VoiceKeyboardBaseContainer keyboard;

    public BaseContainerAnimationListener(VoiceKeyboardBaseContainer keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Skipped when the context or popup container is missing. The listened animation still
        // runs to its end, so handleBack is still called.
        if (keyboard.getContext() != null && keyboard.popupKeyboardContainer != null) {
            Animation anim = AnimationUtils.loadAnimation(keyboard.getContext(), R.anim.dialog_shadow_bg_exit);
            keyboard.popupKeyboardContainer.startAnimation(anim);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The present type is read before handleBack runs, so the log shows the state being left.
        TextUtil.logIntValue("onAnimationEnd, currentPresentType=", ((InputPresentManager)ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType(), "VoiceKeyboardBaseContainer");
        ((InputPresentManager)ImeNavService.ImeNavHolder.getImeNav()).handleBack();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
