/*
 * Turns a sequence of touch events into a smoothed stroke of varying width and draws it on a
 * canvas supplied by the caller. On a down event onTouch resets state. On each move it records a
 * raw point with a width taken from pressure or speed, feeds it to the shared BezierSmoother, and
 * lets a subclass add interpolated points. On up it closes the curve, saves a copy of the stroke
 * and draws it. setPaint must be called before any touch or draw call, because the width
 * calculations and draw read the paint.
 */
package app.handwriting.pen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;

import app.util.TextUtil;
import app.util3.AppLog;

import java.util.ArrayList;

public abstract class BaseStrokePen extends PenRenderer {
    public Context context;
    /**
     * Cursor for subclass segment drawing. It is rewound to the first smoothed point before
     * drawPoints and advanced segment by segment; on up it briefly holds the lift point.
     */
    public PenPoint lastPoint;
    public boolean drawing = false;
    /**
     * Smoothed points built from the curve; these, not rawPoints, are what drawPoints renders.
     * Cleared on each down event.
     */
    public ArrayList<PenPoint> points = new ArrayList<>();
    /**
     * Unsmoothed touch positions of the current stroke. Its size decides whether the smoother is
     * restarted with update or extended with append.
     */
    public ArrayList<PenPoint> rawPoints = new ArrayList<>();
    /**
     * Previous raw point, used for segment distance and as the start of the smoother's first
     * curve.
     */
    public PenPoint prevPoint = new PenPoint(0.0f, 0.0f);
    /**
     * Copies of each finished stroke's point list, kept until clear.
     */
    public ArrayList<ArrayList<PenPoint>> strokes = new ArrayList<>();
    public double lastWidth;
    /**
     * Speed term fed to computeWidth as speedK; reset to zero on down.
     */
    public double speed;
    public Paint paint;
    public BezierSmoother smoother = new BezierSmoother();

    public BaseStrokePen(Context context) {
        this.context = context;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public boolean needsPaint() {
        return paint == null;
    }

    /**
     * With exactly two smoothed and two raw points while drawing is true, a dot of radius 10 is
     * drawn at the second raw point instead of a curve. Otherwise lastPoint is rewound to the
     * first point and the subclass draws the rest.
     */
    public void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        if (points == null || points.size() < 1) {
            AppLog.debug("BasePenExtend", "HWKeyboard draw Point return");
            return;
        }

        if (points.size() == 2 && rawPoints.size() == 2 && drawing) {
            PenPoint penPoint = rawPoints.get(1);
            points.set(1, penPoint);
            AppLog.debug("BasePenExtend", "HWKeyboard draw Point");
            canvas.drawCircle(penPoint.posX, penPoint.posY, 10, paint);
        } else {
            lastPoint = points.get(0);
            AppLog.debug("BasePenExtend", "HWKeyboard draw Point");
            drawPoints(canvas);
        }
    }

    public abstract void drawPoints(Canvas canvas);

    /**
     * Returns true for down, move and up events (primary or pointer variants) and false for
     * anything else. A copy of the event is obtained on every path and recycled once its sample
     * has been read.
     */
    public boolean onTouch(MotionEvent motionEvent, Canvas canvas) {
        PenPoint point;
        double dist;
        MotionEvent newEvent = MotionEvent.obtain(motionEvent);
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                PenSample sample = toSample(newEvent);
                newEvent.recycle();
                point = new PenPoint(sample.posX, sample.posY);
                // dist1 is the travel since the last raw point, and speed is 0.02 per pixel, so a
                // 50 px move gives 1.0.
                double dist1 = Math.hypot(point.posX - prevPoint.posX, point.posY - prevPoint.posY);
                double curSpeed = 0.02f * dist1;
                double width;
                // With fewer than two raw points only the down point exists, so the smoother is
                // restarted on the segment from it to this point. The stored speed here is still
                // the value set on down.
                if (rawPoints.size() < 2) {
                    width = (sample.toolType == 2) ? paint.getStrokeWidth() * sample.pressure : computeWidth(curSpeed, speed, dist1, 1.5);
                    point.width = (float) width;
                    smoother.update(prevPoint, point);
                } else {
                    // From the third raw point on, the stored speed is overwritten first, so
                    // computeWidth gets the same value for both speed arguments.
                    speed = curSpeed;
                    width = (sample.toolType == 2) ? paint.getStrokeWidth() * sample.pressure : computeWidth(curSpeed, speed, dist1, 1.5);
                    // Speed-based widths are floored at a third of the paint width, e.g. 5 for a
                    // 15 px paint. This floor applies only from the third raw point on.
                    if (width < paint.getStrokeWidth() / 3.0f) {
                        width = paint.getStrokeWidth() / 3.0f;
                    }
                    point.width = (float) width;
                    smoother.append(point);
                }
                lastWidth = width;
                rawPoints.add(point);
                // The subclass samples the current smoother curve and appends to points; dist1
                // decides how many samples it takes.
                addInterpolatedPoints(dist1);
                prevPoint = point;
                return true;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                PenSample downSample = toSample(newEvent);
                newEvent.recycle();
                rawPoints.clear();
                points.clear();
                point = new PenPoint(downSample.posX, downSample.posY);
                // Initial width is stroke width times pressure when toolType is 2, otherwise 80%
                // of the paint width (12 for 15).
                lastWidth = (downSample.toolType == 2) ? paint.getStrokeWidth() * downSample.pressure : paint.getStrokeWidth() * 0.8;
                point.width = (float) lastWidth;
                speed = 0.0;
                rawPoints.add(point);
                prevPoint = point;
                // Partially fade out what was drawn before
                canvas.drawColor(570425344, PorterDuff.Mode.DST_OUT);
                // drawing stays false until the stroke ends, so the two-point dot case in draw
                // does not fire mid-stroke.
                drawing = false;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                PenSample upSample = toSample(newEvent);
                newEvent.recycle();
                lastPoint = new PenPoint(upSample.posX, upSample.posY);
                dist = Math.hypot(lastPoint.posX - prevPoint.posX, lastPoint.posY - prevPoint.posY);
                // The lift point gets zero width unless toolType is 2, so the last curve tapers
                // off.
                lastPoint.width = (upSample.toolType == 2) ? paint.getStrokeWidth() * upSample.pressure : 0.0f;
                rawPoints.add(lastPoint);
                // Fewer than three raw points, counting this one, means a tap or a single move, so
                // the smoother restarts on the segment from prevPoint to the lift point.
                if (rawPoints.size() < 3) {
                    smoother.update(prevPoint, lastPoint);
                } else {
                    smoother.append(lastPoint);
                }

                // Sample step shrinks with distance: one sample per 10 whole pixels plus one. For
                // example, dist 35 gives step 1/4 and t values 0, 0.25, 0.5 and 0.75.
                double divIter = 1.0 / ((int) dist / 10 + 1);
                for (double t = 0.0; t < 1.0; t += divIter) {
                    PenPoint interp = smoother.pointAt(t);
                    points.add(interp);
                }

                // Builds a closing curve from the previous end midpoint, bending at the midpoint
                // between it and the last input, and heading to the lift point, so the stroke
                // carries on toward where the finger left.
                float midX = smoother.midpoint(smoother.lastInput.posX, smoother.secondControl.posX);
                float midY = smoother.midpoint(smoother.lastInput.posY, smoother.secondControl.posY);
                float midW = smoother.midpoint(smoother.lastInput.width, smoother.secondControl.width);
                smoother.startPoint.copyFrom(smoother.secondControl);
                smoother.firstControl.set(midX, midY, midW);
                smoother.secondControl.copyFrom(smoother.lastInput);

                for (double t2 = 0.0; t2 < 1.0; t2 += divIter) {
                    PenPoint interp2 = smoother.pointAt(t2);
                    points.add(interp2);
                }

                // Avoid identical first and last points
                if (points.size() >= 2) {
                    PenPoint first = points.get(0);
                    PenPoint last = (PenPoint) TextUtil.getReversed(points, 1);
                    if (first.posX == last.posX && first.posY == last.posY) {
                        last.posX += 4;
                        last.posY += 4;
                    }
                }

                // Store a copy of this stroke
                ArrayList<PenPoint> stroke = new ArrayList<>(points);
                strokes.add(stroke);
                // drawing is set before the inline draw below, so a tap is drawn as a dot. Down
                // plus up give two raw points, and each loop adds one sample at a short distance.
                drawing = true;
                // Repeats draw's logic inline on the freshly built points.
                paint.setStyle(Paint.Style.FILL);
                if (points == null || points.size() < 1) {
                    AppLog.debug("BasePenExtend", "HWKeyboard draw Point return");
                } else if (points.size() == 2 && rawPoints.size() == 2 && drawing) {
                    PenPoint firstPoint = rawPoints.get(1);
                    points.set(1, firstPoint);
                    AppLog.debug("BasePenExtend", "HWKeyboard draw Point");
                    canvas.drawCircle(firstPoint.posX, firstPoint.posY, 10, paint);
                } else {
                    lastPoint = points.get(0);
                    AppLog.debug("BasePenExtend", "HWKeyboard draw Point");
                    drawPoints(canvas);
                }
                return true;
        }
        newEvent.recycle();
        return false;
    }

    public abstract void addInterpolatedPoints(double dist);

    public abstract void drawSegmentPair(Canvas canvas, PenPoint p1, PenPoint p2, Paint paint);

    public abstract void drawSegment(Canvas canvas, PenPoint p2, Paint paint);

    /**
     * Maps speed to width by exponential decay. The exponent is -(0.4·speedK +
     * 0.6·curSpeed)·ln(2·speedScaling), capped at -0.4, so the width is at most about 67% of the
     * paint width. With speedScaling 1.5 and both speeds 1.0 the exponent is -ln 3 ≈ -1.10, giving
     * a width of about 0.33 × the paint width.
     */
    public double computeWidth(double curSpeed, double speedK, double dist, double speedScaling) {
        double preWidth = -(speedK * 0.4 + 0.6 * curSpeed);
        double scale = (speedScaling * 2.0);
        double scaledPre = Math.min(-0.4, Math.log(scale) * preWidth);
        return paint.getStrokeWidth() * Math.exp(scaledPre);
    }

    /**
     * Takes coordinates and pressure of the event's first pointer index, plus that pointer's tool
     * type.
     */
    public PenSample toSample(MotionEvent me) {
        return new PenSample(me.getX(), me.getY(), me.getPressure(), me.getToolType(0));
    }

    /**
     * The smoother and prevPoint keep their values until the next down event resets the stroke.
     */
    public void clear() {
        AppLog.debug("BasePenExtend", "clear PointList");
        rawPoints.clear();
        points.clear();
        strokes.clear();
    }
}
