package com.vivo.ai.ime.setting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.handwriting.pen.PenSettings;

/**
 * The handwriting preview: touch events, replayed or real, are drawn by the pen of the given
 * settings onto the view's own bitmap.
 */
public class PreDrawPenView extends View {
    private PenSettings penSettings;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public PreDrawPenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintEntry(PenSettings penSettings) {
        this.penSettings = penSettings;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (penSettings == null || bitmapCanvas == null) {
            return false;
        }
        penSettings.brush.onTouch(event, bitmapCanvas);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        if (penSettings != null) {
            penSettings.brush.draw(canvas);
        }
    }

    /** Wipes the drawn strokes before a new replay. */
    public void clear() {
        if (penSettings != null) {
            penSettings.brush.clear();
        }
        if (bitmapCanvas != null) {
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }
}
