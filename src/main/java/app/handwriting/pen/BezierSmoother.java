/*
 * Keeps the control points of one quadratic Bézier segment and samples it, with width interpolated
 * linearly along it. update starts a curve from two points. append slides the window on by one
 * input, so the new curve runs from the previous end midpoint, bends at the previous input and
 * ends at the new midpoint. pointAt samples whichever curve is current.
 */
package app.handwriting.pen;

public class BezierSmoother {
    public PenPoint firstControl = new PenPoint();
    public PenPoint secondControl = new PenPoint();
    public PenPoint lastInput = new PenPoint();
    public PenPoint startPoint = new PenPoint();

    /**
     * Starts at a, ends at the midpoint of a and b, with the control point a quarter of the way
     * along. For example, a=(0,0) and b=(8,0) give control (2,0) and end (4,0), a straight run.
     */
    public void update(PenPoint a, PenPoint b) {
        float ax = a.posX;
        float ay = a.posY;
        float aw = a.width;
        float bx = b.posX;
        float by = b.posY;
        float bw = b.width;
        startPoint.posX = ax;
        startPoint.posY = ay;
        startPoint.width = aw;
        float cx2 = midpoint(ax, bx);
        float cy2 = midpoint(ay, by);
        float cw2 = midpoint(aw, bw);
        secondControl.set(cx2, cy2, cw2);
        float cx1 = midpoint(ax, cx2);
        float cy1 = midpoint(ay, cy2);
        float cw1 = midpoint(aw, cw2);
        firstControl.set(cx1, cy1, cw1);
        lastInput.posX = bx;
        lastInput.posY = by;
        lastInput.width = bw;
    }

    /**
     * Chaining through midpoints makes each curve start where the last one ended, with the shared
     * input as its control point.
     */
    public void append(PenPoint next) {
        float NextX = next.posX;
        float NextY = next.posY;
        float NextW = next.width;
        startPoint.copyFrom(secondControl);
        firstControl.copyFrom(lastInput);
        float cx2 = midpoint(lastInput.posX, NextX);
        float cy2 = midpoint(lastInput.posY, NextY);
        float cw2 = midpoint(lastInput.width, NextW);
        secondControl.set(cx2, cy2, cw2);
        lastInput.posX = NextX;
        lastInput.posY = NextY;
        lastInput.width = NextW;
    }

    public PenPoint pointAt(double t) {
        float x = (float) quadratic(startPoint.posX, firstControl.posX, secondControl.posX, t);
        float y = (float) quadratic(startPoint.posY, firstControl.posY, secondControl.posY, t);
        double startWidth = startPoint.width;
        // Width ignores the control point and changes linearly from start to end.
        float w = (float) ((secondControl.width - startWidth) * t + startWidth);
        PenPoint pointN = new PenPoint();
        pointN.set(x, y, w);
        return pointN;
    }

    public final double quadratic(double p0, double c1, double p1, double t) {
        // Expanded form of (1−t)²p0 + 2t(1−t)c1 + t²p1.
        return ((c1 - p0) * 2.0) * t + (p1 - 2.0 * c1 + p0) * t * t + p0;
    }

    public final float midpoint(float a, float b) {
        return (float) ((a + b) / 2.0);
    }
}
