/*
 * Renders a stroke as a dense chain of ovals, using the smoother, points list, paint and lastPoint
 * inherited from BaseStrokePen. addInterpolatedPoints samples the smoother at evenly spaced
 * parameters. drawPoints walks consecutive pairs and skips pairs that share a position.
 * drawInterpolated fills the gap between two points with ovals whose width changes linearly.
 */
package app.handwriting.pen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 *@ModuleName：画圆形点的方式实现手写笔迹效果
 */
public class OvalHandWritePen extends BaseStrokePen {
    public OvalHandWritePen(Context context) {
        super(context);
    }

    @Override
    public void addInterpolatedPoints(double interval) {
        // Example: interval 25 gives 25/10 + 1 = 3, so samples are taken near t = 0, 1/3 and 2/3.
        // The loop stops before t reaches 1.
        int len = (int) interval / 10 + 1; //10个像素画一个点
        double step = (double) 1 / len; //len等分的步长
        double i = 0;
        while (i < 1) {
            PenPoint curSeg = smoother.pointAt(i);// 获取参数点
            points.add(curSeg);
            i += step;
        }
    }

    @Override
    public void drawPoints(Canvas canvas) {
        // Needs at least one point; an empty list makes get(0) throw.
        PenPoint lastPoint = points.get(0);
        for (int j = 1; j < points.size(); j++) {
            PenPoint curPoint = points.get(j);
            Paint localPaint = paint;
            if (!(lastPoint.posX == curPoint.posX && lastPoint.posY == curPoint.posY)) {
                drawSegmentPair(canvas, lastPoint, curPoint, localPaint);
            }
            lastPoint = curPoint;
        }
    }

    @Override
    public void drawSegmentPair(Canvas canvas, PenPoint p0, PenPoint p1, Paint localPaint) {
        drawInterpolated(canvas, p0.posX, p0.posY, p0.width, p1.posX, p1.posY, p1.width, localPaint);
    }

    @Override
    public void drawSegment(Canvas canvas, PenPoint point1, Paint localPaint) {
        // Starts from the inherited lastPoint rather than from a point passed in.
        drawInterpolated(canvas, lastPoint.posX, lastPoint.posY, lastPoint.width, point1.posX, point1.posY, point1.width, localPaint);
    }

    public final void drawInterpolated(Canvas bitmapCanvas, double beginPointX, double beginPointY, double fromWidth, double endPointX, double endPointY, double toWidth, Paint localPaint) {
        double distance = Math.hypot(beginPointX - endPointX, beginPointY - endPointY);

        double div;// 分母
        // div is the spacing in pixels between ovals. It is 2 below width 6, 4 above width 60, and
        // 3 otherwise.
        if (localPaint.getStrokeWidth() < 6) {
            // 笔尖过小时增加点数
            div = 2;
        } else if (localPaint.getStrokeWidth() > 60) {
            // 笔尖过大时减少点数
            div = 4;
        } else {
            div = 3;
        }
        // Example: distance 10 with width 20 gives div 3, so 10/3 = 3, plus 1 = 4 ovals.
        int numberOfPoints = (int) (distance / div) + 1; // 中间有多少个点
        // 去除笔尖特别大，点太少造成的空缺
        double xStep = (double) (endPointX - beginPointX) / numberOfPoints;
        double yStep = (double) (endPointY - beginPointY) / numberOfPoints;
        double widthStep = (double) (toWidth - fromWidth) / numberOfPoints;
        for (int i = 0; i < numberOfPoints; i++, beginPointX += xStep, beginPointY += yStep, fromWidth += widthStep) {
            RectF rectF = new RectF();
            // Each oval is fromWidth/2 wide and fromWidth tall. Ovals are placed from the start
            // point in steps, so the end point itself is not drawn. For example, 4 steps of 2.5
            // from x = 0 land at 0, 2.5, 5 and 7.5.
            rectF.set((float) (beginPointX - fromWidth / 4.0), (float) (beginPointY - fromWidth / 2.0),
                    (float) (beginPointX + fromWidth / 4.0), (float) (beginPointY + fromWidth / 2.0));
            bitmapCanvas.drawOval(rectF, localPaint);
        }
    }
}
