/*
 * Animation listener that makes the given view visible once the fade-in ends; the KeyboardPreview
 * argument is not kept.
 */
package app.handwrite.fullhw;

import android.view.View;
import android.view.animation.Animation;

public class PreviewFadeListener implements Animation.AnimationListener {
    public final View view;

    public PreviewFadeListener(KeyboardPreview keyboardView, View key) {
        view = key;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
