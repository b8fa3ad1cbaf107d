/*
 * Skinned linear layout used as the handwriting area; the container only hit-tests against its
 * bounds, and its drawing adds nothing to the parent's.
 */
package com.vivo.ai.ime.handwrite.generalhandwrite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout;

public class HalfHwView extends SkinLinearLayout {
    public HalfHwView(Context context) {
        super(context);
    }

    public HalfHwView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfHwView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Lets the base class handle the event but always returns false, so this view never claims a
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return false;
    }
}
