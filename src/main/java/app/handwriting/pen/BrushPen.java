/*
 * Brush-style pen that draws a stroke by stamping a tinted bitmap many times along it. setPaint
 * builds the stamp once from the brush drawable, coloured with the paint's RGB.
 * addInterpolatedPoints gives each smoothed point an alpha derived from its width. drawPoints then
 * walks the points, and drawSegment stamps squares whose size and alpha blend between neighbours.
 * setPaint must run before any drawing, since the stamp is created there.
 */
package app.handwriting.pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.util3.AppLog;

import com.vivo.ai.ime.ui.R;

public class BrushPen extends BaseStrokePen {
    public Bitmap brushBitmap;
    public Rect stampRect = new Rect();
    public Bitmap stampBitmap;
    public RectF stampBounds = new RectF();

    public BrushPen(Context context) {
        super(context);
        brushBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.brush);
    }

    @Override
    public void setPaint(Paint paint) {
        super.setPaint(paint);
        Bitmap bmp = brushBitmap;
        Canvas maskCanvas = new Canvas();
        stampBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        // Fills with the paint colour at full opacity; DST_IN then keeps that colour only where
        // the brush bitmap is opaque, so the stamp takes the brush's shape and the paint's hue.
        stampBitmap.eraseColor(Color.rgb(Color.red(paint.getColor()), Color.green(paint.getColor()), Color.blue(paint.getColor())));
        maskCanvas.setBitmap(stampBitmap);
        Paint masker = new Paint();
        masker.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskCanvas.drawBitmap(bmp, 0, 0, masker);
        // Only the top-left quarter of the stamp, by width and height, is used as the source area.
        stampRect.set(0, 0, stampBitmap.getWidth() / 4, stampBitmap.getHeight() / 4);
    }

    @Override
    public void drawPoints(Canvas canvas) {
        for (int i = 1; i < points.size(); i++) {
            PenPoint point = points.get(i);
            Paint strokePaint = paint;
            AppLog.debug("BasePenExtend", "drawToPoint");
            // Skips zero-length segments but still moves lastPoint on.
            if (!(lastPoint.posX == point.posX && lastPoint.posY == point.posY)) {
                drawSegment(canvas, point, strokePaint);
            }

            lastPoint = point;
        }
    }

    @Override
    public void drawSegment(Canvas canvas, PenPoint p2, Paint paint) {
        double prevX = lastPoint.posX;
        double prevY = lastPoint.posY;
        double prevWidth = lastPoint.width;
        int prevAlpha = lastPoint.alpha;
        double next1X = p2.posX;
        double next1Y = p2.posY;
        double next1Width = p2.width;
        int next1Alpha = p2.alpha;

        double dist = Math.hypot(prevX - next1X, prevY - next1Y);
        // Stamp spacing in pixels is 1 for widths under 6, 3 above 60, and 2 otherwise. A 20 px
        // move at spacing 2 gives 11 stamps.
        int steps = paint.getStrokeWidth() < 6 ? 1 : paint.getStrokeWidth() > 60 ? 3 : 2;
        steps = (int) (dist / steps) + 1;

        double stepX = (next1X - prevX) / steps;
        double stepY = (next1Y - prevY) / steps;
        double stepWidth = (next1Width - prevWidth) / steps;
        double stepAlpha = (double) (next1Alpha - prevAlpha) / steps;

        double curX = prevX;
        double curY = prevY;
        double curAlpha = prevAlpha;
        double curWidth = prevWidth;
        for (int i = 0; i < steps; i++) {
            // Stamps are never smaller than 1.5 px.
            if (curWidth < 1.5) {
                curWidth = 1.5;
            }

            stampBounds.set((float) (curX - curWidth / 2.0), (float) (curY - curWidth / 2.0), (float) (curX + curWidth / 2.0), (float) (curY + curWidth / 2.0));
            // Stamp alpha is a third of the interpolated point alpha, so overlapping stamps build
            // up the colour. The alpha is set on the paint passed in, which drawPoints passes as
            // the pen's own paint.
            paint.setAlpha((int) (curAlpha / 3.0));
            canvas.drawBitmap(stampBitmap, stampRect, stampBounds, paint);
            curX += stepX;
            curY += stepY;
            curWidth += stepWidth;
            curAlpha += stepAlpha;
        }
    }

    @Override
    public void addInterpolatedPoints(double dist) {
        for (double t = 0.0f, i = 1.0 / ((int) dist / 10 + 1); t < 1.0; t += i) {
            PenPoint point = smoother.pointAt(t);
            PenPoint pointN = new PenPoint();
            pointN.posX = point.posX;
            pointN.posY = point.posY;
            pointN.width = point.width;
            // Alpha follows the point width relative to the stroke width
            int alpha = (int) ((point.width * 255.0f / paint.getStrokeWidth()) / 2.0f);
            // Clamped to 10..255. For example, a point half the paint width gives 127.5/2,
            // truncated to 63, which is kept.
            if (alpha < 10) {
                alpha = 10;
            }

            if (alpha > 255) {
                alpha = 255;
            }
            pointN.alpha = alpha;
            points.add(pointN);
        }
    }

    @Override
    public void drawSegmentPair(Canvas canvas, PenPoint p1, PenPoint p2, Paint paint) {

    }
}
