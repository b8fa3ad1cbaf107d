package com.vivo.ai.ime.skin.skincreate.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import app.ime.skin.create.gradient.FrameProvider;

/**
 * The crop frame over the picked image: a keyboard-shaped rectangle centred in the view, as wide
 * as the view and 1 / 1.4 as high (the preview keyboard of SkinCreateFinalActivity is 1.4 times
 * as wide as high). Outside the frame the image is dimmed.
 */
public class FrameView extends View implements FrameProvider {
    private static final float KEYBOARD_ASPECT = 1.4f;
    private final Paint paint = new Paint();

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public float getFrameWidth() {
        return getWidth();
    }

    @Override
    public float getFrameHeight() {
        return Math.min(getHeight(), getWidth() / KEYBOARD_ASPECT);
    }

    @Override
    public PointF getFramePosition() {
        return new PointF(0, (getHeight() - getFrameHeight()) / 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float top = getFramePosition().y;
        float bottom = top + getFrameHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), top, paint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawRect(1, top, getWidth() - 1, bottom, paint);
    }
}
