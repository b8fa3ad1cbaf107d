/*
 * Finishes hiding the resize panel once its animation ends: the view becomes GONE and, when its
 * parent is a FrameLayout, it is removed from that parent.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.ai.ime.main.widget.ResizeView;

public class ResizeHideListener extends AnimatorListenerAdapter {
    private final ResizeView resizeView;

    public ResizeHideListener(ResizeView resizeView) {
        this.resizeView = resizeView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        resizeView.setVisibility(View.GONE);
        // A parent of any other type keeps the view attached, only hidden.
        if (resizeView.getParent() != null && resizeView.getParent() instanceof FrameLayout) {
            ((FrameLayout)resizeView.getParent()).removeView(resizeView);
        }
    }
}
