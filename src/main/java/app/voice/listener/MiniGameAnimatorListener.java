/*
 * Moves a point along the view's path as the animator advances. On each frame, the animated value
 * is used as a distance along the PathMeasure, the position and tangent are written into the
 * view's arrays, and the view is redrawn.
 */
package app.voice.listener;

import android.animation.ValueAnimator;

import com.vivo.ai.ime.voice.view.MiniGameVoiceView;

public class MiniGameAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final MiniGameVoiceView view;

    public MiniGameAnimatorListener(MiniGameVoiceView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast fails.
        float value = (Float)(animation.getAnimatedValue());
        MiniGameVoiceView.getPathMeasure(view).getPosTan(value, MiniGameVoiceView.getPosition(view), MiniGameVoiceView.getTangent(view));
        view.invalidate();
    }
}
