/*
 * Scroll listener that shows or hides the owning composing view's gradient image. It hides the
 * image near the start edge and shows it when the composing text is wider than the width available
 * without scrolling.
 */
package app.composing;

import android.view.View;
import android.widget.RelativeLayout;

import app.core.config.ImeViewImpl;
import app.ime.holder.ImeWrapperService;
import app.util3.DisplayUtils;

public class CloudScrollListener implements View.OnScrollChangeListener {

    public final ComposingView owner;

    public CloudScrollListener(ComposingView owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // Scrolling back toward the start, or staying within 5 px of it, hides the gradient and
        // skips the width check entirely.
        if (oldScrollX >= scrollX && scrollX < 5) {
            if (owner.gradientImage.getVisibility() == View.VISIBLE) {
                owner.gradientImage.setVisibility(View.INVISIBLE);
            }
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.composingTextView.getLayoutParams();
        // Available width is half the config height, minus 16 dp twice, minus the text view's
        // start and end margins and paddings.
        float maxWidthInVisibleNoScroll = ((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getConfigHeight() / 2.0F
                - DisplayUtils.dpToPx(owner.context, 16.0F) * 2
                - layoutParams.getMarginStart() - owner.composingTextView.getPaddingStart() - owner.composingTextView.getPaddingEnd()
                - layoutParams.getMarginEnd();
        // Only wide text changes visibility here; narrower text leaves the gradient as it was.
        if (owner.composingTextView.getPaint().measureText(owner.composingText) >= maxWidthInVisibleNoScroll ) {
            owner.gradientImage.setVisibility(View.VISIBLE);
            return;
        }
    }
}
