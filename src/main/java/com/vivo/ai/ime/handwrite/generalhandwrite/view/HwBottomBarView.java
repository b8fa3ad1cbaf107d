/*
 * Skinned linear layout for the handwriting bottom bar; it adds nothing to inflation or layout and
 * only changes touch handling.
 */
package com.vivo.ai.ime.handwrite.generalhandwrite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout;

public class HwBottomBarView extends SkinLinearLayout {

    public HwBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Always returns true after the base handling, so the bar takes every gesture that starts on
     * it and views behind it get none.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

}
