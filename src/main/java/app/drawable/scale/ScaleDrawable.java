package app.drawable.scale;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a theme background bitmap into its bounds by a scale type: fitTop (full width, from the
 * top), fitXY (stretched), center (own size, centred) or centerCrop (fills, cut at the sides).
 */
public class ScaleDrawable extends Drawable {
    public enum ScaleType {
        fitTop, fitXY, center, centerCrop
    }

    public final Bitmap bitmap;
    public final ScaleType scaleType;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ScaleDrawable(Bitmap bitmap, ScaleType scaleType) {
        this.bitmap = bitmap;
        this.scaleType = scaleType;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (bitmap == null || b.isEmpty()) {
            return;
        }
        float sx = (float) b.width() / bitmap.getWidth();
        float sy = (float) b.height() / bitmap.getHeight();
        Matrix matrix = new Matrix();
        switch (scaleType) {
            case fitTop:
                matrix.setScale(sx, sx);
                break;
            case fitXY:
                matrix.setScale(sx, sy);
                break;
            case center:
                matrix.setTranslate((b.width() - bitmap.getWidth()) / 2f, (b.height() - bitmap.getHeight()) / 2f);
                break;
            case centerCrop:
                float s = Math.max(sx, sy);
                matrix.setScale(s, s);
                matrix.postTranslate((b.width() - bitmap.getWidth() * s) / 2f, (b.height() - bitmap.getHeight() * s) / 2f);
                break;
        }
        matrix.postTranslate(b.left, b.top);
        canvas.save();
        canvas.clipRect(b);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
